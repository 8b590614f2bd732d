// Stand-in for the maker's statistics library (not served): device helpers.
package com.jess.statisticslib.utils;

import android.content.Context;

public class JkUtils {

    /** The MAC text Android gives apps that may not read the real address. */
    public static String getUpperMac(Context context) {
        return "02:00:00:00:00:00";
    }
}
