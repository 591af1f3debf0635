package com.camocode.android.crosspromo;

/**
 * Stand-in for the cross-promotion library's ad placements: the wallpaper settings' (spelled so),
 * the menu's free-apps strip, the funny-apps and the more-games screens.
 */
public enum AdLocations {
    wallapaper_settings, launcher, funny_apps, more_games
}
