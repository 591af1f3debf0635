/*
 * Robolectric tests that drive HamsterActivity by the clock, by taps and by a fake microphone, and
 * check which clip and sound it plays. start(hour) sets the default time zone so the local hour
 * equals hour and builds the activity into controller and hamster; it must run first, because
 * every helper and tearDown use them. setUp makes each raw clip's data source named by its package
 * offset and gives every media file a length of 1000 ms. As a result clip(id) gives a source equal
 * to the one the activity sets, and idle(1000) lets any one clip finish.
 */
package com.jalbeza.app.talking_harry.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import com.jalbeza.app.talking_harry.Const;
import com.jalbeza.app.talking_harry.R;
import com.jalbeza.app.talking_harry.helpers.Preferences;
import com.jalbeza.app.talking_harry.mini_games.activities.AndroidLauncher;
import com.jalbeza.app.talking_harry.mini_games.activities.ChooseGameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class HamsterActivityTest {
    /**
     * Sample rate of the fake microphone, in samples per second.
     */
    private static final int RATE = 44100;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The default zone from before the test: start changes it and tearDown puts this one back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private ActivityController<HamsterActivity> controller;
    private HamsterActivity hamster;

    @Before
    public void setUp() {
        // a raw clip is read from the package by offset, so that offset names it; every clip and sound lasts 1 s
        DataSource.setFileDescriptorTransform((fd, offset) -> "package@" + offset);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy(); // stops listening
        TimeZone.setDefault(zone);
    }

    @Test
    public void buyingNoAdsMakesTheUserPremiumAndHidesTheNoAdsButton() {
        start(12);
        assertEquals(View.VISIBLE, hamster.button_no_ads.getVisibility());
        click(hamster.button_no_ads); // the store's flow never completes by itself
        assertFalse(Preferences.getBoolean(hamster, Preferences.Keys.Premium, false));
        // Reports the purchase as finished straight to the billing manager, as the store's
        // callback would.
        hamster.billingManager.purchaseCompleted(Const.SKU_no_ads_10);
        assertTrue(Preferences.getBoolean(hamster, Preferences.Keys.Premium, false));
        assertEquals(View.GONE, hamster.button_no_ads.getVisibility());
    }

    @Test
    public void byDayTheGreetingThenTheIdleLoopAndEachZoneAndButtonPlaysItsClip() {
        start(12);
        assertEquals(clip(R.raw.mp4_1), video());
        assertTrue(Arrays.asList(R.raw.sound01, R.raw.sound02, R.raw.sound03).contains(sound()));
        for (int i = 0; i < 5; i++) { // the bar's five buttons share the 320dp screen
            // 320 / 5 = 64 for each button.
            assertEquals(64, hamster.layoutBottomButtons.getChildAt(i).getWidth());
        }
        // The head zone ignores taps while the greeting plays and becomes clickable once the idle
        // clip starts.
        assertFalse(hamster.viewTouch02.isClickable());

        idle(1000); // the greeting lasts as long as its clip
        assertEquals(clip(R.raw.mp4_2), video());
        assertTrue(hamster.viewTouch02.isClickable());
        idle(2000); // the idle clip twice, then one of the extra clips
        assertTrue(Arrays.asList(clip(R.raw.mp4_3), clip(R.raw.mp4_4), clip(R.raw.mp4_5)).contains(video()));

        // Each tap replaces the current clip at once. Two taps on viewTouch02 give two different
        // clips, and zones 03 and 04b each pick from three clips.
        click(hamster.viewTouch01a);
        assertEquals(clip(R.raw.mp4_6), video());
        click(hamster.viewTouch02);
        assertEquals(clip(R.raw.mp4_7), video());
        click(hamster.viewTouch02);
        assertEquals(clip(R.raw.mp4_8), video());
        click(hamster.viewTouch03);
        assertTrue(Arrays.asList(clip(R.raw.mp4_9), clip(R.raw.mp4_10), clip(R.raw.mp4_11)).contains(video()));
        click(hamster.viewTouch04b);
        assertTrue(Arrays.asList(clip(R.raw.mp4_14), clip(R.raw.mp4_15), clip(R.raw.mp4_16)).contains(video()));
        click(hamster.button_dancing);
        assertEquals(clip(R.raw.mp4_23), video());
        click(hamster.button_break_glass);
        assertEquals(clip(R.raw.mp4_24), video());
        // When the glass clip's second is over, the idle clip returns.
        idle(1000);
        assertEquals(clip(R.raw.mp4_2), video());

        // Eating swaps the bottom bar for the food bar.
        click(hamster.button_eating);
        assertEquals(View.VISIBLE, hamster.layoutBottomButtonsEating.getVisibility());
        assertEquals(View.GONE, hamster.layoutBottomButtons.getVisibility());
        click(hamster.button_eat3);
        assertEquals(clip(R.raw.mp4_27), video());
        click(hamster.button_close); // the no-ad interstitial, then back to the hamster
        assertEquals(View.GONE, hamster.layoutBottomButtonsEating.getVisibility());
        assertEquals(View.VISIBLE, hamster.layoutBottomButtons.getVisibility());
        assertEquals(clip(R.raw.mp4_2), video());

        click(hamster.button_games);
        assertEquals(ChooseGameActivity.class.getName(), opened().getComponent().getClassName());
        click(hamster.button_more_apps);
        assertEquals(CrosspromoActivity.class.getName(), opened().getComponent().getClassName());
    }

    @Test
    public void byNightTheHamsterSleepsUntilItsHeadIsTapped() {
        // At 22:00 the hamster starts asleep, with the sleeping clip and a looping sound, and with
        // the dancing button and zone 03 hidden.
        start(22);
        assertEquals(clip(R.raw.mp4_29), video());
        assertEquals(R.raw.sound14, sound());
        assertTrue(soundPlayer().isLooping());
        assertEquals(View.GONE, hamster.button_dancing.getVisibility());
        assertEquals(View.INVISIBLE, hamster.viewTouch03.getVisibility());

        // A head tap wakes it through mp4_30, then mp4_31 and mp4_33, one second each.
        click(hamster.viewTouch02);
        assertEquals(clip(R.raw.mp4_30), video());
        idle(1000);
        assertEquals(clip(R.raw.mp4_31), video());
        idle(1000);
        assertEquals(clip(R.raw.mp4_33), video());
    }

    @Test
    public void aSongEndsWithTheRateScreenAtMostOnceADay() {
        start(12);
        idle(1000);
        click(hamster.button_music1);
        assertEquals(clip(R.raw.mp4_17), video());
        assertEquals(R.raw.sound04, sound());
        assertEquals(View.VISIBLE, hamster.button_close.getVisibility());
        assertEquals(View.GONE, hamster.layoutBottomButtons.getVisibility());
        idle(1000); // the song ends by itself
        assertEquals(View.GONE, hamster.button_close.getVisibility());
        // A song that plays to its end opens no rate screen.
        assertEquals(null, opened());

        click(hamster.button_music2);
        assertEquals(clip(R.raw.mp4_18), video());
        // Closing a song early opens the rate screen through AndroidLauncher with the RATE_DIALOG
        // game type.
        click(hamster.button_close);
        Intent rate = opened();
        assertEquals(AndroidLauncher.class.getName(), rate.getComponent().getClassName());
        assertEquals(AndroidLauncher.RATE_DIALOG, rate.getIntExtra(AndroidLauncher.GAME_TYPE, 0));

        // the rate screen notes the day it was shown
        app.getSharedPreferences("Rate", Context.MODE_PRIVATE).edit()
                .putInt("pref_last_opened_day", Calendar.getInstance().get(Calendar.DAY_OF_MONTH)).commit();
        // With today's day stored, neither a finished song nor a closed one opens the rate screen,
        // and the idle clip resumes.
        click(hamster.button_music6);
        idle(1000);
        click(hamster.button_music4);
        click(hamster.button_close);
        assertEquals(null, opened());
        assertEquals(clip(R.raw.mp4_2), video());
    }

    @Test
    public void theHamsterRepeatsWhatItHearsInItsOwnVoice() {
        // Granted before start, so the activity finds the permission already in place.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // the microphone hears 0.5 s of silence, 0.8 s of a 440 Hz tone, then silence
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Sample counter starting at -22050, so the first half second of reads is silence.
            int at = -RATE / 2;

            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, at++) {
                    // From sample 0 up to 35280 (0.8 s), each sample is a 440 Hz sine with
                    // amplitude 6000, and every other sample is 0.
                    buffer[offset + i] = at >= 0 && at < RATE * 8 / 10 ? (short) (6000 * Math.sin(2 * Math.PI * 440 * at / RATE)) : 0;
                }
                // Each read costs at least a millisecond of real time, so the microphone is read
                // at a bounded pace.
                sleep(1);
                return size;
            }
        });
        start(12);
        idle(1000); // the greeting ends and the hamster listens

        // Polled in wall time because these changes come from reads of the audio source and not
        // only from looper time; the clip goes to recording, then to talking, then back to idle.
        waitFor(() -> clip(R.raw.mp4_recording).equals(video()));
        waitFor(() -> clip(R.raw.mp4_1).equals(video())); // talking while the recording plays back
        waitFor(() -> clip(R.raw.mp4_2).equals(video()));
    }

    /**
     * Worked example: at 20:00 UTC, hour 12 gives ((12 - 20) % 24 + 24) % 24 = 16, which is above
     * 14 and so becomes -8, giving zone GMT-08:00 and a local hour of 12.
     */
    private void start(int hour) {
        int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        int offset = ((hour - utc) % 24 + 24) % 24;
        // Offsets 15 to 23 become -9 to -1, so the zone string stays between GMT-09:00 and
        // GMT+14:00.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset > 14 ? offset - 24 : offset)));
        controller = Robolectric.buildActivity(HamsterActivity.class).setup();
        hamster = controller.get();
        // The test calls the surface callback itself, with the activity's own holder.
        hamster.surfaceCreated(hamster.surfaceViewVideo.getHolder());
        // Runs the work that setup and the callback posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen the hamster opened, passing over its permission requests. */
    private Intent opened() {
        Intent intent;
        do {
            // Intents with no component are passed over; null means nothing else was started.
            intent = shadowOf(app).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    private void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void idle(long millis) {
        // Runs 10 ms past the requested time, so events due exactly at its end have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis + 10));
    }

    private void waitFor(BooleanSupplier condition) {
        // Gives up after 10 s of wall time, failing through the assertion.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end);
            // Advances the looper 10 ms on each pass, then sleeps 5 ms so the microphone's reads
            // move on in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            sleep(5);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag rather than dropping it.
            Thread.currentThread().interrupt();
        }
    }

    private DataSource video() {
        // Reads the activity's private video player field and its current source.
        return shadowOf((MediaPlayer) ReflectionHelpers.getField(hamster, "mediaPlayer")).getDataSource();
    }

    private MediaPlayer soundPlayer() {
        return ReflectionHelpers.getField(hamster, "mediaPlayerSound");
    }

    private int sound() {
        // The resource id the sound player was set to play.
        return shadowOf(soundPlayer()).getSourceResId();
    }

    private DataSource clip(int id) {
        AssetFileDescriptor afd = app.getResources().openRawResourceFd(id);
        // Given setUp's transform, this equals the activity's source for the same resource, since
        // both are named by its package offset.
        DataSource clip = DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        try {
            afd.close();
        } catch (java.io.IOException ignored) {
        }
        return clip;
    }
}
