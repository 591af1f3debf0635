/*
 * Shows a vertically scrolling list that the cross-promotion loader fills with promoted games for
 * the more_games location.
 */
package com.jalbeza.app.talking_harry.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.camocode.android.crosspromo.AdLocations;
import com.camocode.android.crosspromo.DownloadAdsRx;

/**
 * "More games": the list of promoted games that the cross-promotion loader fills.
 */
public class CrosspromoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A ScrollView may hold only one direct child, so the loader's entries go into the inner
        // vertical list, and that list scrolls.
        ScrollView scrollView = new ScrollView(this);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(list);
        setContentView(scrollView);

        new DownloadAdsRx(list, this, AdLocations.more_games);
    }
}
