/*
 * Callback for a host dialog's action, plus touch-down and touch-up hooks.
 */
package com.jalnetor.game.interfaces;

public interface ActionInterface {
	void startAction();

	void startActionTouchDown();

	void startActionTouchUp();
}
