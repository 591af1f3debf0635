/*
 * Adapts the library recorder to a SoundRecorderListener. run() makes sure the output folder
 * exists and starts the recorder with this object as callback. Recorder state changes arrive at
 * changeRecorderState, which drops any change MediaUtil does not allow from the last accepted
 * state and maps the rest to listener calls. A finished recording loads the new sound, and once
 * that load is reported, playback starts 200 ms later. cancel() drops the recorder, after which
 * pause, resume, loading and the delayed playback skip it.
 */
package com.jalbeza.app.talking_harry.tools;

import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.camocode.android.common.soundfx.MediaUtil;
import com.camocode.android.common.soundfx.RecorderUtil;
import com.camocode.android.common.soundfx.RecorderUtilImpl;
import com.jalbeza.app.talking_harry.Const;

import java.io.File;

public class SoundRecorder implements Const, Runnable, RecorderUtil.CallbackRecorder {

    SoundRecorderListener soundRecorderListener;
    RecorderUtil recorderUtil = null;
    /**
     * The first accepted change depends on what MediaUtil allows from the paused state.
     */
    MediaUtil.RECORDING_STATE lastRecordingState = MediaUtil.RECORDING_STATE.STATE_PAUSED;

    public SoundRecorder(SoundRecorderListener recorderListener) {
        this.soundRecorderListener = recorderListener;
        recorderUtil = new RecorderUtilImpl();
    }

    @Override
    public void changeRecorderState (MediaUtil.RECORDING_STATE recordingState) {
        Log.i("talking_harry", "SoundRecorder changeRecorderState");
        // A refused change returns early and also leaves lastRecordingState unchanged.
        if (!canChangeRecordingState(recordingState)) {
            Log.i("talking_harry", "not contains, return");
            return;
        }
        Log.i("talking_harry", "contains, continue to switch");
        switch (recordingState) {
		case STATE_INIT:
			// Going back to INIT counts as too short only when recording was under way; INIT from
			// any other state reports nothing.
			if(lastRecordingState.equals(MediaUtil.RECORDING_STATE.STATE_RECORDING)) {
				tooShort();
			}
			break;
		case STATE_RESET:
			// A reset is always reported to the listener as too short.
			tooShort();
			break;
		case STATE_PLAYING:
			// Entering playback means the recording ended, which triggers recordComplete and so
			// the loading of the new sound.
			recordComplete();
			break;
		case STATE_WRITING:
			// WRITING marks the start of recording for the listener.
			recordStarted();
			break;
		default:
			break;
		}
        // Only changes that passed the check are remembered, so the next check compares against
        // the last accepted state.
        lastRecordingState = recordingState;
    }

    @Override
    public void newSoundLoaded() {
        Log.i("talking_harry", "SoundRecorder: newSoundLoaded()");
        soundRecorderListener.newSoundLoaded();
        // The no-argument Handler binds to the calling thread's Looper, so this callback must
        // arrive on a thread that has one or the constructor throws.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The field is read when the delayed task runs, so a cancel within the 200 ms
                // clears it and the playback is skipped.
                RecorderUtil recorderUtil = SoundRecorder.this.recorderUtil;
                if (recorderUtil != null)
                {
                    recorderUtil.playRecord(1.5f, 2.0f, 2.0f);
                }
            }
        }, 200);
    }

    @Override
    public void recordComplete() {
        Log.i("talking_harry", "SoundRecorder: recordComplete()");
        // The listener hears of the completed recording before the load starts; the load then
        // leads to newSoundLoaded.
        soundRecorderListener.recordComplete();
        if (recorderUtil != null) {
            recorderUtil.loadNewSound();
        }
    }

    @Override
    public void recordStarted() {
        soundRecorderListener.recordStarted();
    }

    @Override
    public void playCancel() {
        Log.i("talking_harry", "SoundRecorder: playCancel()");
        // Playback is stopped in the recorder before the listener is told.
        recorderUtil.playCancel();
        soundRecorderListener.playCancel();
    }

    @Override
    public void playComplete () {
        Log.i("talking_harry", "SoundRecorder: playComplete()");
        soundRecorderListener.playComplete();
    }

    @Override
    public void tooShort() {
        Log.i("talking_harry", "SoundRecorder: tooShort()");
        soundRecorderListener.tooShort();
    }

    public void cancel() {
        Log.i("talking_harry", "SoundRecorder: cancel()");
        if (recorderUtil != null)
        {
            recorderUtil.cancel();
        }
        // Clearing the field is what makes the null checks in pause, resume, recordComplete and
        // the delayed playback skip the recorder.
        recorderUtil = null;
    }

    public void pause() {
        Log.i("talking_harry", "SoundRecorder: pause()");
        if (recorderUtil != null)
        {
            recorderUtil.pause();
        }
    }

    public void resume() {
        Log.i("talking_harry", "SoundRecorder: resume()");
        if (recorderUtil != null)
        {
            recorderUtil.resume();
        }
    }

    @Override
    public void run() {
        Log.i("talking_harry", "SoundRecorder: run()");
        // The folder sits under the external storage root and is created when missing; each run
        // passes the same file path.
        String dir = Environment.getExternalStorageDirectory().getPath();
        File rootFolder = new File(dir, "Fluffy");
        if (!rootFolder.exists())
        {
            rootFolder.mkdirs();
        }
        // The recorder calls back into this object, so its state changes and sound events all come
        // through the methods above.
        recorderUtil.initRecorder(this, 500L, 15000L,
                rootFolder.getAbsolutePath() + "/fluffyRecord.wav");
        Log.i("talking_harry", "SoundRecorder: after recorderUtil.startRecording()");
    }

    private boolean canChangeRecordingState (MediaUtil.RECORDING_STATE recordingState) {
        Log.i("talking_harry", "canChangeRecordingState? lastState: "+
                lastRecordingState+", state: "+recordingState);
        // MediaUtil decides whether the new state is allowed after the last accepted one.
        if (MediaUtil.contains(lastRecordingState, recordingState)) {
            Log.i("talking_harry", "YES");
            return true;
        } else {
            Log.i("talking_harry", "NO");
            return false;
        }
    }
}
