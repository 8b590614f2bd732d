package com.ixneren.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Screen, time, text and file helpers.
 */
public class QxqUtils {

    /** Screen width in px. */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Screen height in px. */
    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** External storage root, without a trailing slash. */
    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** Formats a time given in seconds. */
    public static String longToTime(long seconds, String pattern) {
        return getDateToString(seconds * 1000, pattern);
    }

    /** Formats a time given in milliseconds. */
    public static String getDateToString(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** Milliseconds of the date at the start of the text ("2024-05-01 10:00" with "yyyy-MM-dd"); 0 if unreadable. */
    public static long date2TimeStamp(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    public static String getTime() {
        return getTime("yyyy-MM-dd HH:mm:ss");
    }

    public static String getTime(String pattern) {
        return getDateToString(System.currentTimeMillis(), pattern);
    }

    /** Puts the drawable on one side of the TextView, replacing the other compound drawables. */
    public static void setTextImage(Context context, int drawableRes, TextView textView, TextImage side) {
        Drawable d = ContextCompat.getDrawable(context, drawableRes);
        textView.setCompoundDrawablesWithIntrinsicBounds(
                side == TextImage.LEFT ? d : null, side == TextImage.TOP ? d : null,
                side == TextImage.RIGHT ? d : null, side == TextImage.BOTTOM ? d : null);
    }

    public static void copyText(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /** Deletes the file or directory with everything in it; null or missing does nothing. */
    public static boolean deleteDirectory(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirectory(child);
            }
        }
        return dir.delete();
    }
}
