// Stand-in for the maker's statistics library (not served): reports nothing.
package com.jess.statisticslib.click;

import android.content.Context;

public class MoveActionClick {
    private static final MoveActionClick INSTANCE = new MoveActionClick();

    public static MoveActionClick getInstance() {
        return INSTANCE;
    }

    /** No advertising id is read here. */
    public String getOAID(Context context) {
        return "";
    }

    public void postLogin(String method) {
    }

    public void postPay(int price, String payFrom, String planId, String planName, String appId, String userId,
                        String vipEndDate) {
    }
}
