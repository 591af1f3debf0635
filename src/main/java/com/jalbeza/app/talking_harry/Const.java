package com.jalbeza.app.talking_harry;

import android.os.Environment;

/**
 * The paths are computed when the interface is first read. They are absolute and end in "/", so
 * file names can be appended directly.
 */
public interface Const {
    /** The in-app product that removes the ads. */
    String SKU_no_ads_10 = "no_ads_10";

    /** The coloring game reads downloaded content from this folder (com.jalnetor.game.Assets). */
    String MINI_COLORING_CONTENT_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/.cosmic_mobile/talking_harry/mini_games/coloring/.newContent/";
    /**
     * Sits beside the content folder.
     */
    String MINI_COLORING_TEMP_CACHE_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/.cosmic_mobile/talking_harry/mini_games/coloring/.tempCache/";
    /**
     * Lives inside the content folder.
     */
    String MINI_COLORING_KEYS_FILE = MINI_COLORING_CONTENT_DIRECTORY + "keys.txt";
}
