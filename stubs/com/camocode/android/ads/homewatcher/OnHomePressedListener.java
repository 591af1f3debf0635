package com.camocode.android.ads.homewatcher;

/** Stand-in for the maker's home-key listener (com.camocode.android.ads.homewatcher). */
public interface OnHomePressedListener {
    void onHomePressed();

    void onHomeLongPressed();
}
