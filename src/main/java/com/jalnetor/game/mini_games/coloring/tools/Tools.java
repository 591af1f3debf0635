package com.jalnetor.game.mini_games.coloring.tools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.jalnetor.game.Const;

/**
 * The painter's helpers: the five colours of the colour buttons (kept in the preferences), file
 * checks on external storage and thumbnails.
 */
public class Tools {

	/**
	 * Shared by every painter screen; initColors must run before they are read.
	 */
	public static Color buttonColor1, buttonColor2, buttonColor3, buttonColor4, buttonColor5;

	/**
	 * Reads the colours last set on the buttons, or the starting ones.
	 */
	public static void initColors() {
		// Stored as packed RGBA8888 ints under coloringColor1 to coloringColor5.
		buttonColor1 = new Color(Const.prefs.getInteger("coloringColor1", Color.rgba8888(Color.RED)));
		buttonColor2 = new Color(Const.prefs.getInteger("coloringColor2", Color.rgba8888(Color.YELLOW)));
		buttonColor3 = new Color(Const.prefs.getInteger("coloringColor3", Color.rgba8888(Color.GREEN)));
		buttonColor4 = new Color(Const.prefs.getInteger("coloringColor4", Color.rgba8888(Color.BLUE)));
		buttonColor5 = new Color(Const.prefs.getInteger("coloringColor5", Color.rgba8888(Color.PURPLE)));
	}

	/**
	 * Sets the colour of button 1 to 5 and keeps it for the next time.
	 */
	public static void updateColor(int buttonIndex, Color color) {
		// An index outside 1 to 5 sets no field but is still written to the preferences.
		switch (buttonIndex) {
			case 1:
				// The caller's Color object itself is kept, not a copy.
				buttonColor1 = color;
				break;
			case 2:
				buttonColor2 = color;
				break;
			case 3:
				buttonColor3 = color;
				break;
			case 4:
				buttonColor4 = color;
				break;
			case 5:
				buttonColor5 = color;
				break;
		}
		Const.prefs.putInteger("coloringColor" + buttonIndex, Color.rgba8888(color));
		// Flushed at once so the colour is kept even if the app ends before the next save.
		Const.prefs.flush();
	}

	public static boolean isFileExists(String path) {
		return Gdx.files.external(path).exists();
	}

	/**
	 * Writes a quarter-size copy of the picture to thumbPath (external storage).
	 */
	public static void createThumbnail(FileHandle picture, String thumbPath, OnSaveEventListener onSaveEventListener) {
		Pixmap pixmap = new Pixmap(picture);
		// Integer division: 720x1280 gives 180x320, and odd sizes round down.
		Pixmap thumb = new Pixmap(pixmap.getWidth() / 4, pixmap.getHeight() / 4, Pixmap.Format.RGBA8888);
		// Bilinear filtering smooths the shrink.
		thumb.setFilter(Pixmap.Filter.BiLinear);
		thumb.drawPixmap(pixmap, 0, 0, pixmap.getWidth(), pixmap.getHeight(), 0, 0, thumb.getWidth(), thumb.getHeight());
		PixmapIO.writePNG(Gdx.files.external(thumbPath), thumb);
		pixmap.dispose();
		thumb.dispose();

		// The listener is told only after the thumbnail is written and both pixmaps are freed.
		if (onSaveEventListener != null) {
			onSaveEventListener.onScreenShotTaken(picture.path(), thumbPath);
		}
	}
}
