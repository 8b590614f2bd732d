package com.ixneren.utils;

import android.content.Context;

/**
 * Key-value storage of the in-house library (SharedPreferences).
 */
public class QxqStorage {

    private static final String PREFS = "qxq_storage";

    /** "" when the key is absent. */
    public static String getString(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
    }
}
