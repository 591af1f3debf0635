package com.camocode.android.billing;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the in-app billing manager (Google Play Billing) that BaseActivity holds. It answers
 * unpaid: a purchase flow never completes, and there are no purchases to consume. Only a test's
 * own call to purchaseCompleted makes a purchase succeed.
 */
public class BillingManager {
    public interface BillingUpdatesListener {
        void onPurchaseCompleted(String sku);
    }

    private final BillingUpdatesListener listener;

    public BillingManager(Activity activity, BillingUpdatesListener listener) {
        this.listener = listener;
    }

    public void initiatePurchaseFlow(String sku, String type) {
        Log.d("BillingManager", "Purchase flow for " + sku + " (" + type + ") does not complete");
    }

    public void consumeAllPurchasesDebug() {
        Log.d("BillingManager", "No purchases to consume");
    }

    /** For tests only: the store reports sku as bought. */
    public void purchaseCompleted(String sku) {
        listener.onPurchaseCompleted(sku);
    }
}
