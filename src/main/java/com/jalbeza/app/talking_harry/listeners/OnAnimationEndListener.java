/*
 * Single-method callback, usable as a lambda, run when an animation ends.
 */
package com.jalbeza.app.talking_harry.listeners;

public interface OnAnimationEndListener {
    void onAnimationEnd();
}
