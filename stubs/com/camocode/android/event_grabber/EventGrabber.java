package com.camocode.android.event_grabber;

import android.util.Log;

/**
 * Stand-in for the maker's event reporting library (com.camocode.android.event_grabber): an event
 * is only written to the log.
 */
public class EventGrabber {
    private static final EventGrabber instance = new EventGrabber();

    public static EventGrabber getInstance() {
        return instance;
    }

    public void sendAppEvent(String name, String value) {
        Log.d("EventGrabber", name + ": " + value);
    }
}
