/*
 * Result of a rewarded-ad request: success or failure callback.
 */
package com.jalnetor.game.interfaces;

public interface AdRewardsInterface {
	void startActionSuccess();

	void startActionFailed();
}
