/*
 * Plays raw video clips on a SurfaceView through one MediaPlayer and sound clips through a second
 * MediaPlayer, while a SoundRecorder task on a single-thread executor runs between clips and
 * reports back through listener callbacks. A tap on a touch zone or button cancels the recorder,
 * plays a reaction clip, and when that clip ends returns to the idle loop in playMainAnimation and
 * starts or resumes recording. Flag fields such as isDinner, isNight, isMusicAnimation and
 * isHamsterSleeping are shared by every handler and decide which clips, views and recording steps
 * apply. Clips only show once the surface exists, and surfaceCreated is what starts the first clip
 * after each resume. Closing a mode or the screen may go through an interstitial and a once-a-day
 * rate prompt, depending on the premium flag and endOnBack.
 */
package com.jalbeza.app.talking_harry.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.camocode.android.ads.ActionAdListener;
import com.camocode.android.event_grabber.EventGrabber;
import com.jalbeza.app.talking_harry.Const;
import com.jalbeza.app.talking_harry.R;
import com.jalbeza.app.talking_harry.helpers.Preferences;
import com.jalbeza.app.talking_harry.helpers.VideoHelper;
import com.jalbeza.app.talking_harry.listeners.OnAnimationEndListener;
import com.jalbeza.app.talking_harry.mini_games.activities.AndroidLauncher;
import com.jalbeza.app.talking_harry.mini_games.activities.ChooseGameActivity;
import com.jalbeza.app.talking_harry.tools.Analytics;
import com.jalbeza.app.talking_harry.tools.SoundRecorder;
import com.jalbeza.app.talking_harry.tools.SoundRecorderListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.jalnetor.game.mini_games.app_rater.rate.events.AppRaterShow;

import java.io.IOException;
import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts both as the SurfaceHolder callback for the video surface and as the listener the
 * SoundRecorder reports to, so surface and recorder callbacks drive many of the moves between
 * clips.
 */
public class HamsterActivity extends BaseActivity implements SurfaceHolder.Callback, SoundRecorderListener {

    /**
     * Request codes let onRequestPermissionsResult tell the audio-recording request (123) apart
     * from the storage-write request (124); any other code falls through to the superclass.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    private final int REQUEST_CODE_ASK_PERMISSIONS_WRITE = 124;
    @BindView(R.id.button_more_games)
    Button button_more_apps;
    private Context mContext;
    @BindView(R.id.surfaceViewVideo)
    SurfaceView surfaceViewVideo;
    /**
     * Future of the recorder task last submitted to singleThreadExecutor; threadRecording waits on
     * it, and cancelThreadRecording clears it together with soundRecorder.
     */
    private Future currentRecordingThread = null;
    private MediaPlayer mediaPlayer;
    private MediaPlayer mediaPlayerSound;
    /**
     * Only one worker thread, so a newly submitted recorder task cannot start running until the
     * previous one has returned.
     */
    private ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    /**
     * Mode flags shared by all handlers: isDinner is set by the eating button, isNight is fixed in
     * onCreate, isMusicAnimation is true while a music clip runs, isFirstTime makes surfaceCreated
     * play the greeting once, isBegin makes the next timed clip take its length from the video,
     * and isHamsterSleeping selects the sleeping loop at night.
     */
    private Boolean isDinner = false, isNight = false, isMusicAnimation = false, isFirstTime = true, isBegin = false, soundEatPlayed = false, isHamsterSleeping = true;
    /**
     * False until the first timed or reaction clip finishes; that first completion calls
     * startThreadRecording and sets it, and later completions call resumeThreadRecording.
     */
    private Boolean isThreadRecordingStarted = false;
    private AudioTrack audioTrack;
    /**
     * Resource id of the clip last passed to startAnimation; playComplete uses it to work out how
     * much of that clip is still left to play.
     */
    private int currentVideo;
    private int animationToPlayNumber;
    private int soundToPlayNumber;
    /**
     * Set when a music clip is being closed so onBackPressed ignores back presses until
     * playMainAnimation clears it again.
     */
    private Boolean isBackPress = false;
    /**
     * Set when the first playAnimationDuringSound timer ends; only after that do later timer ends
     * set isAnimationFinished.
     */
    private boolean wasOpeningAnimationPlayed;
    private Boolean isAfterAnimation = false;
    /**
     * Set by a finished timed clip and consumed by the music-exit path, where it allows the rate
     * prompt to be considered at most once per finished clip.
     */
    private boolean isAnimationFinished;

    private SoundRecorder soundRecorder;

    /**
     * Timer that marks the end of a sound-synced clip; every play method cancels the previous one
     * before making a new one so an older timer's onFinish does not fire into the new clip.
     */
    private CountDownTimer countDownTimerSoundLength;

    /**
     * Last chosen idle, head, hands and stomach clip ids; each is compared with the next pick so
     * the same clip is not played twice in a row.
     */
    private int lastPlayed, lastPlayedHeadAnimation, lastPlayedHandsAnimation, lastPlayedStomachAnimation;
    private Boolean isNeedToSetBannerTopAfterClicked = false;
    private Boolean isChangedOrientation = false;
    @BindView(R.id.layoutMain)
    RelativeLayout layoutMain;
    @BindView(R.id.layoutBottomButtons)
    LinearLayout layoutBottomButtons;
    @BindView(R.id.layoutRightButtons)
    LinearLayout layoutRightButtons;
    @BindView(R.id.layoutLeftButtons)
    LinearLayout layoutLeftButtons;
    @BindView(R.id.layoutBottomButtonsEating)
    LinearLayout layoutBottomButtonsEating;

    // Buttons
    @BindView(R.id.button_music1)
    Button button_music1;
    @BindView(R.id.button_music2)
    Button button_music2;
    @BindView(R.id.button_music3)
    Button button_music3;
    @BindView(R.id.button_music4)
    Button button_music4;
    @BindView(R.id.button_music5)
    Button button_music5;
    @BindView(R.id.button_music6)
    Button button_music6;
    @BindView(R.id.noAds)
    Button button_no_ads;
    @BindView(R.id.button_break_glass)
    Button button_break_glass;
    @BindView(R.id.button_dancing)
    Button button_dancing;
    @BindView(R.id.button_eat1)
    Button button_eat1;
    @BindView(R.id.button_eat2)
    Button button_eat2;
    @BindView(R.id.button_eat3)
    Button button_eat3;
    @BindView(R.id.button_eat4)
    Button button_eat4;
    @BindView(R.id.button_close)
    Button button_close;
    @BindView(R.id.button_eating)
    Button button_eating;
    @BindView(R.id.button_games)
    Button button_games;
    @BindView(R.id.bannerContainer)
    RelativeLayout bannerContainer;
    @BindView(R.id.viewTouch01a)
    View viewTouch01a;
    @BindView(R.id.viewTouch01b)
    View viewTouch01b;
    @BindView(R.id.viewTouch02)
    View viewTouch02;
    @BindView(R.id.viewTouch03)
    View viewTouch03;
    @BindView(R.id.viewTouch04a)
    View viewTouch04a;
    @BindView(R.id.viewTouch04b)
    View viewTouch04b;
    /**
     * Set by the day idle loop and not read elsewhere in this class.
     */
    private Boolean isMain = false;
    /**
     * Kept so the ad-listener callbacks can build an Intent from the activity, since inside those
     * anonymous classes this refers to the listener.
     */
    private Activity activity;
    /**
     * True when the close comes from a back press or is the first close after returning from the
     * games screen; it skips the interstitial and is cleared at the end of button_close.
     */
    private Boolean endOnBack = false;
    /**
     * Set when the games screen is opened and consumed by onResume on return.
     */
    private Boolean isGame  = false;

    /**
     * Stops playback of the recorded voice when a recorder exists; does nothing once
     * cancelThreadRecording has nulled the recorder.
     */
    private void cancelVoicePlaying() {
        Log.d("talking_harry", "cancelVoicePlaying");
        if (soundRecorder != null) {
            soundRecorder.playCancel();
        }
    }

