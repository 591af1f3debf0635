package com.jalbeza.app.talking_harry.tools;

/**
 * Callbacks through which SoundRecorder reports recording and playback events to its owner.
 */
public interface SoundRecorderListener {

	void recordComplete();

    void playComplete();

    void newSoundLoaded();

    void playCancel();

    void recordStarted();

    void tooShort();
}
