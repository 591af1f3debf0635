package com.google.ads.consent;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Google Mobile Ads Consent SDK's ConsentInformation: keeps the consent status
 * for this process (UNKNOWN until set).
 */
public class ConsentInformation {
    private static final ConsentInformation instance = new ConsentInformation();

    /**
     * Memory only; the SDK keeps it across launches.
     */
    private ConsentStatus consentStatus = ConsentStatus.UNKNOWN;

    public static ConsentInformation getInstance(Context context) {
        return instance;
    }

    public ConsentStatus getConsentStatus() {
        return consentStatus;
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        Log.d("ConsentInformation", "consent: " + consentStatus);
        this.consentStatus = consentStatus;
    }
}
