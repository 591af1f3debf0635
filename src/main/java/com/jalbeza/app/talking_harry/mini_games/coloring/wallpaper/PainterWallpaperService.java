/*
 * Runs a live wallpaper that draws one saved coloring image stretched over the screen, repainting
 * about every 50 ms while visible. onCreateEngine builds a gesture detector, stores it in a
 * service field that engines share, and returns an engine. The engine decodes the PNG from
 * external storage when constructed and again each time it becomes visible, and it loops draw
 * through a Handler. Surface changes resize the target rect and redraw; hiding or destroying the
 * surface removes pending draws. A double tap opens the splash screen when the shortcut preference
 * is on.
 */
package com.jalbeza.app.talking_harry.mini_games.coloring.wallpaper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.jalbeza.app.talking_harry.Const;
import com.jalbeza.app.talking_harry.activities.SplashActivity;
import com.jalbeza.app.talking_harry.helpers.Preferences;

import java.io.File;

public class PainterWallpaperService extends WallpaperService implements Const {

	/**
	 * A single Paint field on the service, shared by all engines. Each engine constructor replaces
	 * it with a new one.
	 */
	Paint paint = new Paint();
	GestureDetector mGestureDetector;


	@Override
	public Engine onCreateEngine() {
		Log.i("PainterWallpaperServie", "onCreateEngine");

		// double tap on the wallpaper opens the app
		mGestureDetector = new GestureDetector(getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// When the shortcut preference is off, the tap is still reported as handled but
				// nothing opens. WallpaperPreferenceActivity writes this key.
				if (!Preferences.getBoolean(getApplicationContext(), "prefSettingsShortcut", false)) return true;
				Intent openAppIntent = new Intent(getApplicationContext(), SplashActivity.class);
				// NEW_TASK is required to start an activity from a service context. The extra adds
				// a FromDesktop flag set to true.
				openAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				openAppIntent.putExtra("FromDesktop", true);
				startActivity(openAppIntent);
				return true;
			}
		});

		return new WallpaperPainterEngine();
	}


	private class WallpaperPainterEngine extends Engine implements Const {

		private int screenWidth;
		private int screenHeight;

		/**
		 * Destination for drawBitmap. A null source rect scales the whole bitmap into it, so the
		 * image stretches to the surface size whatever its aspect ratio.
		 */
		private final Rect dst;
		private Handler mHandler = new Handler();
		private boolean mVisible;
		private Runnable mIteration = new Runnable() {
			@Override
			public void run() {
				draw();
			}
		};

		File sd = Environment.getExternalStorageDirectory();
		File image = new File(sd + "/.cosmic_mobile/talking_harry/mini_games/coloring/coloringWallpaper.png");

		BitmapFactory.Options bmOptions = new BitmapFactory.Options();

		/**
		 * decodeFile returns null when the file is missing or unreadable, and draw then fills the
		 * screen black.
		 */
		Bitmap bitmap = BitmapFactory.decodeFile(image.getAbsolutePath(), bmOptions);
		long lastTime = System.currentTimeMillis();


		private void draw() {

			SurfaceHolder holder = getSurfaceHolder();
			Canvas c = null;
			try {
				c = holder.lockCanvas();
				if (c != null) {
					// Clears the canvas first, since lockCanvas can return a buffer that still
					// holds old pixels.
					c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

					if (bitmap != null) {
						c.drawBitmap(bitmap, null, dst, paint);
					} else {
						c.drawColor(Color.BLACK);
					}

				}
			} finally {
				// The unlock is in finally, so the canvas is released even if drawing throws.
				if (c != null)
					holder.unlockCanvasAndPost(c);
			}

			long actualTime = System.currentTimeMillis();
			long dt = actualTime - lastTime;
			lastTime = actualTime;

			// Aims for about 50 ms between frames. If 20 ms passed since the previous draw, the
			// next is posted 30 ms later. A gap above 50 ms gives a negative delay, which the
			// Handler runs at once.
			if (mVisible)
				mHandler.postDelayed(mIteration, 50 - dt);
		}


		@Override
		public void onDestroy() {
			// Stops the draw loop before recycling the bitmap, so no queued draw uses a recycled
			// bitmap.
			mHandler.removeCallbacks(mIteration);
			if (bitmap != null) {
				bitmap.recycle();
			}
			super.onDestroy();
		}


		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			screenWidth = width;
			screenHeight = height;
			dst.set(0, 0, width, height);
			// Redraws at once for the new size. This draw also restarts the loop if the engine is
			// visible.
			draw();
		}


		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			// Clearing mVisible stops draw from posting itself again.
			mVisible = false;
			mHandler.removeCallbacks(mIteration);
		}


		@Override
		public void onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);
			// Events arrive only because the constructor enabled touch events. Each one goes to
			// the gesture detector last created by the service.
			mGestureDetector.onTouchEvent(event);
		}


		@Override
		public void onVisibilityChanged(boolean visible) {
			mVisible = visible;

			// The PNG is decoded again each time the wallpaper becomes visible, so a newly saved
			// coloring shows up. The draw call then restarts the loop.
			if (visible) {
				File sd = Environment.getExternalStorageDirectory();
				File image = new File(sd + "/.cosmic_mobile/talking_harry/mini_games/coloring/coloringWallpaper.png");
				BitmapFactory.Options bmOptions = new BitmapFactory.Options();
				bitmap = BitmapFactory.decodeFile(image.getAbsolutePath(), bmOptions);
				draw();
			} else {
				mHandler.removeCallbacks(mIteration);
			}
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xStep, float yStep, int x, int y) {

		}


		private WallpaperPainterEngine() {
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager wm = (WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE);
			// Reads the default display's pixel size to set the initial width and height fields.
			wm.getDefaultDisplay().getMetrics(metrics);

			screenHeight = metrics.heightPixels;
			screenWidth = metrics.widthPixels;

			paint = new Paint();

			// dst starts with the display size from construction; onSurfaceChanged updates the
			// width and height fields and this rect.
			dst = new Rect(0, 0, screenWidth, screenHeight);

			// Offset notifications are requested only on API 15 and up, and onOffsetsChanged
			// ignores them.
			if (android.os.Build.VERSION.SDK_INT >= 15) {
				setOffsetNotificationsEnabled(true);
			}

			setTouchEventsEnabled(true);
		}
	}
}
