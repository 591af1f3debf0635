package com.camocode.android.crosspromo;

/** Stand-in for the cross-promotion library's ad placements (the code names one, spelled so). */
public enum AdLocations {
    wallapaper_settings
}
