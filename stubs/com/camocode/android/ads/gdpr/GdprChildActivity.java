package com.camocode.android.ads.gdpr;

import android.app.Activity;
import android.os.Bundle;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

/**
 * Stand-in for the maker's consent screen (com.camocode.android.ads.gdpr.GdprChildActivity): it asks
 * nothing, records non-personalized ads and returns RESULT_OK at once.
 */
public class GdprChildActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConsentInformation.getInstance(this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        setResult(RESULT_OK);
        finish();
    }
}
