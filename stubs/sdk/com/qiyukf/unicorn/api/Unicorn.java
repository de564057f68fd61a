// Stand-in for com.qiyukf.unicorn.api.Unicorn (NetEase Qiyu customer-service SDK, which no registry here serves): customer service has no host here, so there is no chat:
// openServiceActivity() opens nothing and logs that; setUserInfo() keeps the user; logout() forgets it.
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.util.Log;

public final class Unicorn {

    private static final String TAG = "Unicorn";
    private static YSFUserInfo sUserInfo;

    private Unicorn() {
    }

    public static boolean setUserInfo(YSFUserInfo userInfo) {
        sUserInfo = userInfo;
        return true;
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        Log.w(TAG, "customer service has no host here: \"" + title + "\" is not opened (user "
                + (sUserInfo != null ? sUserInfo.userId : null) + ")");
    }

    public static void logout() {
        sUserInfo = null;
    }

    public static void clearCache() {
    }
}
