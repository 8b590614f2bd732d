package com.ixneren.utils;

import android.util.Log;

/**
 * Switchable logging of the in-house library.
 */
public class QxqLogUtil {

    private static boolean enabled;

    public static void init(boolean isEnabled) {
        enabled = isEnabled;
    }

    public static void e(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }
}
