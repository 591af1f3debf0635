package com.jalbeza.app.talking_harry.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.camocode.android.ads.AdsManager;
import com.camocode.android.billing.BillingManager;
import com.google.android.gms.ads.AdListener;
import com.jalbeza.app.talking_harry.helpers.Preferences;
import com.jalbeza.app.talking_harry.listeners.OnPurchaseCompleted;
import com.jalbeza.app.talking_harry.tools.Analytics;

/**
 * Base of the screens that show ads: holds the ads and billing managers and the premium flag,
 * loads the banner for non-premium users, turns a completed purchase into premium and shares the
 * app.
 */
public class BaseActivity extends Activity implements OnPurchaseCompleted {

    protected AdsManager adsManager;
    protected BillingManager billingManager;
    /** Read from the Premium preference before the subclass's onCreate body runs. */
    protected boolean mIsPremium;
    /** True once a banner has loaded, so the subclass may show its container again. */
    protected boolean shouldShowBanner;

    private RelativeLayout bannerContainer;
    private Button buttonNoAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before the managers are built, so the ads manager gets the stored flag at once.
        mIsPremium = Preferences.getBoolean(this, Preferences.Keys.Premium, false);
        adsManager = new AdsManager(this);
        adsManager.savePremium(this, mIsPremium);

        // Any completed purchase, whatever its sku, makes the user premium. The flag, the
        // preference and the ads manager are all set before postPurchaseAction, which subclasses
        // may override.
        billingManager = new BillingManager(this, new BillingManager.BillingUpdatesListener() {
            @Override
            public void onPurchaseCompleted(String sku) {
                Analytics.logIABPurchase(BaseActivity.this, sku);
                Analytics.logInAppEvent(BaseActivity.this, Analytics.Purchase_Completed);
                mIsPremium = true;
                Preferences.putBoolean(BaseActivity.this, Preferences.Keys.Premium, true);
                adsManager.savePremium(BaseActivity.this, true);
                postPurchaseAction();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ads manager follows the lifecycle: resume after super, pause and destroy before it.
        adsManager.onResume(this);
    }

    @Override
    protected void onPause() {
        adsManager.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        adsManager.onDestroy(this);
        super.onDestroy();
    }

    /**
     * Hides the banner and the no-ads button given to setBannerLayout once the ads are bought.
     */
    @Override
    public void postPurchaseAction() {
        // Does nothing until setBannerLayout has been called.
        if (bannerContainer != null) {
            bannerContainer.setVisibility(View.GONE);
            buttonNoAds.setVisibility(View.GONE);
        }
    }

    /**
     * Loads a banner into bannerContainer, docked at the top or the bottom. The container shows
     * once the banner has loaded and hides when it fails.
     */
    protected void enableAdmob(final RelativeLayout bannerContainer, boolean top) {
        // Docked before loading, so the banner appears where it belongs.
        setBannerPosition(bannerContainer, top);
        adsManager.loadAdmobBanner(this, bannerContainer, new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Cleared on failure, so a subclass won't show an empty container again.
                shouldShowBanner = false;
                bannerContainer.setVisibility(View.GONE);
                Analytics.logBannerErrorCode(errorCode);
            }

            @Override
            public void onAdLoaded() {
                shouldShowBanner = true;
                bannerContainer.setVisibility(View.VISIBLE);
                Analytics.logBannerLoaded();
            }
        });
    }

    /**
     * Docks the banner at the top or the bottom of its parent, which must be a RelativeLayout.
     */
    protected void setBannerPosition(RelativeLayout bannerContainer, boolean top) {
        // Throws ClassCastException unless the container's parent is a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bannerContainer.getLayoutParams();
        // The opposite rule goes first. With both top and bottom rules set, the container would
        // stretch over the whole parent.
        params.removeRule(top ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(top ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Setting the params again makes the layout run anew.
        bannerContainer.setLayoutParams(params);
    }

    /**
     * Remembers the banner and the no-ads button that a completed purchase hides.
     */
    protected void setBannerLayout(RelativeLayout bannerContainer, Button buttonNoAds) {
        this.bannerContainer = bannerContainer;
        this.buttonNoAds = buttonNoAds;
    }

    /**
     * Debug only: gives up every purchase.
     */
    protected void consumeAllPurchasesDebug() {
        billingManager.consumeAllPurchasesDebug();
    }

    /**
     * Offers the share text and the app's link to any app that can send text.
     */
    protected void launchShareAction() {
        Analytics.logShareEvent(this, Analytics.AppShare);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, Analytics.ShareText + Analytics.ShareLink);
        // A null title gives the system's default chooser title.
        startActivity(Intent.createChooser(intent, null));
    }
}
