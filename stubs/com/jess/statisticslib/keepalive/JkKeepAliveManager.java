// Stand-in for the maker's statistics library (not served): the statistics set-up does nothing.
package com.jess.statisticslib.keepalive;

import android.content.Context;

public class JkKeepAliveManager {

    public static void initTjConfig(Context context, String appId) {
    }
}
