// Stand-in for com.amap.api.services.core.ServiceSettings (AMap search SDK, which no registry here serves): the privacy consent calls; nothing is sent anywhere.
package com.amap.api.services.core;

import android.content.Context;

public final class ServiceSettings {

    private ServiceSettings() {
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }
}