    /**
     * Toggle: the first call enters music mode (hide touch zones and banner, stop voice and
     * recorder), the second leaves it (stop the timer, sound, video and recorder, then restore the
     * screen, possibly after an interstitial and a rate prompt). Music buttons call it before
     * starting their clip, and the timer's onFinish or button_close calls it again to leave.
     */
    private void changeButtonsVisibilityDuringMusicAnimation() {
        Log.d("talking_harry", "changeButtonsVisibilityDuringMusicAnimation " + isMusicAnimation);

        if (!isMusicAnimation) {
            isMusicAnimation = true;

            // View changes are posted with runOnUiThread so the same code works whichever callback
            // reaches this method.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    viewTouch01a.setVisibility(View.INVISIBLE);
                    viewTouch01b.setVisibility(View.INVISIBLE);
                    viewTouch02.setVisibility(View.INVISIBLE);
                    viewTouch03.setVisibility(View.INVISIBLE);
                    viewTouch04a.setVisibility(View.INVISIBLE);
                    viewTouch04b.setVisibility(View.INVISIBLE);
                    bannerContainer.setVisibility(View.GONE);
                }
            });


            // Music mode counts as awake, so at night surfaceCreated plays the idle loop instead
            // of the sleeping loop and head() no longer triggers the wake-up clip.
            isHamsterSleeping = false;
            cancelVoicePlaying();
            cancelThreadRecording();
        } else {
            // Cancelling the timer first keeps its onFinish from calling back into this method a
            // second time while the screen is being restored.
            if (countDownTimerSoundLength != null) {
                countDownTimerSoundLength.cancel();
            }
            stopSound();
            stopAnimation();
            cancelVoicePlaying();
            cancelThreadRecording();

            // Close button disabled and back presses ignored until playMainAnimation re-enables
            // both, so a quick second tap cannot run the exit path twice.
            button_close.setEnabled(false);
            isBackPress = true;


            // Premium path restores the screen at once with no interstitial or rate prompt.
            if (mIsPremium) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        button_close.setVisibility(View.GONE);
                        viewTouch01a.setVisibility(View.VISIBLE);
                        viewTouch01b.setVisibility(View.VISIBLE);
                        viewTouch02.setVisibility(View.VISIBLE);
                        viewTouch03.setVisibility(View.VISIBLE);
                        viewTouch04a.setVisibility(View.VISIBLE);
                        viewTouch04b.setVisibility(View.VISIBLE);
                        if (!mIsPremium && shouldShowBanner) {
                            bannerContainer.setVisibility(View.VISIBLE);
                        }
                        resumeThreadRecording();
                        playMainAnimation(false);
                        layoutBottomButtons.setVisibility(View.VISIBLE);
                        layoutRightButtons.setVisibility(View.VISIBLE);
                        layoutLeftButtons.setVisibility(View.VISIBLE);
                    }
                });

            } else {
                // Non-premium path: a back press (endOnBack) restores the screen directly,
                // otherwise the restore only runs from the interstitial listener's startAction.
                if (endOnBack) {
                    // The rate prompt is only considered after a later timed clip has finished,
                    // and the flag is cleared here so one finish gives at most one prompt.
                    if (isAnimationFinished) {
                        isAnimationFinished = false;

                        // Today's day of month in the default time zone is compared with
                        // pref_last_opened_day; with a stored 14 and today 15 the prompt shows,
                        // and the default 0 never equals a real day from 1 to 31, so with nothing
                        // stored it shows unless pref_do_not_show_again is true.
                        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
                        int day_now = calendar.get(Calendar.DAY_OF_MONTH);

                        SharedPreferences prefs = getSharedPreferences("Rate", MODE_PRIVATE);
                        boolean never_show_rate_dialogue = prefs.getBoolean("pref_do_not_show_again", false);
                        int day_when_last_opened_now = prefs.getInt("pref_last_opened_day", 0);

                        if (!never_show_rate_dialogue && day_now != day_when_last_opened_now) {
                            // The screen is restored first, then AppRaterShow is posted on the
                            // EventBus and AndroidLauncher is opened for a result with game_type
                            // 15 and request code 1.
                            showActivity();
                            EventBus.getDefault().post(new AppRaterShow());

                            Intent intent = new Intent(activity, AndroidLauncher.class);
                            intent.putExtra("game_type", 15);
                            startActivityForResult(intent, 1);

                        } else {
                            showActivity();
                        }
                    } else {
                        showActivity();
                    }
                } else {
                    // The frequency argument comes from the remote config string
                    // interstitial_ad_freq; Integer.valueOf throws NumberFormatException if that
                    // string is not a whole number.
                    adsManager.showInterstitial(this, new ActionAdListener() {
                        @Override
                        public void startAction() {

                            // The restore touches views, so it is posted to the UI thread from the
                            // ad callback.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isAnimationFinished) {
                                        isAnimationFinished = false;

                                        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
                                        int day_now = calendar.get(Calendar.DAY_OF_MONTH);

                                        SharedPreferences prefs = getSharedPreferences("Rate", MODE_PRIVATE);
                                        boolean never_show_rate_dialogue = prefs.getBoolean("pref_do_not_show_again", false);
                                        int day_when_last_opened_now = prefs.getInt("pref_last_opened_day", 0);

                                        if (!never_show_rate_dialogue && day_now != day_when_last_opened_now) {
                                            showActivity();
                                            EventBus.getDefault().post(new AppRaterShow());

                                            Intent intent = new Intent(activity, AndroidLauncher.class);
                                            intent.putExtra("game_type", 15);
                                            startActivityForResult(intent, 1);

                                        } else {
                                            showActivity();
                                        }
                                    } else {
                                        showActivity();
                                    }
                                }
                            });
                        }
                    }, Integer.valueOf(FirebaseRemoteConfig.getInstance().getString("interstitial_ad_freq")));
                }
            }
            // These resets run as soon as the branch above is chosen, even when the restore itself
            // is still waiting on the interstitial.
            isNeedToSetBannerTopAfterClicked = false;
            isMusicAnimation = false;
            setBannerPosition(bannerContainer, false);
        }
    }

    /**
     * Scales dp by densityDpi / 160 and truncates to int; for example 25 dp at 480 dpi gives 25 ×
     * 3 = 75 px.
     */
    private int convertDpToPixel(float dp, Context mContext) {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        return (int) (dp * (metrics.densityDpi / 160.0F));
    }

    /**
     * nextInt(max - min + 1) + min gives a value from min to max inclusive; getRandNumber(0, 2)
     * yields 0, 1 or 2. A new Random is created on each call.
     */
    private int getRandNumber(int min, int max) {
        return new Random().nextInt((max - min) + 1) + min;
    }

    /**
     * Gets the length in milliseconds by creating a throwaway MediaPlayer for the raw resource and
     * releasing it; it is called with both sound and video ids. When create returns null it
     * returns 0, and a CountDownTimer of 0 ms calls onFinish right after start.
     */
    private long getSoundDuration(int soundId) {
        MediaPlayer getDuration = MediaPlayer.create(getApplicationContext(), soundId);
        if (getDuration != null) {
            int duration = getDuration.getDuration();
            getDuration.release();
            return duration;
        } else {
            return 0;
        }
    }

    /**
     * A runtime request is only made on API 23 and above when the permission is missing; the
     * result only produces a toast on denial.
     */
    private void initWritePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_PERMISSIONS_WRITE);
        }
    }

    /**
     * Plays a video together with a sound and uses countDownTimerSoundLength, sized from the sound
     * (or the video once when isBegin), to decide when the clip is over; then it leaves music mode
     * if needed, calls the listener, starts the idle loop and starts or resumes recording. Voice,
     * recorder and current video are stopped first so nothing overlaps the new clip.
     */
    private void playAnimationDuringSound(final int soundId, final int animationId, final OnAnimationEndListener onAnimationEndListener) {
        cancelVoicePlaying();
        cancelThreadRecording();
        stopAnimation();

        try {
            if (countDownTimerSoundLength != null) {
                countDownTimerSoundLength.cancel();
            }
            // A null completion listener makes startAnimation loop the video, so it keeps playing
            // until the timer ends and playMainAnimation replaces it.
            startAnimation(animationId, null, new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    try {
                        mp.start();
                        // The sound is started only once the video is prepared, so both begin
                        // together.
                        startSound(soundId, false);

                        // During a music clip the three button bars and all touch zones are hidden
                        // and the close button is shown until the clip is left.
                        if (isMusicAnimation) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    layoutBottomButtons.setVisibility(View.GONE);
                                    layoutRightButtons.setVisibility(View.GONE);
                                    layoutLeftButtons.setVisibility(View.GONE);
                                    viewTouch01a.setVisibility(View.INVISIBLE);
                                    viewTouch01b.setVisibility(View.INVISIBLE);
                                    viewTouch02.setVisibility(View.INVISIBLE);
                                    viewTouch03.setVisibility(View.INVISIBLE);
                                    viewTouch04a.setVisibility(View.INVISIBLE);
                                    viewTouch04b.setVisibility(View.INVISIBLE);
                                    button_close.setVisibility(View.VISIBLE);
                                    if (!mIsPremium && shouldShowBanner) {
                                        bannerContainer.setVisibility(View.VISIBLE);
                                    }
                                }
                            });

                        }

                        long soundDuration;
                        // isBegin is set only for the opening greeting in surfaceCreated; for that
                        // one clip the timer runs for the video's length instead of the sound's,
                        // and the flag is cleared here.
                        if (isBegin) {
                            isBegin = false;
                            soundDuration = getSoundDuration(animationId);
                        } else {
                            soundDuration = getSoundDuration(soundId);
                        }
                        countDownTimerSoundLength = new CountDownTimer(soundDuration, 100) {

                            @Override
                            public void onTick(long l) {
                            }

                            @Override
                            public void onFinish() {
                                // Leaving music mode first clears isMusicAnimation, so the
                                // recording check further down passes after a music clip ends on
                                // its own.
                                if (isMusicAnimation) {
                                    changeButtonsVisibilityDuringMusicAnimation();
                                }

                                if (onAnimationEndListener != null) {
                                    onAnimationEndListener.onAnimationEnd();
                                }
                                playMainAnimation(false);

                                // Recording is not started or resumed during eating mode or while
                                // a music clip is active.
                                if (!isDinner && !isMusicAnimation) {
                                    if (!isThreadRecordingStarted) {
                                        startThreadRecording();
                                        isThreadRecordingStarted = true;
                                    } else {
                                        resumeThreadRecording();
                                    }
                                }

                                // Buttons disabled in onCreate before the greeting become
                                // clickable here once the first timed clip ends.
                                setButtonsClickable(true);

                                // The first finished timed clip (the greeting) only sets
                                // wasOpeningAnimationPlayed; each later one sets
                                // isAnimationFinished for the rate prompt.
                                if (wasOpeningAnimationPlayed) {
                                    isAnimationFinished = true;
                                } else {
                                    wasOpeningAnimationPlayed = true;
                                }
                            }
                        }.start();
                    } catch (IllegalStateException e) {
                        Log.e("talking_harry", "Failed to start animation", e);
                    }
                }
            });
        } catch (IOException e) {
            playMainAnimation(false);
        }
    }

    /**
     * Plays a looping video with a sound and ends it after the smallest whole number of video
     * loops that covers the sound; used for the night eating clip. Teardown at the start matches
     * playAnimationDuringSound.
     */
    private void playAnimationDuringSoundOrDuringAnimation(final int soundId, final int animationId) {
        cancelVoicePlaying();
        cancelThreadRecording();
        stopAnimation();

        try {
            if (countDownTimerSoundLength != null) {
                countDownTimerSoundLength.cancel();
            }
            startAnimation(animationId, null, new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    try {
                        mp.start();
                        startSound(soundId, false);

                        // Both lengths come from throwaway MediaPlayers; the video id is measured
                        // the same way as a sound id.
                        long animationDuration = getSoundDuration(animationId);
                        long soundDuration = getSoundDuration(soundId);

                        // Play the animation as many whole times as needed to cover the sound
                        countDownTimerSoundLength = new CountDownTimer((long) (Math.ceil((float) soundDuration / animationDuration) * animationDuration), 100) {

                            @Override
                            public void onTick(long l) {
                            }

                            @Override
                            public void onFinish() {
                                playMainAnimation(false);
                                // Recording is started or resumed 500 ms after the idle loop is
                                // requested rather than at the same moment, and only outside
                                // eating and music mode.
                                new Handler().postDelayed(new Runnable(){
                                    @Override
                                    public void run(){
                                        if (!isDinner && !isMusicAnimation) {
                                            if (!isThreadRecordingStarted) {
                                                startThreadRecording();
                                                isThreadRecordingStarted = true;
                                            } else {
                                                resumeThreadRecording();
                                            }
                                        }
                                    }
                                }, 500);

                                // Runs immediately on timer end, before the delayed recording
                                // step.
                                setButtonsClickable(true);
                            }
                        }.start();
                    } catch (IllegalStateException e) {
                        Log.e("talking_harry", "Failed to start animation", e);
                    }
                }
            });
        } catch (IOException e) {
            playMainAnimation(false);
        }
    }

    /**
     * Plays a looping video (null completion listener) with an optional sound; used for the
     * recording poses and the sleeping loop. Any exception is logged and nothing else is tried.
     */
    private void playAnimationStill(int animationId, Integer soundId, boolean isLoop) {
        stopAnimation();
        stopSound();

        try {
            // soundId is an Integer so null means no sound; isLoop applies only to the sound,
            // since the video always loops here.
            if (soundId != null) {
                startSound(soundId, isLoop);
            }

            startAnimation(animationId, null, null);
        } catch (Exception e) {
            Log.d("talking_harry", "Failed to play video...", e);
        }
    }

    /**
     * Like playAnimationDuringSound, but the video plays once, the timer always uses the sound's
     * length, clickability is restored before the idle loop, and recording restarts 1000 ms after
     * it.
     */
    private void playAnimationWithSound(final int soundId, final int animationId, final OnAnimationEndListener onAnimationEndListener) {
        cancelVoicePlaying();
        cancelThreadRecording();
        stopAnimation();

        try {
            if (countDownTimerSoundLength != null) {
                countDownTimerSoundLength.cancel();
            }
            startAnimation(animationId, null, new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    try {
                        mp.start();
                        // Turns off the looping that startAnimation set for a null completion
                        // listener, so the video plays once even if the sound runs longer.
                        mp.setLooping(false);

                        startSound(soundId, false);

                        if (isMusicAnimation) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    layoutBottomButtons.setVisibility(View.GONE);
                                    layoutRightButtons.setVisibility(View.GONE);
                                    viewTouch01a.setVisibility(View.INVISIBLE);
                                    viewTouch01b.setVisibility(View.INVISIBLE);
                                    viewTouch02.setVisibility(View.INVISIBLE);
                                    viewTouch03.setVisibility(View.INVISIBLE);
                                    viewTouch04a.setVisibility(View.INVISIBLE);
                                    viewTouch04b.setVisibility(View.INVISIBLE);
                                    button_close.setVisibility(View.VISIBLE);
                                    if (!mIsPremium && shouldShowBanner) {
                                        bannerContainer.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        }

                        // Timer length is the sound's length; a sound that cannot be measured
                        // gives 0 ms and ends the clip right away.
                        countDownTimerSoundLength = new CountDownTimer(getSoundDuration(soundId), 100) {

                            @Override
                            public void onTick(long l) {
                            }

                            @Override
                            public void onFinish() {
                                if (isMusicAnimation) {
                                    changeButtonsVisibilityDuringMusicAnimation();
                                }

                                if (onAnimationEndListener != null) {
                                    onAnimationEndListener.onAnimationEnd();
                                }

                                // Buttons become clickable before the idle loop starts and before
                                // the delayed recording step.
                                setButtonsClickable(true);
                                playMainAnimation(false);
                                new Handler().postDelayed(new Runnable(){
                                    @Override
                                    public void run(){
                                        if (!isDinner && !isMusicAnimation) {
                                            if (!isThreadRecordingStarted) {
                                                startThreadRecording();
                                                isThreadRecordingStarted = true;
                                            } else {
                                                resumeThreadRecording();
                                            }

                                        }
                                    }
                                }, 1000);
                            }
                        }.start();

                    } catch (IllegalStateException e) {
                        Log.e("talking_harry", "Failed to start animation", e);
                    }
                }
            });
        } catch (IOException e) {
            playMainAnimation(false);
        }
    }

    /**
     * Idle loop. By day mp4_2 plays twice, then one random clip that avoids repeating lastPlayed,
     * and that clip's completion calls playMainAnimation again, so the loop keeps going until
     * another clip replaces the player. By night the touch zones hide and mp4_33 plays twice, then
     * mp4_34, then the loop repeats. Each call also stops the sound, clears isBackPress and
     * re-enables the close button.
     */
    private void playMainAnimation(final boolean setViewsVisible) {
        stopSound();
        isBackPress = false;
        // The close button was disabled by the music-exit path; re-enabling it here ends that
        // guard together with isBackPress.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                button_close.setEnabled(true);
            }
        });
        // With setViewsVisible true the first clip's prepare also hides close and shows the three
        // bars; with false, startAnimation's default prepared listener only starts playback.
        MediaPlayer.OnPreparedListener onPreparedVideo = null;

        if (setViewsVisible) {
            onPreparedVideo = new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    try {
                        mp.start();
                    } catch (IllegalStateException e) {
                        Log.e("talking_harry", "Failed to start animation", e);
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            button_close.setVisibility(View.GONE);
                            layoutBottomButtons.setVisibility(View.VISIBLE);
                            layoutRightButtons.setVisibility(View.VISIBLE);
                            layoutLeftButtons.setVisibility(View.VISIBLE);
                        }
                    });
                }
            };
        }

        try {
            if (!isNight) {

                isMain = true;

                // Passing a completion listener makes the clip play once, so each step in this
                // chain hands over to the next when its clip ends.
                startAnimation(R.raw.mp4_2, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        try {
                            startAnimation(R.raw.mp4_2, new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    // Recording is cancelled before the random clip, and each
                                    // clip's completion resumes it only outside eating mode.
                                    cancelVoicePlaying();
                                    cancelThreadRecording();

                                    // Example: a roll of 0 with lastPlayed mp4_3 plays mp4_4 and
                                    // stores mp4_4; case 2 falls back to mp4_4 when mp4_5 was
                                    // last. lastPlayed starts as mp4_1 in onCreate, so the first
                                    // pick is never redirected.
                                    switch (getRandNumber(0, 2)) {
                                        case 0:
                                            if (lastPlayed != R.raw.mp4_3) {
                                                try {
                                                    startAnimation(R.raw.mp4_3, new MediaPlayer.OnCompletionListener() {
                                                        @Override
                                                        public void onCompletion(MediaPlayer mp) {
                                                            playMainAnimation(false);
                                                            if (!isDinner) {
                                                                resumeThreadRecording();
                                                            }
                                                        }
                                                    }, null);
                                                } catch (IOException e) {
                                                    Log.d("talking_harry", "Failed to play video...", e);
                                                    playMainAnimation(false);
                                                }
                                                // Stored after startAnimation returns, including
                                                // when the catch above has already restarted the
                                                // loop.
                                                lastPlayed = R.raw.mp4_3;
                                            } else {
                                                try {
                                                    startAnimation(R.raw.mp4_4, new MediaPlayer.OnCompletionListener() {
                                                        @Override
                                                        public void onCompletion(MediaPlayer mp) {
                                                            playMainAnimation(false);
                                                            if (!isDinner) {
                                                                resumeThreadRecording();
                                                            }
                                                        }
                                                    }, null);
                                                } catch (IOException e) {
                                                    Log.d("talking_harry", "Failed to play video...", e);
                                                    playMainAnimation(false);
                                                }
                                                lastPlayed = R.raw.mp4_4;
                                            }

                                            break;
                                        // Mirror of case 0: mp4_4 unless it was last, otherwise
                                        // mp4_3.
                                        case 1:
                                            if (lastPlayed != R.raw.mp4_4) {
                                                try {
                                                    startAnimation(R.raw.mp4_4, new MediaPlayer.OnCompletionListener() {
                                                        @Override
                                                        public void onCompletion(MediaPlayer mp) {
                                                            playMainAnimation(false);
                                                            if (!isDinner) {
                                                                resumeThreadRecording();
                                                            }
                                                        }
                                                    }, null);
                                                } catch (IOException e) {
                                                    Log.d("talking_harry", "Failed to play video...", e);
                                                    playMainAnimation(false);
                                                }
                                                lastPlayed = R.raw.mp4_4;
                                            } else {
                                                try {
                                                    startAnimation(R.raw.mp4_3, new MediaPlayer.OnCompletionListener() {
                                                        @Override
                                                        public void onCompletion(MediaPlayer mp) {
                                                            playMainAnimation(false);
                                                            if (!isDinner) {
                                                                resumeThreadRecording();
                                                            }
                                                        }
                                                    }, null);
                                                } catch (IOException e) {
                                                    Log.d("talking_harry", "Failed to play video...", e);
                                                    playMainAnimation(false);
                                                }
                                                lastPlayed = R.raw.mp4_3;
                                            }

                                            break;
                                        // mp4_5 unless it was last, otherwise mp4_4.
                                        case 2:
                                            if (lastPlayed != R.raw.mp4_5) {
                                                try {
                                                    startAnimation(R.raw.mp4_5, new MediaPlayer.OnCompletionListener() {
                                                        @Override
                                                        public void onCompletion(MediaPlayer mp) {
                                                            playMainAnimation(false);
                                                            if (!isDinner) {
                                                                resumeThreadRecording();
                                                            }
                                                        }
                                                    }, null);
                                                } catch (IOException e) {
                                                    Log.d("talking_harry", "Failed to play video...", e);
                                                    playMainAnimation(false);
                                                }
                                                lastPlayed = R.raw.mp4_5;
                                            } else {
                                                try {
                                                    startAnimation(R.raw.mp4_4, new MediaPlayer.OnCompletionListener() {
                                                        @Override
                                                        public void onCompletion(MediaPlayer mp) {
                                                            playMainAnimation(false);
                                                            if (!isDinner) {
                                                                resumeThreadRecording();
                                                            }
                                                        }
                                                    }, null);
                                                } catch (IOException e) {
                                                    Log.d("talking_harry", "Failed to play video...", e);
                                                    playMainAnimation(false);
                                                }
                                                lastPlayed = R.raw.mp4_4;
                                            }

                                            break;
                                    }
                                }
                            }, null);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }, onPreparedVideo);
            } else {
                // The night idle loop counts as awake, and all six touch zones are hidden while it
                // runs.
                isHamsterSleeping = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        viewTouch01a.setVisibility(View.INVISIBLE);
                        viewTouch01b.setVisibility(View.INVISIBLE);
                        viewTouch02.setVisibility(View.INVISIBLE);
                        viewTouch03.setVisibility(View.INVISIBLE);
                        viewTouch04a.setVisibility(View.INVISIBLE);
                        viewTouch04b.setVisibility(View.INVISIBLE);
                    }
                });
                startAnimation(R.raw.mp4_33, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        try {
                            startAnimation(R.raw.mp4_33, new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    try {
                                        cancelVoicePlaying();
                                        cancelThreadRecording();
                                        // Recording is cancelled before the closing night clip,
                                        // then resumed by its completion outside eating mode.
                                        startAnimation(R.raw.mp4_34, new MediaPlayer.OnCompletionListener() {
                                            @Override
                                            public void onCompletion(MediaPlayer mp) {
                                                playMainAnimation(false);
                                                if (!isDinner) {
                                                    resumeThreadRecording();
                                                }
                                            }
                                        }, null);
                                    } catch (IOException e) {
                                        playMainAnimation(false);
                                    }
                                }
                            }, null);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }, onPreparedVideo);
            }
        } catch (Exception e) {
            Log.d("talking_harry", "Failed to play video...", e);
            playMainAnimation(false);
        }
    }

    /**
     * The flag sets clickability of the six music buttons, the dancing and glass buttons and the
     * six touch zones, 14 views in all; close, eating, games and no-ads buttons are left as they
     * are.
     */
    private void setButtonsClickable(boolean includeDetectButtons) {
        button_music1.setClickable(includeDetectButtons);
        button_music2.setClickable(includeDetectButtons);
        button_music3.setClickable(includeDetectButtons);
        button_music4.setClickable(includeDetectButtons);
        button_music5.setClickable(includeDetectButtons);
        button_music6.setClickable(includeDetectButtons);
        button_dancing.setClickable(includeDetectButtons);
        button_break_glass.setClickable(includeDetectButtons);
        viewTouch01a.setClickable(includeDetectButtons);
        viewTouch01b.setClickable(includeDetectButtons);
        viewTouch02.setClickable(includeDetectButtons);
        viewTouch03.setClickable(includeDetectButtons);
        viewTouch04a.setClickable(includeDetectButtons);
        viewTouch04b.setClickable(includeDetectButtons);
    }

    /**
     * Pins the close button to the parent's right with a 25 dp right margin; the top margin is 25
     * dp when true and 90 dp when false (at 480 dpi, 75 px versus 270 px). Only button_music4
     * passes true.
     */
    private void setCloseButtonPosition(final boolean isNeedToSetBannerTop) {
        runOnUiThread(() -> {
            // New params are built from the button's current params, keeping its width and height
            // and replacing its rules and margins.
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.button_close.getLayoutParams());
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            if (isNeedToSetBannerTop) {
                params.setMargins(0, convertDpToPixel(25, mContext), convertDpToPixel(25, mContext), 0);
            } else {
                params.setMargins(0, convertDpToPixel(90, mContext), convertDpToPixel(25, mContext), 0);
            }

            this.button_close.setLayoutParams(params);
        });
    }

    /**
     * Shared restore after a mode ends: close hidden, touch zones shown, banner shown only for
     * non-premium users when shouldShowBanner, recording resumed, idle loop started and the three
     * bars shown. It touches views directly, so it is reached from the UI thread or from inside a
     * runOnUiThread block.
     */
    private void showActivity() {
        button_close.setVisibility(View.GONE);
        viewTouch01a.setVisibility(View.VISIBLE);
        viewTouch01b.setVisibility(View.VISIBLE);
        viewTouch02.setVisibility(View.VISIBLE);
        viewTouch03.setVisibility(View.VISIBLE);
        viewTouch04a.setVisibility(View.VISIBLE);
        viewTouch04b.setVisibility(View.VISIBLE);
        if (!mIsPremium && shouldShowBanner) {
            bannerContainer.setVisibility(View.VISIBLE);
        }
        resumeThreadRecording();
        playMainAnimation(false);
        layoutBottomButtons.setVisibility(View.VISIBLE);
        layoutRightButtons.setVisibility(View.VISIBLE);
        layoutLeftButtons.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the video player: the old one is reset and released and a new one plays the raw
     * resource on the surface. A completion listener makes the clip play once and then call it; a
     * null one makes the clip loop. Preparation is asynchronous, and playback starts in the
     * prepared listener, which by default just calls start. Exceptions after the old player is
     * released are logged here rather than passed up.
     */
    private void startAnimation(int animationId, MediaPlayer.OnCompletionListener onCompletionListener, MediaPlayer.OnPreparedListener onPreparedListener) throws IOException {
        // Stored before preparing so playComplete can later measure how much of this clip remains.
        currentVideo = animationId;

        if (mediaPlayer != null) {
            try {
                // The field may hold a player that stopAnimation has already released, on which
                // reset throws IllegalStateException, so that error is ignored before release.
                mediaPlayer.reset();
            } catch (IllegalStateException ignore) {
            }
            mediaPlayer.release();
        }

        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.reset();

            // Output goes to the SurfaceView's holder, so clips are only visible while its surface
            // exists, between surfaceCreated and surfaceDestroyed.
            mediaPlayer.setDisplay(surfaceViewVideo.getHolder());
            AssetFileDescriptor afd = getResources().openRawResourceFd(currentVideo);
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // The descriptor may be closed once setDataSource has returned.
            afd.close();

            mediaPlayer.setVolume(1, 1);
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    Log.e("talking_harry", "Failed to run player: " + what + " extra: " + extra);
                    return false;
                }
            });

            // Callers that must start a sound or a timer together with the video pass their own
            // prepared listener, which must call start itself.
            if (onPreparedListener == null) {
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        try {
                            mp.start();
                        } catch (IllegalStateException e) {
                            Log.e("talking_harry", "Failed to start animation", e);
                        }
                    }
                });
            } else {
                mediaPlayer.setOnPreparedListener(onPreparedListener);
            }

            if (onCompletionListener != null) {
                mediaPlayer.setOnCompletionListener(onCompletionListener);
                mediaPlayer.setLooping(false);
            } else {
                mediaPlayer.setLooping(true);
            }

            try {
                mediaPlayer.prepareAsync();
            } catch (IllegalStateException e) {
                Log.e("talking_harry", "Failed to prepareAsync", e);
            }
        } catch (Exception e) {
            Log.e("talking_harry", "Failed to start animation", e);
        }
    }

    /**
     * Releases any previous sound player and plays the raw resource at once; MediaPlayer.create
     * already prepares it, and isLoop repeats it until stopSound.
     */
    private void startSound(int soundId, boolean isLoop) {
        if (mediaPlayerSound != null) {
            mediaPlayerSound.release();
        }

        mediaPlayerSound = MediaPlayer.create(this, soundId);
        mediaPlayerSound.setLooping(isLoop);
        mediaPlayerSound.start();
    }

    /**
     * On API 23 and above without RECORD_AUDIO it asks and returns; recording then begins from
     * onRequestPermissionsResult if the user grants it.
     */
    private void startThreadRecording() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_CODE_ASK_PERMISSIONS);
            return;
        }
        threadRecording();
    }

    /**
     * Stops only if playing, then releases; the field keeps the released player, which
     * startAnimation copes with through its ignored reset error.
     */
    private void stopAnimation() {
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            } catch (IllegalStateException ignore) {
                Log.e("talking_harry", "Failed to stop player.");
            }
            mediaPlayer.release();
        }
    }

    /**
     * stop can throw IllegalStateException on a player already released or not started; that is
     * ignored so release still runs.
     */
    private void stopSound() {
        if (mediaPlayerSound != null) {
            try {
                mediaPlayerSound.stop();
            } catch (IllegalStateException ignore) {
            }
            mediaPlayerSound.release();
        }
    }

    /**
     * Submits a new SoundRecorder unless the previous task returned a non-null result. get() waits
     * until that task has finished, so the caller waits for a running recorder to return; after
     * cancelThreadRecording the Future is null and a new recorder is submitted directly. No
     * recorder is started during music mode.
     */
    private void threadRecording() {
        Log.d("talking_harry", "startThreadRecording");
        try {
            boolean defined = false;
            if (currentRecordingThread != null) {
                Object result = currentRecordingThread.get();
                if (result != null) {
                    defined = true;
                }
            }

            if (!defined) {
                if (!isMusicAnimation) {
                    soundRecorder = new SoundRecorder(this);
                    currentRecordingThread = singleThreadExecutor.submit(soundRecorder);
                }
            }
        } catch (InterruptedException e) {
            Log.e("talking_harry", "InterruptedException in recording", e);
        } catch (ExecutionException e) {
            Log.e("talking_harry", "ExecutionException in recording", e);
        }
    }

    /**
     * Night wake-up: marks awake, stops the looping sleep sound, plays mp4_30 then mp4_31, then
     * the idle loop; a failure at either step goes straight to the idle loop.
     */
    private void wakeUpAnimation() {
        isHamsterSleeping = false;
        stopSound();

        try {
            startAnimation(R.raw.mp4_30, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    try {
                        startAnimation(R.raw.mp4_31, new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                playMainAnimation(false);
                            }
                        }, null);
                    } catch (IOException e) {
                        playMainAnimation(false);
                    }
                }
            }, null);
        } catch (IOException e) {
            playMainAnimation(false);
        }
    }

    /**
     * Raw sound ids: 01 to 03 are the greeting choices in surfaceCreated, 04 to 09 belong one each
     * to the six music buttons, 13 goes with the night eating clip and 14 loops during sleep.
     */
    private int sound01 = R.raw.sound01;
    private int sound02 = R.raw.sound02;
    private int sound03 = R.raw.sound03;
    private int sound04 = R.raw.sound04;
    private int sound05 = R.raw.sound05;
    private int sound06 = R.raw.sound06;
    private int sound07 = R.raw.sound07;
    private int sound08 = R.raw.sound08;
    private int sound09 = R.raw.sound09;
    private int sound10 = R.raw.sound10;
    private int sound11 = R.raw.sound11;
    private int sound12 = R.raw.sound12;
    private int sound13 = R.raw.sound13;
    private int sound14 = R.raw.sound14;

    /**
     * Logs an analytics event, re-lays out the banner and no-ads button, then starts the purchase
     * flow for Const.SKU_no_ads_10 as an in-app product.
     */
    @OnClick(R.id.noAds)
    void buttonNoAds() {

        Analytics.logInAppEvent(this, Analytics.Purchase_Click_Game);
        Log.i("check billing: ", " HamsterActivity");


        setBannerLayout(bannerContainer, button_no_ads);
        billingManager.initiatePurchaseFlow(Const.SKU_no_ads_10, "inapp");
    }

    /**
     * Plays mp4_24 once, then the idle loop, resets the banner position and starts or resumes
     * recording outside eating and music mode.
     */
    @OnClick(R.id.button_break_glass)
    void button_break_glass() {
        cancelVoicePlaying();
        cancelThreadRecording();
        // Clearing the music flag lets the completion handler start recording again.
        isMusicAnimation = false;

        try {
            startAnimation(R.raw.mp4_24, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playMainAnimation(false);
                    setBannerPosition(bannerContainer, false);
                    if (!isDinner && !isMusicAnimation) {
                        if (!isThreadRecordingStarted) {
                            startThreadRecording();
                            isThreadRecordingStarted = true;
                        } else {
                            resumeThreadRecording();
                        }
                    }
                }
            }, null);

        } catch (IOException e) {
            Log.d("talking_harry", "Failed to play video...", e);
            playMainAnimation(false);
        }
    }

    /**
     * Three cases: in eating mode, leave it and restore the main screen; during a music clip, show
     * the touch zones and leave music mode through the toggle; otherwise close the activity.
     * Non-premium users see an interstitial first unless endOnBack is set, and endOnBack is
     * cleared at the end whichever case ran.
     */
    @OnClick(R.id.button_close)
    void button_close() {
        if (isDinner) {
            // Cleared first so later idle-loop completions resume recording again.
            isDinner = false;
            stopSound();

            if (mIsPremium) {
                layoutBottomButtons.setVisibility(View.VISIBLE);
                layoutRightButtons.setVisibility(View.VISIBLE);
                layoutLeftButtons.setVisibility(View.VISIBLE);
                layoutBottomButtonsEating.setVisibility(View.GONE);
                viewTouch01a.setVisibility(View.VISIBLE);
                viewTouch01b.setVisibility(View.VISIBLE);
                viewTouch02.setVisibility(View.VISIBLE);
                viewTouch03.setVisibility(View.VISIBLE);
                viewTouch04a.setVisibility(View.VISIBLE);
                viewTouch04b.setVisibility(View.VISIBLE);
                button_close.setVisibility(View.GONE);
                playMainAnimation(false);
            } else {
                if (endOnBack) {
                    layoutBottomButtons.setVisibility(View.VISIBLE);
                    layoutRightButtons.setVisibility(View.VISIBLE);
                    layoutLeftButtons.setVisibility(View.VISIBLE);
                    layoutBottomButtonsEating.setVisibility(View.GONE);
                    viewTouch01a.setVisibility(View.VISIBLE);
                    viewTouch01b.setVisibility(View.VISIBLE);
                    viewTouch02.setVisibility(View.VISIBLE);
                    viewTouch03.setVisibility(View.VISIBLE);
                    viewTouch04a.setVisibility(View.VISIBLE);
                    viewTouch04b.setVisibility(View.VISIBLE);
                    button_close.setVisibility(View.GONE);
                    playMainAnimation(false);
                } else {
                    // The restore here runs only once the interstitial listener calls startAction.
                    adsManager.showInterstitial(this, new ActionAdListener() {
                        @Override
                        public void startAction() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    layoutBottomButtons.setVisibility(View.VISIBLE);
                                    layoutRightButtons.setVisibility(View.VISIBLE);
                                    layoutLeftButtons.setVisibility(View.VISIBLE);
                                    layoutBottomButtonsEating.setVisibility(View.GONE);
                                    viewTouch01a.setVisibility(View.VISIBLE);
                                    viewTouch01b.setVisibility(View.VISIBLE);
                                    viewTouch02.setVisibility(View.VISIBLE);
                                    viewTouch03.setVisibility(View.VISIBLE);
                                    viewTouch04a.setVisibility(View.VISIBLE);
                                    viewTouch04b.setVisibility(View.VISIBLE);
                                    button_close.setVisibility(View.GONE);
                                    playMainAnimation(false);
                                }
                            });


                        }
                    }, Integer.valueOf(FirebaseRemoteConfig.getInstance().getString("interstitial_ad_freq")));
                }
            }

            // Runs at once, even when the restore is still waiting on the interstitial.
            setBannerPosition(bannerContainer, false);

        } else {
            if (isMusicAnimation) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        viewTouch01a.setVisibility(View.VISIBLE);
                        viewTouch01b.setVisibility(View.VISIBLE);
                        viewTouch02.setVisibility(View.VISIBLE);
                        viewTouch03.setVisibility(View.VISIBLE);
                        viewTouch04a.setVisibility(View.VISIBLE);
                        viewTouch04b.setVisibility(View.VISIBLE);
                    }
                });

                // isMusicAnimation is still true here, so the toggle takes its leave branch.
                changeButtonsVisibilityDuringMusicAnimation();

            } else {
                if (mIsPremium) {
                    // The recorder is cancelled before finish on every exit path.
                    cancelThreadRecording();
                    finish();
                } else {
                    if (endOnBack) {

                        cancelThreadRecording();
                        finish();

                    } else {
                        adsManager.showInterstitial(this, new ActionAdListener() {
                            @Override
                            public void startAction() {
                                cancelThreadRecording();
                                finish();
                            }
                        });
                    }
                }
            }
        }
        // Cleared after every close, so only a close coming straight from onBackPressed, or the
        // first close after returning from games, skips the interstitial.
        endOnBack = false;
    }

    /**
     * Plays mp4_23 once, then the idle loop, resets the banner position and starts or resumes
     * recording outside eating and music mode.
     */
    @OnClick(R.id.button_dancing)
    void button_dancing() {
        cancelVoicePlaying();
        cancelThreadRecording();
        isMusicAnimation = false;

        try {
            startAnimation(R.raw.mp4_23, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playMainAnimation(false);
                    setBannerPosition(bannerContainer, false);
                    if (!isDinner && !isMusicAnimation) {
                        if (!isThreadRecordingStarted) {
                            startThreadRecording();
                            isThreadRecordingStarted = true;
                        } else {
                            resumeThreadRecording();
                        }
                    }
                }
            }, null);

        } catch (IOException e) {
            Log.d("talking_harry", "Failed to play video...", e);
            playMainAnimation(false);
        }
    }

    /**
     * Eating buttons play one clip and then the idle loop; they leave recording alone, since
     * eating mode keeps it off until button_close.
     */
    @OnClick(R.id.button_eat1)
    void button_eat1() {
        isMusicAnimation = false;

        try {
            startAnimation(R.raw.mp4_25, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playMainAnimation(false);
                }
            }, null);

        } catch (IOException e) {
            Log.d("talking_harry", "Failed to play video...", e);
            playMainAnimation(false);
        }
    }

    @OnClick(R.id.button_eat2)
    void button_eat2() {
        isMusicAnimation = false;

        try {
            startAnimation(R.raw.mp4_26, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playMainAnimation(false);
                }
            }, null);

        } catch (IOException e) {
            Log.d("talking_harry", "Failed to play video...", e);
            playMainAnimation(false);
        }
    }

    @OnClick(R.id.button_eat3)
    void button_eat3() {
        isMusicAnimation = false;

        try {
            startAnimation(R.raw.mp4_27, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playMainAnimation(false);
                }
            }, null);

        } catch (IOException e) {
            Log.d("talking_harry", "Failed to play video...", e);
            playMainAnimation(false);
        }
    }

    @OnClick(R.id.button_eat4)
    void button_eat4() {
        isMusicAnimation = false;

        try {
            startAnimation(R.raw.mp4_28, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playMainAnimation(false);
                }
            }, null);

        } catch (IOException e) {
            Log.d("talking_harry", "Failed to play video...", e);
            playMainAnimation(false);
        }
    }

    /**
     * By day it enters eating mode: the recorder is paused and cancelled, the idle loop plays, the
     * normal bars and touch zones hide, and the eating bar and close button show. By night a
     * sleeping pet first plays mp4_30 and then the night eating clip with sound13; an awake one
     * goes straight to that clip.
     */
    @OnClick(R.id.button_eating)
    void button_eating() {
        if (!isNight) {
            isDinner = true;
            cancelVoicePlaying();
            pauseThreadRecording();
            cancelThreadRecording();

            playMainAnimation(false);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    layoutBottomButtons.setVisibility(View.GONE);
                    layoutRightButtons.setVisibility(View.GONE);
                    layoutLeftButtons.setVisibility(View.GONE);
                    layoutBottomButtonsEating.setVisibility(View.VISIBLE);
                    viewTouch01a.setVisibility(View.INVISIBLE);
                    viewTouch01b.setVisibility(View.INVISIBLE);
                    viewTouch02.setVisibility(View.INVISIBLE);
                    viewTouch03.setVisibility(View.INVISIBLE);
                    viewTouch04a.setVisibility(View.INVISIBLE);
                    viewTouch04b.setVisibility(View.INVISIBLE);
                    button_close.setVisibility(View.VISIBLE);
                }
            });

            setBannerPosition(bannerContainer, false);
            // The close button goes to its lower position, 90 dp from the top.
            setCloseButtonPosition(false);

        } else {
            if (isHamsterSleeping) {
                isHamsterSleeping = false;
                stopSound();

                try {
                    startAnimation(R.raw.mp4_30, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            playAnimationDuringSoundOrDuringAnimation(sound13, R.raw.mp4_32);
                        }
                    }, null);
                } catch (IOException e) {
                    playMainAnimation(false);
                }
            } else {
                playAnimationDuringSoundOrDuringAnimation(sound13, R.raw.mp4_32);
            }
        }
    }

    /**
     * Hides the bars, stops sound, voice and recorder, and sets isGame so that onResume on return
     * makes the next close skip the interstitial.
     */
    @OnClick(R.id.button_games)
    void button_games() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layoutBottomButtons.setVisibility(View.GONE);
                layoutRightButtons.setVisibility(View.GONE);
                layoutLeftButtons.setVisibility(View.GONE);
            }
        });
        stopSound();
        cancelVoicePlaying();
        cancelThreadRecording();

        isMusicAnimation = false;
        isGame = true;

        Intent intent;
        intent = new Intent(this, ChooseGameActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the cross-promotion screen without stopping any clip here; onPause does that teardown.
     */
    @OnClick(R.id.button_more_games)
    void button_more_games() {
        startActivity(new Intent(this, CrosspromoActivity.class));
    }

    /**
     * Music buttons ignore taps while a music clip is active; the toggle runs before the clip so
     * isMusicAnimation is already true when the prepared listener checks it.
     */
    @OnClick(R.id.button_music1)
    void button_music1() {
        if (!isMusicAnimation) {
            EventGrabber.getInstance().sendAppEvent("select_content", "mp4_17");
            changeButtonsVisibilityDuringMusicAnimation();
            playAnimationDuringSound(sound04, R.raw.mp4_17, null);
            setBannerPosition(bannerContainer, false);
            setCloseButtonPosition(false);

            // Only this music button sets the flag.
            isNeedToSetBannerTopAfterClicked = true;
        }
    }

    @OnClick(R.id.button_music2)
    void button_music2() {
        if (!isMusicAnimation) {
            EventGrabber.getInstance().sendAppEvent("select_content", "mp4_18");
            changeButtonsVisibilityDuringMusicAnimation();
            playAnimationDuringSound(sound05, R.raw.mp4_18, null);
            setBannerPosition(bannerContainer, false);
            setCloseButtonPosition(false);
        }
    }

    @OnClick(R.id.button_music3)
    void button_music3() {
        if (!isMusicAnimation) {
            EventGrabber.getInstance().sendAppEvent("select_content", "mp4_19");
            changeButtonsVisibilityDuringMusicAnimation();
            playAnimationDuringSound(sound06, R.raw.mp4_19, null);
            setCloseButtonPosition(false);
            setBannerPosition(bannerContainer, false);
        }
    }

    @OnClick(R.id.button_music4)
    void button_music4() {
        if (!isMusicAnimation) {
            EventGrabber.getInstance().sendAppEvent("select_content", "mp4_20");
            changeButtonsVisibilityDuringMusicAnimation();
            playAnimationDuringSound(sound07, R.raw.mp4_20, null);
            // Only this music button passes true, placing banner and close button in their top
            // position.
            setBannerPosition(bannerContainer, true);
            setCloseButtonPosition(true);
        }
    }

    @OnClick(R.id.button_music5)
    void button_music5() {
        if (!isMusicAnimation) {
            EventGrabber.getInstance().sendAppEvent("select_content", "mp4_21");
            changeButtonsVisibilityDuringMusicAnimation();
            playAnimationDuringSound(sound08, R.raw.mp4_21, null);
            setBannerPosition(bannerContainer, false);
            setCloseButtonPosition(false);
        }
    }

    @OnClick(R.id.button_music6)
    void button_music6() {
        if (!isMusicAnimation) {
            EventGrabber.getInstance().sendAppEvent("select_content", "mp4_22");
            changeButtonsVisibilityDuringMusicAnimation();
            playAnimationDuringSound(sound09, R.raw.mp4_22, null);
            setBannerPosition(bannerContainer, false);
            setCloseButtonPosition(false);
        }
    }

    /**
     * Acts only when both the Future and the recorder exist; clearing both makes
     * resumeThreadRecording later build a fresh recorder through startThreadRecording.
     */
    public void cancelThreadRecording() {
        Log.d("talking_harry", "cancelThreadRecording");
        if (currentRecordingThread != null) {
            if (soundRecorder != null) {
                soundRecorder.cancel();
                soundRecorder = null;
                currentRecordingThread = null;
            }
        }
    }

    /**
     * Both ear zones share this handler: one clip, then the idle loop, then recording is started
     * or resumed outside eating and music mode.
     */
    @OnClick({R.id.viewTouch01a, R.id.viewTouch01b})
    void ears() {
        cancelVoicePlaying();
        cancelThreadRecording();
        isMusicAnimation = false;

        try {
            startAnimation(R.raw.mp4_6, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playMainAnimation(false);
                    if (!isDinner && !isMusicAnimation) {
                        if (!isThreadRecordingStarted) {
                            startThreadRecording();
                            isThreadRecordingStarted = true;
                        } else {
                            resumeThreadRecording();
                        }
                    }
                }
            }, null);

        } catch (IOException e) {
            playMainAnimation(false);
        }
    }

    @OnClick({R.id.viewTouch04a, R.id.viewTouch04b})
    void hands() {
        cancelVoicePlaying();
        cancelThreadRecording();
        isMusicAnimation = false;

        // Picks one of three clips; if the pick equals the last one it calls itself to draw again.
        // Example: last mp4_15 and a roll of 1 redraws, and a roll of 0 plays mp4_14.
        switch (getRandNumber(0, 2)) {
            case 0:
                if (lastPlayedHandsAnimation != R.raw.mp4_14) {
                    try {
                        startAnimation(R.raw.mp4_14, new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                playMainAnimation(false);
                                if (!isDinner && !isMusicAnimation) {
                                    if (!isThreadRecordingStarted) {
                                        startThreadRecording();
                                        isThreadRecordingStarted = true;
                                    } else {
                                        resumeThreadRecording();
                                    }
                                }
                            }
                        }, null);
                    } catch (IOException e) {
                        playMainAnimation(false);
                    }
                    lastPlayedHandsAnimation = R.raw.mp4_14;
                } else {
                    hands();
                }
                break;
            case 1:
                if (lastPlayedHandsAnimation != R.raw.mp4_15) {
                    try {
                        startAnimation(R.raw.mp4_15, new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                playMainAnimation(false);
                                if (!isDinner && !isMusicAnimation) {
                                    if (!isThreadRecordingStarted) {
                                        startThreadRecording();
                                        isThreadRecordingStarted = true;
                                    } else {
                                        resumeThreadRecording();
                                    }
                                }
                            }
                        }, null);
                    } catch (IOException e) {
                        playMainAnimation(false);
                    }
                    lastPlayedHandsAnimation = R.raw.mp4_15;
                } else {
                    hands();
                }
                break;
            case 2:
                if (lastPlayedHandsAnimation != R.raw.mp4_16) {
                    try {
                        startAnimation(R.raw.mp4_16, new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                playMainAnimation(false);
                                if (!isDinner && !isMusicAnimation) {
                                    if (!isThreadRecordingStarted) {
                                        startThreadRecording();
                                        isThreadRecordingStarted = true;
                                    } else {
                                        resumeThreadRecording();
                                    }
                                }
                            }
                        }, null);
                    } catch (IOException e) {
                        playMainAnimation(false);
                    }
                    lastPlayedHandsAnimation = R.raw.mp4_16;
                } else {
                    hands();
                }
                break;
        }

    }

    @OnClick({R.id.viewTouch02})
    void head() {
        cancelVoicePlaying();
        cancelThreadRecording();
        isMusicAnimation = false;

        // By day it alternates between mp4_7 and mp4_8 rather than picking at random; by night a
        // tap only wakes a sleeping pet and otherwise does nothing more.
        if (!isNight) {

            if (lastPlayedHeadAnimation != R.raw.mp4_7) {
                try {
                    startAnimation(R.raw.mp4_7, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            playMainAnimation(false);
                            if (!isDinner && !isMusicAnimation) {
                                if (!isThreadRecordingStarted) {
                                    startThreadRecording();
                                    isThreadRecordingStarted = true;
                                } else {
                                    resumeThreadRecording();
                                }
                            }
                        }
                    }, null);
                } catch (IOException e) {
                    playMainAnimation(false);
                }
                lastPlayedHeadAnimation = R.raw.mp4_7;
            } else {
                try {
                    startAnimation(R.raw.mp4_8, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            playMainAnimation(false);
                            if (!isDinner && !isMusicAnimation) {
                                if (!isThreadRecordingStarted) {
                                    startThreadRecording();
                                    isThreadRecordingStarted = true;
                                } else {
                                    resumeThreadRecording();
                                }
                            }
                        }
                    }, null);
                } catch (IOException e) {
                    playMainAnimation(false);
                }
                lastPlayedHeadAnimation = R.raw.mp4_8;
            }


            // Night
        } else {
            if (isHamsterSleeping) {
                wakeUpAnimation();
            }
        }
    }

    /**
     * Recorder callback that only logs.
     */
    @Override
    public void newSoundLoaded() {
        Log.d("talking_harry", "newSoundLoaded()");
    }

    /**
     * Ignored while a music exit is in progress; otherwise it behaves like the close button with
     * endOnBack set, so no interstitial is shown.
     */
    @Override
    public void onBackPressed() {
        if (!isBackPress) {
            endOnBack = true;
            button_close();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hamster);

        // Keep screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // View binding must come before any access to the bound views below.
        ButterKnife.bind(this);


        mContext = this;

        // Streaming mono 16-bit PCM track at 14000 Hz with a 14000-byte buffer.
        audioTrack = new AudioTrack(
                AudioManager.STREAM_MUSIC,
                14000,
                AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                14000,
                AudioTrack.MODE_STREAM);

        // Day or night is decided once per creation, and every handler reads it.
        isNight = VideoHelper.checkIsNight();

        // Touch zones are sized by margins as fractions of the screen. Example at 1080 × 1920: the
        // left ear gets margins 54, 480, 756, 1056, so it spans x 54 to 324 and y 480 to 864.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        RelativeLayout.LayoutParams layoutParamsViewTouch01a = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParamsViewTouch01a.setMargins((int) (width * 0.05), (int) (height * 0.25), (int) (width * 0.7), (int) (height * 0.55));
        viewTouch01a.setLayoutParams(layoutParamsViewTouch01a);

        RelativeLayout.LayoutParams layoutParamsViewTouch01b = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParamsViewTouch01b.setMargins((int) (width * 0.7), (int) (height * 0.25), (int) (width * 0.05), (int) (height * 0.55));
        viewTouch01b.setLayoutParams(layoutParamsViewTouch01b);

        RelativeLayout.LayoutParams layoutParamsViewTouch02 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParamsViewTouch02.setMargins((int) (width * 0.15), (int) (height * (0.3)), (int) (width * 0.15), (int) (height * 0.4));
        viewTouch02.setLayoutParams(layoutParamsViewTouch02);

        RelativeLayout.LayoutParams layoutParamsViewTouch03 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParamsViewTouch03.setMargins((int) (width * 0.25), (int) (height * (0.60)), (int) (width * 0.25), (int) (height * 0.15));
        viewTouch03.setLayoutParams(layoutParamsViewTouch03);

        RelativeLayout.LayoutParams layoutParamsViewTouch04a = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParamsViewTouch04a.setMargins((int) (0), (int) (height * (0.60)), (int) (width * 0.75), (int) (height * 0.15));
        viewTouch04a.setLayoutParams(layoutParamsViewTouch04a);

        RelativeLayout.LayoutParams layoutParamsViewTouch04b = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParamsViewTouch04b.setMargins((int) (width * 0.75), (int) (height * (0.60)), (int) (0), (int) (height * 0.15));
        viewTouch04b.setLayoutParams(layoutParamsViewTouch04b);


        // Seeds lastPlayed with a clip the idle roll never picks, so the first roll is used as
        // drawn.
        lastPlayed = R.raw.mp4_1;

        // Check Night
        if (isNight) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    button_dancing.setVisibility(View.GONE);
                    button_break_glass.setVisibility(View.GONE);
                }
            });
        } else {
            setButtonsClickable(false);
        }

        // Restores the flags saved in onSaveInstanceState; isDinner is not saved and isNight is
        // recomputed above.
        if (savedInstanceState != null) {
            isFirstTime = savedInstanceState.getBoolean("isFirstTime");
            isChangedOrientation = savedInstanceState.getBoolean("isChangedOrientation");
            soundToPlayNumber = savedInstanceState.getInt("soundToPlayNumber");
            animationToPlayNumber = savedInstanceState.getInt("animationToPlayNumber");

            isMusicAnimation = savedInstanceState.getBoolean("isMusicAnimation");

            isAfterAnimation = savedInstanceState.getBoolean("isAfterAnimation");

            isHamsterSleeping = savedInstanceState.getBoolean("isHamsterSleeping");

            isGame = savedInstanceState.getBoolean("isGame");
        }

        initWritePermission();

        // Premium hides the no-ads button; otherwise the banner is enabled through enableAdmob.
        if (mIsPremium) {
            button_no_ads.setVisibility(View.GONE);
        } else {
            enableAdmob(bannerContainer, false);
        }
        setBannerLayout(bannerContainer, button_no_ads);

        activity = this;
    }

    @Override
    protected void onPause() {
        // Teardown on pause: timer, voice, recorder, video and sound are stopped, then the surface
        // view is hidden.
        super.onPause();

        Log.d("talking_harry", "onPause");

        if (countDownTimerSoundLength != null) {
            countDownTimerSoundLength.cancel();
        }
        cancelVoicePlaying();
        cancelThreadRecording();
        stopAnimation();
        stopSound();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hiding the SurfaceView destroys its surface, and onResume shows it again so
                // surfaceCreated restarts the clips.
                surfaceViewVideo.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        // A granted audio request starts recording at once through threadRecording, without the
        // permission check in startThreadRecording.
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    threadRecording();
                } else {
                    Toast.makeText(this, "Cannot record audio without permission.", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_CODE_ASK_PERMISSIONS_WRITE:
                // For the storage request only a denial is acted on, with a toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(this, "Cannot write audio without permission.", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.d("talking_harry", "onResume " + isNight + " " + isHamsterSleeping + " " + mIsPremium);

        // Below API 26 the screen is locked to portrait.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Premium is read from preferences on every resume, so a purchase made elsewhere hides the
        // banner and no-ads button here.
        mIsPremium = Preferences.getBoolean(this, Preferences.Keys.Premium, false);
        if (mIsPremium) {
            bannerContainer.setVisibility(View.GONE);
            button_no_ads.setVisibility(View.GONE);
        }
        // Coming back from games sets endOnBack so the next close skips the interstitial; buttons
        // are not re-enabled on this path.
        if(isGame) {
            isGame = false;
            endOnBack = true;
            if (mIsPremium) {
                surfaceViewVideo.setVisibility(View.VISIBLE);
                surfaceViewVideo.getHolder().addCallback(this);
            } else {
                surfaceViewVideo.setVisibility(View.VISIBLE);
                surfaceViewVideo.getHolder().addCallback(this);
            }
        } else {
            surfaceViewVideo.setVisibility(View.VISIBLE);
            surfaceViewVideo.getHolder().addCallback(this);
            // After the first launch the buttons are clickable at once instead of waiting for the
            // greeting.
            if (!isFirstTime) {
                setButtonsClickable(true);
            }

            // When set, recording is marked as started and resumed outside eating mode, after an
            // interstitial for non-premium users.
            if (isAfterAnimation) {
                isAfterAnimation = false;
                isThreadRecordingStarted = true;

                if (mIsPremium) {
                    if (!isDinner) {
                        resumeThreadRecording();
                    }
                } else {
                    adsManager.showInterstitial(this, new ActionAdListener() {
                        @Override
                        public void startAction() {
                            if (!isDinner) {
                                resumeThreadRecording();
                            }
                        }
                    });
                }
            }
        }

    }

    /**
     * Saves the flags that onCreate restores when the activity is recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("isFirstTime", isFirstTime);
        savedInstanceState.putBoolean("isChangedOrientation", isChangedOrientation);
        savedInstanceState.putInt("soundToPlayNumber", soundToPlayNumber);
        savedInstanceState.putInt("animationToPlayNumber", animationToPlayNumber);

        savedInstanceState.putBoolean("isMusicAnimation", isMusicAnimation);

        savedInstanceState.putBoolean("isAfterAnimation", isAfterAnimation);

        savedInstanceState.putBoolean("isHamsterSleeping", isHamsterSleeping);

        savedInstanceState.putBoolean("isGame", isGame);
    }

    /**
     * Repeats the media and recorder teardown of onPause when the activity stops.
     */
    @Override
    protected void onStop() {
        super.onStop();

        cancelVoicePlaying();
        cancelThreadRecording();
        stopAnimation();
        stopSound();
    }

    /**
     * Pauses the current recorder if one exists; button_eating cancels it right after.
     */
    public void pauseThreadRecording() {
        Log.d("talking_harry", "pauseThreadRecording");
        if (soundRecorder != null) {
            soundRecorder.pause();
        }
    }

    @Override
    public void playCancel() {
    }

    /**
     * Recorder callback: returns to the idle loop once the current clip's remaining time has
     * passed. Example: a 4000 ms clip at position 1500 ms waits 2500 ms; the delayed task skips
     * the idle loop if a music clip has started meanwhile.
     */
    @Override
    public void playComplete() {
        Log.d("talking_harry", "playComplete()");

        // Nothing happens only when a music clip is active and the pet is also marked sleeping.
        if (!isMusicAnimation || !isHamsterSleeping) {

            if (mediaPlayer != null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isMusicAnimation) {
                            playMainAnimation(false);
                        }
                    }
                }, getSoundDuration(currentVideo) - mediaPlayer.getCurrentPosition());
            } else {
                playMainAnimation(false);
            }
            setButtonsClickable(true);
        }

    }

    /**
     * Recorder callback: loops mp4_1 by day or mp4_32 by night and makes the buttons clickable.
     */
    @Override
    public void recordComplete() {
        Log.d("talking_harry", "recordComplete()");

        if (!isNight) {
            playAnimationStill(R.raw.mp4_1, null, false);
            setButtonsClickable(true);
        } else {
            playAnimationStill(R.raw.mp4_32, null, false);
            setButtonsClickable(true);
        }
    }

    /**
     * Recorder callback: outside music mode it stops sound and video and loops the day or night
     * recording clip.
     */
    @Override
    public void recordStarted() {
        if (!isMusicAnimation) {
            stopSound();
            stopAnimation();

            if (!isNight) {
                playAnimationStill(R.raw.mp4_recording, null, false);
            } else {
                playAnimationStill(R.raw.mp4_recording_night, null, false);
            }
        }
    }

    /**
     * Resumes the current recorder, or when none exists starts one through the permission check in
     * startThreadRecording.
     */
    public void resumeThreadRecording() {
        Log.d("talking_harry", "resumeThreadRecording");
        if (soundRecorder != null) {
            soundRecorder.resume();
        } else {
            startThreadRecording();
        }
    }

    /**
     * Same pattern as hands(): one of three clips, redrawn on a repeat, then the idle loop and
     * recording outside eating and music mode.
     */
    @OnClick(R.id.viewTouch03)
    void stomach() {
        cancelVoicePlaying();
        cancelThreadRecording();
        isMusicAnimation = false;

        switch (getRandNumber(0, 2)) {
            case 0:
                if (lastPlayedStomachAnimation != R.raw.mp4_9) {
                    try {
                        startAnimation(R.raw.mp4_9, new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                playMainAnimation(false);
                                if (!isDinner && !isMusicAnimation) {
                                    if (!isThreadRecordingStarted) {
                                        startThreadRecording();
                                        isThreadRecordingStarted = true;
                                    } else {
                                        resumeThreadRecording();
                                    }
                                }
                            }
                        }, null);
                    } catch (IOException e) {
                        playMainAnimation(false);
                    }
                    lastPlayedStomachAnimation = R.raw.mp4_9;
                } else {
                    stomach();
                }
                break;

            case 1:
                if (lastPlayedStomachAnimation != R.raw.mp4_10) {
                    try {
                        startAnimation(R.raw.mp4_10, new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                playMainAnimation(false);
                                if (!isDinner && !isMusicAnimation) {
                                    if (!isThreadRecordingStarted) {
                                        startThreadRecording();
                                        isThreadRecordingStarted = true;
                                    } else {
                                        resumeThreadRecording();
                                    }
                                }
                            }
                        }, null);
                    } catch (IOException e) {
                        playMainAnimation(false);
                    }
                    lastPlayedStomachAnimation = R.raw.mp4_10;
                } else {
                    stomach();
                }
                break;

            case 2:
                if (lastPlayedStomachAnimation != R.raw.mp4_11) {
                    try {
                        startAnimation(R.raw.mp4_11, new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                playMainAnimation(false);
                                if (!isDinner && !isMusicAnimation) {
                                    if (!isThreadRecordingStarted) {
                                        startThreadRecording();
                                        isThreadRecordingStarted = true;
                                    } else {
                                        resumeThreadRecording();
                                    }
                                }
                            }
                        }, null);
                    } catch (IOException e) {
                        playMainAnimation(false);
                    }
                    lastPlayedStomachAnimation = R.raw.mp4_11;
                } else {
                    stomach();
                }
                break;
        }
    }

    /**
     * Logs only; size changes need no handling.
     */
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        Log.d("talking_harry", "surfaceChanged");
    }

    /**
     * Starts playback once the surface exists. Bars are shown unless in eating mode or after a
     * saved orientation change. By day the first call plays the greeting (mp4_1 with one of three
     * random sounds, timed by the video) and later calls resume recording and the idle loop; by
     * night only the head zone stays visible and a sleeping pet loops mp4_29 with a looping
     * sound14.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        Log.d("talking_harry", "surfaceCreated");

        if (!isDinner && !isChangedOrientation) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    button_close.setVisibility(View.GONE);
                    layoutBottomButtons.setVisibility(View.VISIBLE);
                    layoutRightButtons.setVisibility(View.VISIBLE);
                    layoutLeftButtons.setVisibility(View.VISIBLE);
                }
            });
        }

        if (!isNight) {
            if (isFirstTime) {
                isFirstTime = false;
                // Makes the greeting's timer take its length from the video instead of the sound.
                isBegin = true;
                switch (getRandNumber(0, 2)) {
                    case 0:
                        playAnimationDuringSound(sound01, R.raw.mp4_1, null);
                        break;
                    case 1:
                        playAnimationDuringSound(sound02, R.raw.mp4_1, null);
                        break;
                    case 2:
                        playAnimationDuringSound(sound03, R.raw.mp4_1, null);
                        break;
                }
            } else {
                resumeThreadRecording();
                playMainAnimation(false);
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    viewTouch01a.setVisibility(View.INVISIBLE);
                    viewTouch01b.setVisibility(View.INVISIBLE);
                    viewTouch02.setVisibility(View.VISIBLE);
                    viewTouch03.setVisibility(View.INVISIBLE);
                    viewTouch04a.setVisibility(View.INVISIBLE);
                    viewTouch04b.setVisibility(View.INVISIBLE);
                }
            });
            if (isHamsterSleeping) {
                playAnimationStill(R.raw.mp4_29, sound14, true);
            } else {
                playMainAnimation(false);
            }

        }
    }

    /**
     * The player is released and nulled because its display surface is gone; the bars hide until
     * surfaceCreated shows them again.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Log.d("talking_harry", "surfaceDestroyed");

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layoutBottomButtons.setVisibility(View.GONE);
                layoutRightButtons.setVisibility(View.GONE);
                layoutLeftButtons.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Recorder callback that returns to the idle loop.
     */
    @Override
    public void tooShort() {
        playMainAnimation(false);
    }
}
