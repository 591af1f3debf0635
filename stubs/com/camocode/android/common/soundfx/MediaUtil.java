package com.camocode.android.common.soundfx;

import java.util.EnumSet;

/**
 * Stand-in for MediaUtil of the outside sound library com.camocode.android.common.soundfx: the
 * recorder's states and which of them may follow which.
 */
public class MediaUtil {

    public enum RECORDING_STATE {
        STATE_PAUSED, STATE_INIT, STATE_RECORDING, STATE_RESET, STATE_PLAYING, STATE_WRITING
    }

    /**
     * Whether state may follow last: listening, writing, then too short or played, then listening
     * again; pausing at any time.
     */
    public static boolean contains(RECORDING_STATE last, RECORDING_STATE state) {
        switch (last) {
            case STATE_INIT:
                return EnumSet.of(RECORDING_STATE.STATE_WRITING, RECORDING_STATE.STATE_PAUSED).contains(state);
            case STATE_WRITING:
                return EnumSet.of(RECORDING_STATE.STATE_RESET, RECORDING_STATE.STATE_PLAYING,
                        RECORDING_STATE.STATE_PAUSED).contains(state);
            case STATE_RESET:
            case STATE_PLAYING:
                return EnumSet.of(RECORDING_STATE.STATE_INIT, RECORDING_STATE.STATE_PAUSED).contains(state);
            default:
                return state == RECORDING_STATE.STATE_INIT;
        }
    }
}
