/*
 * Runs a live wallpaper that plays a looping video, chosen from preferences, on the wallpaper
 * surface, with an optional looping background sound. Each engine builds its video player when it
 * becomes visible and releases it when hidden. The sound player and gesture detector sit on the
 * service and are replaced by whichever engine sets them last. The stored background name, such as
 * "Background 3", picks the raw video through VideoHelper and, by its number, one of six sound
 * resources. A double tap opens the preference screen when the shortcut preference allows it.
 */
package com.jalbeza.app.talking_harry.wallpaper;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Build;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.jalbeza.app.talking_harry.Const;
import com.jalbeza.app.talking_harry.R;
import com.jalbeza.app.talking_harry.helpers.VideoHelper;

public class VideoWallpaperService extends WallpaperService implements Const {


    /**
     * The sound player lives on the service, not the engine, so every engine created by
     * onCreateEngine shares and replaces it; each engine keeps its own video player.
     */
    private MediaPlayer mediaPlayerSound = null;
    /**
     * Set by each engine's onCreate, so with several engines alive, touches of every engine reach
     * the detector of the most recently created one.
     */
    private GestureDetector mGestureDetector;

    @Override
    public Engine onCreateEngine() {
        return new VideoWallpaperServiceEngine();
    }

    private class VideoWallpaperServiceEngine extends Engine {

        private MediaPlayer mediaPlayerVideo = null;

        public VideoWallpaperServiceEngine() {
            super();
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Touch events must be enabled here or onTouchEvent never receives the taps the
            // detector needs.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            setTouchEventsEnabled(true);

            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            mGestureDetector = new GestureDetector(getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(
                        MotionEvent e) {
                    // The shortcut defaults to on when the preference was never saved, and the tap
                    // counts as handled either way. FLAG_ACTIVITY_NEW_TASK is needed because a
                    // service has no task of its own to start the activity in.
                    if (prefs.getBoolean("prefSettingsShortcut", true)) {
                        Intent intent = new Intent(getApplicationContext(), VideoPreferenceActivity.class);
                        intent.setAction("com.jalbeza.app.talkingpuppy.wallpaper.SKIP_ADS");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                    return true;
                }

            });
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Releases this engine's video player and also stops the shared sound, even if another
            // engine started it.
            if (mediaPlayerVideo != null) mediaPlayerVideo.release();
            stopSound();
        }

        /**
         * Builds a fresh player each time the engine becomes visible. It opens the raw video for
         * the chosen background, renders into the engine's surface and, once prepared, loops it.
         * Any failure is only logged, which leaves the wallpaper without video.
         */
        private void prepareVideo() {
            try {
                mediaPlayerVideo = new MediaPlayer();


                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                if (isPreview() && Build.VERSION.SDK_INT < 14) {
                    // Preview before API 14: draw the launcher icon instead of playing the video
                    SurfaceHolder holder = getSurfaceHolder();
                    Canvas canvas = null;
                    try {
                        canvas = getSurfaceHolder().lockCanvas(null);
                        synchronized (holder) {
                            Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                            canvas.drawColor(Color.BLACK);
                            canvas.drawBitmap(b, 10, 10, new Paint());
                        }
                    } catch (Exception e) {
                        Log.e("talking_harry", "Failed to prepare video", e);
                    } finally {
                        if (canvas != null) {
                            holder.unlockCanvasAndPost(canvas);
                        }
                    }
                    return;
                }

                String selectedString = prefs.getString("PREF_SELECTED_VIDEO", "Background 1");
                int selectedVideo = VideoHelper.getVideoForBackground(selectedString);
                AssetFileDescriptor afd = getResources().openRawResourceFd(selectedVideo);
                // The player takes the resource's start offset and length within the package file,
                // so the descriptor can be closed right after this call.
                mediaPlayerVideo.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                mediaPlayerVideo.setDisplay(new VideoSurfaceHolder(getSurfaceHolder()));
                mediaPlayerVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // Returning false leaves the error unhandled, so the player goes on to its
                        // completion handling.
                        return false;
                    }
                });
                mediaPlayerVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.setLooping(true);
                        mp.start();
                    }
                });
                mediaPlayerVideo.prepare();
            } catch (Exception e) {
                Log.e("talking_harry", "error");
            }
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
        }

        /**
         * Releases any earlier sound first so that repeated visibility changes never stack
         * players, then loops the new track.
         */
        private void startSound(int resId) {
            if (mediaPlayerSound != null) mediaPlayerSound.release();
            mediaPlayerSound = MediaPlayer.create(getApplicationContext(), resId);
            mediaPlayerSound.setLooping(true);
            mediaPlayerSound.start();
        }

        private void stopSound() {
            if (mediaPlayerSound != null) {
                try {
                    // stop throws IllegalStateException when the player is in a state that cannot
                    // be stopped. release must still run, and nulling the field tells later calls
                    // there is nothing to free.
                    mediaPlayerSound.stop();
                } catch (IllegalStateException ignored) {
                }
                mediaPlayerSound.release();
                mediaPlayerSound = null;
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            String selectedString = prefs.getString("PREF_SELECTED_VIDEO", "Background 1");
            // Takes the number from the stored name, so "Background 3" gives 3. A name without a
            // number after that prefix makes Integer.valueOf throw NumberFormatException.
            int selectedSound = Integer.valueOf(selectedString.replaceAll("Background ", ""));
            boolean soundUser = prefs.getBoolean("prefSettingsSound",false);
            Log.d("talking_harry", "onVisibilityChanged: " + visible + " sound: " + soundUser+" selectedSound: "+selectedSound);
            if (visible) {
                prepareVideo();

                // Numbers outside 1 to 6 match no case, so no sound starts and any sound already
                // playing keeps going. With sound turned off, the current sound is stopped.
                if (soundUser)
                switch (selectedSound){
                    case 1:startSound(R.raw.sound04); break;
                    case 2:startSound(R.raw.sound05); break;
                    case 3:startSound(R.raw.sound06); break;
                    case 4:startSound(R.raw.sound07); break;
                    case 5:startSound(R.raw.sound08); break;
                    case 6:startSound(R.raw.sound09); break;

                }
                else stopSound();
            } else {
                try {
                    // The video is stopped only while it is playing, but it is released in finally
                    // whatever stop did, so hiding always frees this player.
                    if (mediaPlayerVideo != null && mediaPlayerVideo.isPlaying()) {
                        mediaPlayerVideo.stop();
                        Log.d("talking_harry", "Media mediaPlayerVideo stopped...");
                    }
                } catch (IllegalStateException ise) {
                    Log.e("talking_harry", "Media mediaPlayerVideo not playing...", ise);
                } finally {
                    if (mediaPlayerVideo != null) mediaPlayerVideo.release();
                }
                stopSound();
            }
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            // The base engine gets the event first and then the detector, which fires onDoubleTap
            // on a second quick tap.
            mGestureDetector.onTouchEvent(event);
        }
    }
}
