package com.camocode.android.crosspromo;

import android.app.Activity;
import android.preference.PreferenceCategory;
import android.view.ViewGroup;

/**
 * Stand-in for the cross-promotion library's loader that fills a preference category, or a view
 * group, with promoted apps. Cross-promotion cannot be had here: no app is ever
 * shown, so the category or group stays empty and the listeners are never called.
 */
public class DownloadAdsRx {

    public DownloadAdsRx(PreferenceCategory category, Activity activity, AdLocations location) {
    }

    public DownloadAdsRx(PreferenceCategory category, Activity activity, AdLocations location,
                         OnCrossClickListener listener, int layoutRes) {
    }

    public DownloadAdsRx(ViewGroup container, Activity activity, AdLocations location) {
    }

    public void setOnCrossClickListener(OnCrossClickListener listener) {
    }

    public void setOnCrossViewListener(OnCrossViewListener listener) {
    }
}
