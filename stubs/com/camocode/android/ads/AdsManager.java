package com.camocode.android.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;

/**
 * Stand-in for the maker's ad library (com.camocode.android.ads.AdsManager: AdMob interstitials,
 * banners and rewarded ads). No ad ever loads: an interstitial runs its action at once, a banner
 * reports a load failure (no fill) and a rewarded ad is never available.
 */
public class AdsManager {
    /** AdMob's "no fill" error code. */
    private static final int ERROR_CODE_NO_FILL = 3;

    public AdsManager(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void savePremium(Context context, boolean premium) {
        Log.d("AdsManager", "premium: " + premium);
    }

    public void showInterstitial(Activity activity, ActionAdListener listener) {
        listener.startAction();
    }

    public void showInterstitial(Activity activity, ActionAdListener listener, int frequency) {
        listener.startAction();
    }

    public void loadAdmobBanner(Activity activity, RelativeLayout bannerContainer, AdListener listener) {
        listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
    }

    public boolean checkAdRewardAvailability(Activity activity) {
        return false;
    }

    public void showAdReward(Activity activity, ActionAdRewardListener listener) {
        listener.startActionFailed();
    }
}
