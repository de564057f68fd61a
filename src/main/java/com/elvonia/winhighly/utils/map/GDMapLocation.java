/*
 * Wraps the map location SDK in a lazily created singleton that holds one location client and two
 * result callbacks. initLocation() must run first to build the client and attach the shared
 * mAMapLocationListener. locationCity() and location() each store their callback, ask for coarse
 * and fine location permission, and, only if both are granted, give the client a new option and
 * start it: one battery-saving fix for a city, or repeating high-accuracy fixes for coordinates.
 * Each result goes to the city callback if one is set, otherwise to the coordinate callback, and
 * some values are also written into CityModel's static fields. On denial, showToast() shows either
 * a toast or a blocking dialog.
 */
package com.elvonia.winhighly.utils.map;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;

import androidx.appcompat.app.AlertDialog;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.blankj.utilcode.util.ToastUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.elvonia.base.BaseDialog;
import com.elvonia.winhighly.manager.ActivityManager;
import com.elvonia.winhighly.ui.dialog.DaMiMessageDialog;

import java.util.List;

/**
 * desc: 高德定位
 */
public class GDMapLocation {

    /**
     * Created lazily by init() under the class lock in get(), so every caller shares one client
     * and one pair of callbacks.
     */
    private static GDMapLocation instance;

    /**
     * Takes the class lock on every call, not only the first, so creation in init() cannot race.
     */
    public static GDMapLocation get() {
        synchronized (GDMapLocation.class) {
            init();
            return instance;
        }
    }

    private static void init() {
        if (null == instance) {
            instance = new GDMapLocation();
        }
    }

