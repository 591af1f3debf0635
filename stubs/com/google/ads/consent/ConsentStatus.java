package com.google.ads.consent;

/** Stand-in for the Google Mobile Ads Consent SDK's consent status (the values the code names). */
public enum ConsentStatus {
    /**
     * Lacks the SDK's PERSONALIZED status.
     */
    UNKNOWN, NON_PERSONALIZED
}
