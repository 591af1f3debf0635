package com.camocode.android.common.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the maker's common tools (com.camocode.android.common.tools.BitmapTools): decodes
 * a picture from the app's assets; null when the asset cannot be read.
 */
public class BitmapTools {
    public static Bitmap getBitmapFromAsset(Context context, String path) {
        try (InputStream stream = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            Log.e("BitmapTools", "Cannot read asset " + path, e);
            return null;
        }
    }
}
