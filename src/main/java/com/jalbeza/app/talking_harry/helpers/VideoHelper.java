/*
 * Chooses background video resources from a background name and reports whether the device clock
 * shows night-time hours.
 */
package com.jalbeza.app.talking_harry.helpers;

import com.jalbeza.app.talking_harry.R;

import java.util.Calendar;

public class VideoHelper {
    private VideoHelper() {

    }

    /**
     * Uses the default time zone and the 24-hour field, so night runs from 20:00 to 06:59: hour 6
     * gives true, 7 gives false and 20 gives true.
     */
    public static Boolean checkIsNight() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        return (hour < 7) || (hour >= 20);
    }

    /**
     * Maps the name to an index from 1 to 5 and then to a raw resource. The match is exact and
     * case-sensitive, so "background 2" falls back to mp4_17. A null name throws
     * NullPointerException at the switch.
     */
    public static int getVideoForBackground(String background) {
        int choosenBg = -1;
        int videoId = R.raw.mp4_17; //used for "Background 1" and any unknown name

        switch (background) {
            case "Background 2":
                choosenBg = 1;
                break;
            case "Background 3":
                choosenBg = 2;
                break;
            case "Background 4":
                choosenBg = 3;
                break;
            case "Background 5":
                choosenBg = 4;
                break;
            case "Background 6":
                choosenBg = 5;
                break;
        }

        switch (choosenBg) {
            case 1:
                videoId = R.raw.mp4_18;
                break;
            case 2:
                videoId = R.raw.mp4_19;
                break;
            case 3:
                videoId = R.raw.mp4_20;
                break;
            case 4:
                videoId = R.raw.mp4_21;
                break;
            case 5:
                videoId = R.raw.mp4_22;
                break;
        }

        return videoId;
    }
}
