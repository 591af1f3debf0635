/*
 * Feeds SoundRecorder synthetic microphone input through Robolectric's AudioRecord source and
 * records each listener callback name in the order it arrives. A 0.3 s tone surrounded by silence
 * should produce only recordStarted followed by tooShort. waitFor advances the main looper until
 * the expected callback shows up or 10 real seconds pass.
 */
package com.jalbeza.app.talking_harry.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SoundRecorderTest {
    /**
     * Samples per second, used to turn durations into sample counts: RATE * 3 / 10 is 13230
     * samples, or 0.3 s.
     */
    private static final int RATE = 44100;
    private final List<String> events = new ArrayList<>();
    /**
     * Each callback appends its own name, so the list shows both which events fired and in what
     * order.
     */
    private final SoundRecorder recorder = new SoundRecorder(new SoundRecorderListener() {
        public void recordComplete() { events.add("recordComplete"); }
        public void playComplete() { events.add("playComplete"); }
        public void newSoundLoaded() { events.add("newSoundLoaded"); }
        public void playCancel() { events.add("playCancel"); }
        public void recordStarted() { events.add("recordStarted"); }
        public void tooShort() { events.add("tooShort"); }
    });

    @After
    public void stop() {
        // Cancelling after each test stops any recording that is still running before the next
        // test starts.
        recorder.cancel();
    }

    @Test
    public void aBurstUnderHalfASecondIsTooShort() {
        // A 13230-sample tone lasts 0.3 s, which is under the half-second minimum, so the
        // recording is rejected as too short.
        speak(RATE * 3 / 10);

        waitFor("tooShort");
        assertEquals(Arrays.asList("recordStarted", "tooShort"), events);
    }

    /** Feeds the microphone 1 s of silence, a 440 Hz tone of the given length, then silence. */
    private void speak(int burst) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // The counter starts at -RATE, so the first 44100 samples are silent. The tone fills
            // samples 0 up to burst - 1, and everything after that is silent again.
            int at = -RATE;

            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, at++) {
                    // This is a 440 Hz sine with amplitude 6000. At at = 0 the sample is 0, and
                    // every sample outside the burst is 0.
                    buffer[offset + i] = at >= 0 && at < burst ? (short) (6000 * Math.sin(2 * Math.PI * 440 * at / RATE)) : 0;
                }
                try {
                    // A 1 ms pause on every read keeps the reading thread from spinning through
                    // the input with no delay.
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        recorder.run();
    }

    private void waitFor(String event) {
        // The wait has a 10 s real-time limit. Each round advances the main looper 50 ms, so
        // callbacks posted to it can run, then sleeps 5 ms for the recorder's thread.
        long end = System.currentTimeMillis() + 10000;
        while (!events.contains(event)) {
            assertTrue("no " + event + " in " + events, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
