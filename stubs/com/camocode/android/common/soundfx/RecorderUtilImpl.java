package com.camocode.android.common.soundfx;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.camocode.android.common.soundfx.MediaUtil.RECORDING_STATE;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Stand-in for RecorderUtilImpl of the outside sound library com.camocode.android.common.soundfx.
 * Listens on the microphone through AudioRecord, records from the moment the level rises above
 * LEVEL until it stays below it for SILENCE, saves the recording as a WAV file and plays it back
 * through AudioTrack. The callbacks run on the main thread.
 */
public class RecorderUtilImpl implements RecorderUtil {
    private static final int RATE = 44100;             // samples a second, mono, 16 bit
    private static final int CHUNK = RATE / 50;        // the level is judged 20 ms at a time
    private static final int LEVEL = 2000;             // a sample louder than this is sound
    private static final int SILENCE = RATE * 6 / 10;  // 600 ms below LEVEL ends a recording
    private static final int GRAIN = RATE / 50;        // playback is pieced from 20 ms grains

    private final Handler main = new Handler(Looper.getMainLooper());
    private CallbackRecorder callback;
    private long minSamples;
    private int maxSamples;
    private String wavPath;
    private volatile Thread listener; // the thread that listens now
    private volatile Thread player;   // the thread that plays now
    private boolean paused;
    private short[] recorded;
    private short[] sound;

    @Override
    public void initRecorder(CallbackRecorder callback, long minMillis, long maxMillis, String wavPath) {
        this.callback = callback;
        this.minSamples = minMillis * RATE / 1000;
        this.maxSamples = (int) (maxMillis * RATE / 1000);
        this.wavPath = wavPath;
        listen();
    }

    private void listen() {
        listener = new Thread(this::record);
        listener.start();
    }

    private void record() {
        int size = Math.max(CHUNK * 2, AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT));
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        audioRecord.startRecording();
        report(RECORDING_STATE.STATE_INIT);
        short[] chunk = new short[CHUNK];
        short[] take = null;
        int length = 0;
        int lastLoud = 0; // the end of the last loud chunk in take
        while (listener == Thread.currentThread()) {
            int read = audioRecord.read(chunk, 0, CHUNK);
            boolean loud = false;
            for (int i = 0; i < read; i++) {
                loud |= Math.abs(chunk[i]) > LEVEL;
            }
            if (take == null) {
                if (!loud) {
                    continue;
                }
                take = new short[maxSamples];
                length = 0;
                report(RECORDING_STATE.STATE_WRITING);
            }
            read = Math.min(read, take.length - length);
            System.arraycopy(chunk, 0, take, length, read);
            length += read;
            if (loud) {
                lastLoud = length;
            }
            if (length == take.length || length - lastLoud >= SILENCE) {
                if (lastLoud >= minSamples) {
                    break;
                }
                take = null;
                report(RECORDING_STATE.STATE_RESET);
                report(RECORDING_STATE.STATE_INIT);
            }
        }
        audioRecord.stop();
        audioRecord.release();
        if (listener == Thread.currentThread()) { // ended by a recording, not by pause or cancel
            recorded = Arrays.copyOf(take, lastLoud);
            save();
            report(RECORDING_STATE.STATE_PLAYING);
        }
    }

    private void save() {
        ByteBuffer wav = ByteBuffer.allocate(44 + recorded.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + recorded.length * 2).put("WAVEfmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(recorded.length * 2);
        wav.asShortBuffer().put(recorded);
        try (FileOutputStream out = new FileOutputStream(wavPath)) {
            out.write(wav.array());
        } catch (IOException e) {
            Log.e("RecorderUtil", "Cannot write " + wavPath, e);
        }
    }

    private void report(RECORDING_STATE state) {
        post(() -> callback.changeRecorderState(state));
    }

    /** Runs r on the main thread, unless pause, cancel or playCancel has stopped the thread asking. */
    private void post(Runnable r) {
        Thread from = Thread.currentThread();
        main.post(() -> {
            if (from == listener || from == player) {
                r.run();
            }
        });
    }

    @Override
    public void loadNewSound() {
        sound = recorded;
        callback.newSoundLoaded();
    }

    /**
     * Each output grain reads the recording from where rate has got to, stepping by pitch: the
     * sound is pitch times higher and rate times shorter.
     */
    @Override
    public void playRecord(float pitch, float rate, float volume) {
        short[] out = new short[(int) (sound.length / rate)];
        for (int i = 0; i < out.length; i++) {
            int grain = i / GRAIN * GRAIN;
            int from = Math.min((int) (grain * rate + (i - grain) * pitch), sound.length - 1);
            out[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sound[from] * volume));
        }
        player = new Thread(() -> play(out));
        player.start();
    }

    private void play(short[] samples) {
        byte[] bytes = new byte[samples.length * 2];
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(samples);
        int size = AudioTrack.getMinBufferSize(RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, size, AudioTrack.MODE_STREAM);
        track.play();
        for (int at = 0; at < bytes.length && player == Thread.currentThread(); at += size) {
            track.write(bytes, at, Math.min(size, bytes.length - at));
        }
        while (player == Thread.currentThread() && track.getPlaybackHeadPosition() < samples.length) {
            SystemClock.sleep(10);
        }
        track.release();
        post(() -> {
            callback.playComplete();
            listen();
        });
    }

    @Override
    public void playCancel() {
        player = null;
    }

    @Override
    public void cancel() {
        listener = null;
        player = null;
    }

    @Override
    public void pause() {
        cancel();
        paused = true;
        callback.changeRecorderState(RECORDING_STATE.STATE_PAUSED);
    }

    @Override
    public void resume() {
        if (paused) {
            paused = false;
            listen();
        }
    }
}
