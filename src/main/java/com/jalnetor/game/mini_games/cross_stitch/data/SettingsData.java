package com.jalnetor.game.mini_games.cross_stitch.data;

/**
 * The settings window's requests, which ColorPanel carries out.
 */
public enum SettingsData {
    /**
     * Each value matches one button of SettingsUI.
     */
    ClearAll, SaveAsJPG, SetAsWallpaper, ShareFB, ShareAPhoto, SaveState
}
