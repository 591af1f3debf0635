package com.jalnetor.game.mini_games.cross_stitch.assets;

/**
 * Where the patterns are. PlayScreen loads the templates from MapsPath in external storage, each
 * a TMX map with its colour image beside the shared litery_48.png and mistake.png; the map screen
 * copies the patterns bundled under BundledPath there.
 */
public class Paths {

    /**
     * Relative to external storage. It ends in a slash because file names are appended.
     */
    public static final String MapsPath = "CrossStitchMini/.maps/";

    /**
     * Internal path, with the same trailing slash.
     */
    public static final String BundledPath = "mini_games/cross_stitch/maps/";

    /** The bundled patterns' TMX files and the images they name. */
    public static final String[] BundledFiles = {"heart.tmx", "heart.png", "litery_48.png", "mistake.png"};
}
