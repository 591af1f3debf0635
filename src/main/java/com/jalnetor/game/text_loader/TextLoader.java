/*
 * Reads a file as one UTF-8 string for the AssetManager in two steps. loadAsync reads it into the
 * pending field on the manager's loading thread, and loadSync then hands that result over and
 * clears the field.
 */
package com.jalnetor.game.text_loader;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

/**
 * Loads a whole file as a UTF-8 string.
 */
public class TextLoader extends AsynchronousAssetLoader<Text, TextLoader.TextParameter> {

	/**
	 * Shared between the two steps of one load, so it holds one file's text at a time.
	 */
	private Text text;

	public TextLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	@Override
	public void loadAsync(AssetManager manager, String fileName, FileHandle file, TextParameter parameter) {
		text = new Text(file.readString("UTF-8"));
	}

	@Override
	public Text loadSync(AssetManager manager, String fileName, FileHandle file, TextParameter parameter) {
		Text loaded = text;
		// Cleared so the loader keeps no reference to the text once it has been delivered.
		text = null;
		return loaded;
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, TextParameter parameter) {
		// Null tells the AssetManager that there is nothing to load before the text.
		return null;
	}

	public static class TextParameter extends AssetLoaderParameters<Text> {
	}
}
