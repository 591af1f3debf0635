package com.camocode.android.crosspromo;

import com.jalbeza.crosspromo.dto.LinkedAd;

/** Stand-in for the cross-promotion library's listener for a promoted app being shown. */
public interface OnCrossViewListener {
    void onItemView(LinkedAd model);
}
