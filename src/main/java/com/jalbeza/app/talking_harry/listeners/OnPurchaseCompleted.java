/*
 * Single-method callback, usable as a lambda, run after a purchase completes.
 */
package com.jalbeza.app.talking_harry.listeners;

public interface OnPurchaseCompleted {
    void postPurchaseAction();
}
