// Stand-in for the Qiyu customer-service SDK's Unicorn (a service not rebuilt here): init and user info are accepted, and
// opening the chat says that online customer service is not available.
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.widget.Toast;

public class Unicorn {

    public static boolean init(Context context, String appKey, YSFOptions options, UnicornImageLoader imageLoader) {
        return true;
    }

    public static boolean setUserInfo(YSFUserInfo userInfo) {
        return true;
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        Toast.makeText(context, "此处无法使用在线客服", Toast.LENGTH_LONG).show();
    }
}
