package com.ixneren.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The machine code sent to the server: a random id made once per install and kept in preferences.
 */
public class DeviceUtils {

    private static final String PREFS = "qxq_device";
    private static final String KEY = "device_id";

    public static synchronized String getDeviceId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY, "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY, id).apply();
        }
        return id;
    }
}
