/*
 * Follow-up action the host runs after an interstitial.
 */
package com.jalnetor.game.interfaces;

public interface AdsInterface {
	void startAction();
}
