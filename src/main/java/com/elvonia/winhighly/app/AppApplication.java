package com.elvonia.winhighly.app;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.elvonia.http.EasyConfig;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.manager.ActivityManager;
import com.elvonia.winhighly.manager.AppEngine;
import com.elvonia.winhighly.manager.SpUtil;
import com.hjq.toast.ToastUtils;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/** Sets up storage, activity tracking, toasts and the HTTP settings (server URL, saved headers). */
public final class AppApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SpUtil.init(this);
        ActivityManager.getInstance().init(this);
        ToastUtils.init(this);
        // blankj utilcode (ActivityUtils, SPUtils, ...): its own init provider is not in this manifest
        Utils.init(this);
        // the refresh layouts in the layouts declare no header or footer: pull to refresh and load more use these
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));

        EasyConfig config = EasyConfig.getInstance();
        config.setServer(getString(R.string.server_url));
        // headers saved by the last session (AppEngine sets them again when they change);
        // a value that was never saved is null, which leaves the header out
        config.addHeader("token", AppEngine.getToken());
        config.addHeader("lat", AppEngine.getLoctionLat());
        config.addHeader("lng", AppEngine.getLoctionLng());
        config.addHeader("cityCode", AppEngine.getLoctionCityCode());
    }
}
