/*
 * Opens driving directions to a destination in an installed map app, or shows a short toast when
 * that app is missing. Both launch methods first pass the target package to checkApkExist, then
 * build a URI and start it from the given Activity. The Baidu path also runs the coordinates
 * through bd_encrypt before it builds its intent. bd_encrypt and bd_decrypt are pure arithmetic
 * over doubles, and each returns a two-entry list ordered longitude, then latitude.
 */
package com.elvonia.winhighly.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class AMapUtils {

    public static String BD_PACKNAME = "com.baidu.BaiduMap";
    public static String GD_PACKNAME = "com.autonavi.minimap";

    /**
     * 跳转高德地图客户端
     *
     * @param lng  经度
     * @param lat  纬度
     * @param name 名称
     */
    public static void goToGaode(Activity activity, String lng, String lat, String name) {
        if (checkApkExist(activity, GD_PACKNAME)) {
            StringBuffer stringBuffer = new StringBuffer("androidamap://route?sourceApplication=")
                    .append("amap")
                    .append("&dlat=").append(lat)
                    .append("&dlon=").append(lng)
                    .append("&dname=").append(name)
                    .append("&dev=").append(0)
                    .append("&t=").append(0);
            Intent intent = new Intent("android.intent.action.VIEW",
                    android.net.Uri.parse(stringBuffer.toString()));
            // The package is pinned by a literal here, so changing GD_PACKNAME does not reach this
            // line.
            intent.setPackage("com.autonavi.minimap");
            activity.startActivity(intent);
        } else {
            ToastUtils.showShort("移动设备上未安装高德地图或高德地图版本较旧");
        }
    }

    /**
     * 跳转百度地图客户端
     *
     * @param lng  经度
     * @param lat  纬度
     * @param name 名称
     */
    public static void goToBaidu(Activity activity, String lng, String lat, String name) {
        if (checkApkExist(activity, BD_PACKNAME)) {
            try {
                // Double.valueOf throws NumberFormatException on text that is not a number, and
                // the catch below does not handle it, so it reaches the caller.
                List<Double> wdlist = bd_encrypt(Double.valueOf(lng), Double.valueOf(lat));
                if (wdlist.size() > 0) {
                    // Intent.getIntent parses the intent: URI, whose fragment carries the bdapp
                    // scheme and the target package; on a URISyntaxException the catch only logs
                    // it and nothing is started.
                    Intent intent = Intent.getIntent("intent://map/direction?destination=latlng:"
                            + wdlist.get(0) + "," + wdlist.get(1)
                            + "|name:" + name + "&mode=driving&src#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                    activity.startActivity(intent);
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils.showShort("移动设备上未安装百度地图或百度地图版本较旧");
        }
    }

    /**
     * 检测是否安装Apk
     */
    public static boolean checkApkExist(Context context, String packname) {
        // TextUtils.isEmpty also treats null as empty, so a null package name returns false
        // without querying the package manager.
        if (TextUtils.isEmpty(packname))
            return false;
        try {
            context.getPackageManager().getApplicationInfo(packname, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * 百度地图BD_09 坐标 加密
     * 由 火星坐标系 （GCJ-02酸性加密坐标系）加密
     *
     * @param lat 纬度
     * @param lon 经度
     * @return
     */
    public static List<Double> bd_encrypt(double lat, double lon) {
        List<Double> list = new ArrayList<>();
        double x = lon;
        double y = lat;
        // Worked example: lat 0 and lon 0 give z 0 and theta 0.000003, so the result is [0.0065,
        // 0.006], which are just the fixed offsets added below.
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * Math.PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * Math.PI);
        double gg_lng = z * Math.cos(theta) + 0.0065;
        double gg_lat = z * Math.sin(theta) + 0.006;
        list.add(gg_lng);
        list.add(gg_lat);
        return list;
    }

    /**
     * 百度地图BD_09 坐标 解密
     * 得到 火星坐标系 （GCJ-02酸性加密坐标系）
     *
     * @param bd_lat 经过加密后的 纬度
     * @param bd_lon 经过加密后的 经度
     * @return
     */
    public static List<Double> bd_decrypt(double bd_lat, double bd_lon) {
        List<Double> list = new ArrayList<>();
        double gg_lon;
        double gg_lat;
        // Removes the offsets and perturbation terms that bd_encrypt adds; for bd_lat 0.006 and
        // bd_lon 0.0065, x and y are 0, z is 0 and the result is [0.0, 0.0].
        double x = bd_lon - 0.0065;
        double y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI);
        gg_lon = z * Math.cos(theta);
        gg_lat = z * Math.sin(theta);
        list.add(gg_lon);
        list.add(gg_lat);
        return list;
    }
}
