package com.camocode.android.ads;

/**
 * Stand-in for the maker's ad library (com.camocode.android.ads): the outcome of a rewarded ad.
 * With the stand-in AdsManager no rewarded ad is available, so only startActionFailed is called.
 */
public interface ActionAdRewardListener {
    void startActionSuccess(String type, int amount);

    void startActionFailed();
}
