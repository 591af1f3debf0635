package com.jalnetor.game.mini_games.cross_stitch.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.jalnetor.game.mini_games.cross_stitch.data.SettingsData;

/**
 * The cross-stitch game's textures, sounds, fonts and dialog skin, and the settings window's
 * pending request. init() builds them afresh; the map screen calls it when it opens.
 */
public class Assets {

    public static final String DIALOG_SKIN_ATLAS = "mini_games/cross_stitch/ui/dialog_skin.atlas";
    public static final String DIALOG_SKIN_JSON = "mini_games/cross_stitch/ui/dialog_skin.json";

    /** A premium user sees no banner. */
    public static boolean isPremium;
    /**
     * Set by the settings window and read by ColorPanel.
     */
    public static SettingsData settingsData;
    public static AssetManager assetManager;
    public static BitmapFont font, font1, fontCross, remainingsFont;
    public static Skin skin;

    public static void init() {
        // Every call after the first frees the previous skin, manager and fonts, so reopening the
        // map screen replaces them instead of adding more.
        if (assetManager != null) {
            skin.dispose();
            assetManager.dispose();
            font.dispose();
            font1.dispose();
            fontCross.dispose();
            remainingsFont.dispose();
        }
        assetManager = new AssetManager();
        font = createFont(56);
        font1 = createFont(34);
        fontCross = createFont(30);
        remainingsFont = createFont(30);
        assetManager.load(DIALOG_SKIN_ATLAS, TextureAtlas.class);
        // Blocks until the atlas is loaded, because the Skin needs it at once.
        assetManager.finishLoading();
        skin = new Skin(Gdx.files.internal(DIALOG_SKIN_JSON), assetManager.get(DIALOG_SKIN_ATLAS, TextureAtlas.class));
    }

    /** White glyphs: the actors tint them as they draw. */
    private static BitmapFont createFont(int size) {
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("font/arial.ttf"));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = size;
        parameter.minFilter = Texture.TextureFilter.Linear;
        parameter.magFilter = Texture.TextureFilter.Linear;
        BitmapFont bitmapFont = generator.generateFont(parameter);
        // The generator is needed only to build the font.
        generator.dispose();
        return bitmapFont;
    }

    public static Texture getTexture(String path) {
        // Loaded on first request, blocking until done; later calls reuse it.
        if (!assetManager.isLoaded(path)) {
            assetManager.load(path, Texture.class);
            assetManager.finishLoading();
        }
        return assetManager.get(path, Texture.class);
    }

    public static Music getSound(String path) {
        if (!assetManager.isLoaded(path)) {
            // The same lazy, blocking load as getTexture.
            assetManager.load(path, Music.class);
            assetManager.finishLoading();
        }
        return assetManager.get(path, Music.class);
    }

    /**
     * A message at the top of the 1280x720 HUD that fades out after two seconds and removes
     * itself.
     */
    public static Actor topToast(String text, Skin skin) {
        Label label = new Label(text, skin);
        // Centred on x 640 of the 1280-wide HUD, using its measured width.
        label.setPosition(640 - label.getPrefWidth() / 2, 660);
        label.addAction(Actions.sequence(Actions.delay(2), Actions.fadeOut(0.5f), Actions.removeActor()));
        return label;
    }

    /**
     * The picture's thumbnail in external storage, with or without its .png extension.
     */
    public static String getThumbnailsPath(String mapName, boolean withExtension) {
        return "CrossStitchMini/.thumbnails/" + mapName + (withExtension ? ".png" : "");
    }
}
