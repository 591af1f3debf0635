package com.camocode.android.ads.gdpr;

import android.app.Activity;
import android.content.Context;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

/**
 * Stand-in for the maker's GDPR consent helper (com.camocode.android.ads.gdpr): the user is always
 * outside the EEA, and the consent lookup answers at once with the status stored in
 * ConsentInformation.
 */
public class GdprHelper {
    public interface OnRequestConsentCallback {
        void onConsentInfoUpdated(ConsentStatus consentStatus);

        void onFailedToUpdateConsentInfo(String errorDescription);
    }

    public static void updateConsentStatus(Activity activity, OnRequestConsentCallback callback) {
        callback.onConsentInfoUpdated(ConsentInformation.getInstance(activity).getConsentStatus());
    }

    public static boolean isEEATeritory(Context context) {
        return false;
    }
}
