package com.elvonia.winhighly.utils;

import android.Manifest;
import android.app.Activity;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.blankj.utilcode.util.ToastUtils;
import com.elvonia.winhighly.bean.LoctionBean;
import com.elvonia.winhighly.manager.AppEngine;
import com.elvonia.winhighly.utils.map.CityModel;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

/**
 * Gets the user's city before a screen that needs it (goods, shops, the near tab) opens.
 */
public final class LocationUtils {

    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};

    private LocationUtils() {
    }

    /**
     * Asks for the location permission, locates once and stores the result the way the home
     * screen does (AppEngine.updateLoctionInfo: lat, lng and city code, which also become request
     * headers). onPermissionSuccess follows a stored fix; onPermissionFail follows a refused
     * permission or a failed fix.
     */
    public static void getLocationCity(Activity activity, IPermission callback) {
        if (activity == null) {
            return;
        }
        XXPermissions.with(activity)
                .permission(PERMISSIONS)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (!all) {
                            // onDenied follows with the refused ones and reports the failure
                            return;
                        }
                        locateOnce(activity, callback);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        ToastUtils.showShort(never ? "被永久拒绝授权，请手动授予定位权限" : "获取定位权限失败");
                        callback.onPermissionFail();
                    }
                });
    }

    /**
     * One fix from a location client of its own: the shared GDMapLocation keeps a single city
     * listener, which other screens release (e.g. a home page when its view is destroyed by a tab
     * switch), and a fix for this request would then reach no one.
     */
    private static void locateOnce(Activity activity, IPermission callback) {
        AMapLocationClient client;
        try {
            AMapLocationClient.updatePrivacyShow(activity, true, true);
            AMapLocationClient.updatePrivacyAgree(activity, true);
            client = new AMapLocationClient(activity.getApplicationContext());
        } catch (Exception e) {
            ToastUtils.showShort("定位失败，请检查是否开启定位服务");
            callback.onPermissionFail();
            return;
        }
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setOnceLocation(true);
        client.setLocationOption(option);
        client.setLocationListener(fix -> {
            client.onDestroy();
            if (fix == null || fix.getErrorCode() != 0) {
                ToastUtils.showShort("定位失败，请检查是否开启定位服务");
                callback.onPermissionFail();
                return;
            }
            // kept where GDMapLocation keeps the last fix, for the screens that read it there
            CityModel.setLongitude(String.valueOf(fix.getLongitude()));
            CityModel.setLatitude(String.valueOf(fix.getLatitude()));
            CityModel.address = fix.getAddress();
            LoctionBean bean = new LoctionBean();
            bean.setLng(CityModel.getLongitude());
            bean.setLat(CityModel.getLatitude());
            bean.setCityCode(fix.getAdCode());
            AppEngine.updateLoctionInfo(bean);
            callback.onPermissionSuccess();
        });
        client.startLocation();
    }

    /**
     * Outcome of {@link #getLocationCity}.
     */
    public interface IPermission {
        void onPermissionSuccess();

        void onPermissionFail();
    }
}
