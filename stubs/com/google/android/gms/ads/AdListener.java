package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdListener: the banner callbacks the code overrides. The
 * stand-in AdsManager only ever calls onAdFailedToLoad.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
