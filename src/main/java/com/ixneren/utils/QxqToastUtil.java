package com.ixneren.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts through the application context given to init.
 */
public class QxqToastUtil {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static void showLongToast(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    public static void showShortToast(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    private static void show(String msg, int duration) {
        if (context != null) {
            Toast.makeText(context, msg == null ? "" : msg, duration).show();
        }
    }
}