    /**
     * Coordinate callback set by location(). It is consulted only while the city callback is null.
     */
    private LocationListener LocationListener;
    /**
     * City callback set by locationCity() and cleared by release(). While it is set, it takes
     * every location result.
     */
    private LocationCityListener listener;
    /**
     * Stays null until initLocation() builds it. Each request method silently skips starting while
     * it is null.
     */
    private AMapLocationClient mLocationClient = null;
    /**
     * Both permissions are requested together, and each request path starts only when all of them
     * are granted.
     */
    private String[] permission = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * 定位监听
     */
    private AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
        // Both request paths share this listener. Which callback receives a result depends only on
        // which field is non-null, not on which method started the request. Error code 0 is
        // treated as success.
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // The city callback wins, so after locationCity() the repeating updates started by
            // location() also go to it until release() clears it.
            if (null != listener) {
                if (null != aMapLocation && aMapLocation.getErrorCode() == 0) {
                    if (null != listener) {
                        CityModel model = new CityModel();
                        // The city branch reports the city name and adcode. It also stores the
                        // address and coordinates in CityModel's shared static fields for other
                        // code to read.
                        model.setName(aMapLocation.getCity());
                        model.setCode(aMapLocation.getAdCode());
                        CityModel.address = aMapLocation.getAddress();
                        //获取当前经纬度
                        CityModel.setLongitude(String.valueOf(aMapLocation.getLongitude()));
                        CityModel.setLatitude(String.valueOf(aMapLocation.getLatitude()));

                        aMapLocation.getLongitude();
                        aMapLocation.getLatitude();
                        listener.onCity(model);
                    }
                } else {
                    listener.onCity(null);
                }
            } else if (LocationListener != null) {
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                    if (LocationListener != null) {
                        CityModel model = new CityModel();
                        // Unlike the city branch, the name here is the province, and only the
                        // address is stored statically. The model built here is not passed on.
                        model.setName(aMapLocation.getProvince());
                        model.setCode(aMapLocation.getAdCode());
                        CityModel.address = aMapLocation.getAddress();
                        // Coordinates are delivered as strings built by String.valueOf; for
                        // example, 116.4 becomes "116.4".
                        LocationListener.onLocationl(String.valueOf(aMapLocation.getLongitude()), String.valueOf(aMapLocation.getLatitude()));
                    }
                } else {
                    // Empty strings mark a failed or null result, so callers should check for ""
                    // before parsing.
                    LocationListener.onLocationl("", "");
                }
            }
        }
    };

    private GDMapLocation() {
    }

    /**
     * Must run before locationCity() or location(). It returns the singleton so calls can be
     * chained, as in GDMapLocation.get().initLocation(activity).
     */
    public GDMapLocation initLocation(Activity activity) {
        try {
            // Privacy display and consent are reported to the SDK before the client is created.
            AMapLocationClient.updatePrivacyShow(activity, true, true);
            AMapLocationClient.updatePrivacyAgree(activity, true);
            //初始化定位
            mLocationClient = new AMapLocationClient(activity.getApplicationContext());
            //初始化定位参数
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            // This default one-shot option is replaced by each request method before it starts the
            // client.
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            //获取一次定位结果
            mLocationOption.setOnceLocation(true);
            //给定位客户端对象设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
            //设置定位回调监听
            mLocationClient.setLocationListener(mAMapLocationListener);
        } catch (Exception e) {
            // A failure is only logged. If construction threw, the client stays as it was, and
            // later requests start nothing.
            e.printStackTrace();
        }
        return instance;
    }

    /**
     * 定位获取当地城市编码
     */
    public void locationCity(Activity activity, LocationCityListener listener, boolean... isFromHome) {
        // isFromHome counts as true only when it is given and its first element is true. It
        // changes only how a denial is shown.
        this.listener = listener;
        XXPermissions.with(activity)
                .permission(permission)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // A partial grant, where all is false, starts nothing and reports nothing
                        // to the callback.
                        if (all) {
                            if (null != mLocationClient) {
                                //初始化定位参数
                                AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
                                // Each call builds a fresh one-shot, battery-saving option with
                                // the cache turned off, so the client gives one new fix per call
                                // rather than a cached one.
                                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
                                //获取一次定位结果
                                mLocationOption.setOnceLocation(true);

                                //关闭定位缓存
                                mLocationOption.setLocationCacheEnable(false);


                                //给定位客户端对象设置定位参数
                                mLocationClient.setLocationOption(mLocationOption);
                                //启动定位
                                mLocationClient.startLocation();
                            }
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // The flag is forwarded only when it is true, so showToast() receives an
                        // empty varargs array otherwise.
                        if (isFromHome != null && isFromHome.length > 0 && isFromHome[0]) {
                            GDMapLocation.this.showToast(activity, permissions, never, isFromHome);
                        } else {
                            GDMapLocation.this.showToast(activity, permissions, never);
                        }
                    }
                });
    }

    /**
     * Starts repeating updates at high accuracy, one fix every 3000 ms, until stopLocation() or
     * destroyService() is called. Each result goes to the coordinate callback unless a city
     * callback is still set.
     */
    public void location(Activity activity, LocationListener listener) {
        LocationListener = listener;
        XXPermissions.with(activity)
                .permission(permission)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {

                        if (all) {
                            if (null != mLocationClient) {
                                //初始化定位参数
                                AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
                                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                                //设置是否只定位一次
                                mLocationOption.setOnceLocation(false);
                                //设置定位间隔,单位毫秒
                                mLocationOption.setInterval(3000);
                                //给定位客户端对象设置定位参数
                                mLocationClient.setLocationOption(mLocationOption);
                                mLocationClient.startLocation();
                            }
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // No isFromHome flag is passed here, so a denial on this path always ends
                        // in a toast and never in the blocking dialog.
                        GDMapLocation.this.showToast(activity, permissions, never);
                    }
                });

    }

    /**
     * never is true when the user has refused future prompts. With isFromHome true, both branches
     * show the same non-cancelable dialog: confirm opens the app's permission settings, and cancel
     * finishes every activity. Otherwise only the toast text depends on never.
     */
    private void showToast(Activity activity, List<String> permissions, boolean never, boolean... isFromHome) {
        if (never) {
            if (isFromHome != null && isFromHome.length > 0 && isFromHome[0]) {
                new DaMiMessageDialog.Builder(activity)
                        .setTitle("由于目前业务需求如未获取位置权限将阻断后续使用流程\n" +
                                "请您请手动授予定位权限")
                        .setConfirmText("去授予")
                        .setCancelText("退出应用")
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(false)
                        .setListener(new DaMiMessageDialog.OnListener() {
                            @Override
                            public void onCancel(BaseDialog dialog) {
                                dialog.dismiss();
                                GDMapLocation.this.logout();
                            }

                            @Override
                            public void onConfirm(BaseDialog dialog) {
                                dialog.dismiss();
                                XXPermissions.startPermissionActivity(activity, permissions);
                            }
                        })
                        .show();
            } else {
                ToastUtils.showLong("被永久拒绝授权，请手动授予定位权限");
            }
        } else {
            if (isFromHome != null && isFromHome.length > 0 && isFromHome[0]) {
                new DaMiMessageDialog.Builder(activity)
                        .setTitle("由于目前业务需求如未获取位置权限将阻断后续使用流程\n" +
                                "请您请手动授予定位权限")
                        .setConfirmText("去授予")
                        .setCancelText("退出应用")
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(false)
                        .setListener(new DaMiMessageDialog.OnListener() {
                            @Override
                            public void onCancel(BaseDialog dialog) {
                                dialog.dismiss();
                                GDMapLocation.this.logout();
                            }

                            @Override
                            public void onConfirm(BaseDialog dialog) {
                                dialog.dismiss();
                                XXPermissions.startPermissionActivity(activity, permissions);
                            }
                        })
                        .show();
            } else {
                ToastUtils.showLong("获取定位权限失败");
            }
        }
    }

    /**
     * 关闭所有页面，退出应用
     */
    public void logout() {
        // Closes every activity tracked by ActivityManager. It does not stop or destroy the
        // location client.
        ActivityManager.getInstance().finishAllActivities();
    }


    /**
     * Returns silently on a null activity. The confirm button opens the system location-source
     * settings with request code 2, so the outcome arrives in that activity's onActivityResult.
     */
    public void openGPS(Activity activity) {
        if (null == activity) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("请开启您的GPS定位权限")
                .setNegativeButton("取消", null)
                .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        activity.startActivityForResult(intent, 2);
                        dialogInterface.dismiss();
                    }
                }).show();
    }

    /**
     * 判断系统定位服务是否开启（GPS或网络）
     *
     * @return true 表示开启
     */
    public boolean isOpenGps(Activity activity) {
        if (null == activity) {
            return false;
        }
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // Either provider being enabled is enough for true. A null activity or a missing
            // LocationManager yields false.
            if (gps || network) {
                return true;
            }
        }
        return false;
    }

    /**
     * Restarts with whatever option the last request set, and does nothing before initLocation().
     */
    public void startLocation() {
        if (null != mLocationClient) {
            mLocationClient.startLocation();
        }
    }

    public void stopLocation() {
        if (null != mLocationClient) {
            mLocationClient.stopLocation();
        }
    }

    /**
     * Stops updates first, then detaches the shared listener before destroying the client.
     */
    public void destroyService() {
        stopLocation();
        if (null != mLocationClient) {
            if (mAMapLocationListener != null) {
                //取消定位回调监听
                mLocationClient.unRegisterLocationListener(mAMapLocationListener);
            }
            //销毁定位客户端，同时销毁本地定位服务
            mLocationClient.onDestroy();
        }
    }

    public interface LocationListener {
        void onLocationl(String longitude, String latitude);
    }

    public interface LocationCityListener {
        void onCity(CityModel model);
    }

    /**
     * Clears only the city callback, so later results go to the coordinate callback if one is set
     * and are dropped otherwise.
     */
    public void release() {
        this.listener = null;
    }
}
