package com.camocode.android.common.soundfx;

/**
 * Stand-in for RecorderUtil of the outside sound library com.camocode.android.common.soundfx: a
 * recorder that listens, records what is said and plays it back changed.
 */
public interface RecorderUtil {

    interface CallbackRecorder {
        void changeRecorderState(MediaUtil.RECORDING_STATE recordingState);

        void newSoundLoaded();

        void recordComplete();

        void recordStarted();

        void playCancel();

        void playComplete();

        void tooShort();
    }

    /**
     * Starts listening. A recording lasts at least minMillis and at most maxMillis and is saved as
     * a WAV file at wavPath.
     */
    void initRecorder(CallbackRecorder callback, long minMillis, long maxMillis, String wavPath);

    /** Plays the loaded recording pitched by pitch, faster by rate, louder by volume. */
    void playRecord(float pitch, float rate, float volume);

    void loadNewSound();

    void playCancel();

    void cancel();

    void pause();

    void resume();
}
