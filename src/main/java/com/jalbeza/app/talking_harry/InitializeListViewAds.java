package com.jalbeza.app.talking_harry;

import android.app.Activity;
import android.widget.LinearLayout;

import com.camocode.android.crosspromo.AdLocations;
import com.camocode.android.crosspromo.DownloadAdsRx;

/**
 * The menu's free-apps strip: a row that the cross-promotion loader fills with promoted apps.
 */
public class InitializeListViewAds extends LinearLayout {

    public InitializeListViewAds(Activity activity) {
        super(activity);
        // Horizontal, so the promoted apps line up in one row.
        setOrientation(HORIZONTAL);
        // The loader is not kept. It is given this view to fill.
        new DownloadAdsRx(this, activity, AdLocations.launcher);
    }
}
