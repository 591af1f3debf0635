package com.camocode.android.crosspromo;

import com.jalbeza.crosspromo.dto.LinkedAd;

/** Stand-in for the cross-promotion library's listener for a click on a promoted app. */
public interface OnCrossClickListener {
    void onItemClick(LinkedAd model);
}
