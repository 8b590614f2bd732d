// Stand-in for the FoxSDK ad SDK (an ad service not rebuilt here): init does nothing.
package com.lechuan.midunovel.view;

import android.app.Application;

public class FoxSDK {
    public static void init(Application application) {
    }
}
