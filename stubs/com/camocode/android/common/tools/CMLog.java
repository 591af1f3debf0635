package com.camocode.android.common.tools;

/** Stand-in for the maker's logger switch (com.camocode.android.common.tools.CMLog). */
public class CMLog {
    private static boolean loggerEnabled = true;

    public static void setLoggerEnabled(boolean enabled) {
        loggerEnabled = enabled;
    }
}
