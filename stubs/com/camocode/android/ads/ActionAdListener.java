package com.camocode.android.ads;

/**
 * Stand-in for the maker's ad library (com.camocode.android.ads): the action to run once an
 * interstitial has closed. With the stand-in AdsManager it runs at once.
 */
public interface ActionAdListener {
    void startAction();
}
