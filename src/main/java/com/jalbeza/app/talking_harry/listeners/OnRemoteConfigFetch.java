/*
 * Single-method callback, usable as a lambda, run once remote configuration is fetched.
 */
package com.jalbeza.app.talking_harry.listeners;

public interface OnRemoteConfigFetch {
    void remoteConfigFetched();
}
