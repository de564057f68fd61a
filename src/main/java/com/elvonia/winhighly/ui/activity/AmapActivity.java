/*
 * Shows a shop's position on an AMap map and lets the user hand navigation off to an external map
 * app. initView reads the lng, lat, shop_name and address extras from the launching Intent and
 * binds the views. It then configures the map once through init, places a marker and centres the
 * camera when both coordinates are present, and wires the navigate button to a choice dialog. The
 * lifecycle overrides forward each activity callback to the MapView, which the map needs in order
 * to render and release its resources.
 */
package com.elvonia.winhighly.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.app.AppActivity;
import com.elvonia.winhighly.ui.dialog.AmapNaviDialog;
import com.elvonia.winhighly.utils.AMapUtils;

public class AmapActivity extends AppActivity {

    MapView mMapView;
    TextView tvNavigate;
    TextView tvAddress;
    TextView tvMyAddress;
    private AMap aMap;
    private MyLocationStyle myLocationStyle;
    private String address;
    private String lat;
    private String lng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，实现地图生命周期管理
        mMapView.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();

        // Coordinates arrive as strings and stay strings, because the navigation helpers below
        // take them in that form; either may be null if the extra is missing.
        lng = intent.getStringExtra("lng");//lng
        lat = intent.getStringExtra("lat");//lat
        String shop_name = intent.getStringExtra("shop_name");
        address = intent.getStringExtra("address");//商家地址

        mMapView = (MapView) findViewById(R.id.mMap);
        tvNavigate = (TextView) findViewById(R.id.tvNavigate);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        tvMyAddress = (TextView) findViewById(R.id.tvMyAddress);

        // init must run after mMapView is bound, since it reads the AMap from it, and before the
        // marker code, which uses aMap.
        init();

        //设置商家经纬度
        if (!TextUtils.isEmpty(lng) && !TextUtils.isEmpty(lat)) {
            aMap.clear();//清除覆盖物
            // LatLng takes latitude first, so lat goes before lng here even though the extras were
            // read in the other order.
            LatLng marker1 = new LatLng(Double.valueOf(lat), Double.valueOf(lng));//推荐商家经纬度
            setCurrentPostion(marker1);
            // 改变地图中心点,移动相机到指定经纬度位置处，并设置新的缩放级别
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(marker1, 15));
        }
        tvAddress.setText(shop_name);//商家名字
        tvMyAddress.setText(address);//商家地址

        //选择导航方式
        tvNavigate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AmapNaviDialog(AmapActivity.this).builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .setOnWxchatClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The dialog's "Wxchat" option opens Gaode and its "Poster" option
                                // opens Baidu; both use the stored lng, lat and address fields.
                                AMapUtils.goToGaode(AmapActivity.this, lng, lat, address);
                            }
                        })
                        .setOnPosterClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AMapUtils.goToBaidu(AmapActivity.this, lng, lat, address);
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover callbacks that arrive before initView has bound the map view.
        if (mMapView != null)
            mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMapView != null)
            mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null)
            mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapView != null)
            mMapView.onSaveInstanceState(outState);
    }

    /**
     * 初始化AMap对象
     */
    private void init() {
        // The null guard makes init idempotent, so a repeat call does not add a second style or
        // reset the camera.
        if (aMap == null) {
            aMap = mMapView.getMap();
            // 自定义系统定位小蓝点
            myLocationStyle = new MyLocationStyle();
            myLocationStyle.interval(2000);//连续定位的时间间隔（毫秒）
            aMap.setMyLocationStyle(myLocationStyle);
            //设置为true表示启动显示定位蓝点，
            // 设置为false表示隐藏定位蓝点并不进行定位，默认是false。
            aMap.setMyLocationEnabled(true);
            //连续定位、且将视角移动到地图中心点，定位点依照设备方向旋转，并且会跟随设备移动。
            myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE);
            // 设置定位小蓝点的Icon
            myLocationStyle.myLocationIcon(getBitmapDescriptor());

            // 隐藏缩放按钮
            aMap.getUiSettings().setZoomControlsEnabled(false);
            // 是否显示定位按钮（右下角） 默认为true
            aMap.getUiSettings().setMyLocationButtonEnabled(false);

            // 不显示默认的logo
            aMap.getUiSettings().setLogoBottomMargin(-60);
            //初始化地图时十分重要的一步，可以理解为相机的初始位置
            aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
        }
    }

    /**
     * 设置当前位置
     *
     * @param postion
     */
    private void setCurrentPostion(LatLng postion) {
        // 往地图上添加marker
        MarkerOptions markerOptions = new MarkerOptions();
        // With period 50, a dragged marker reports onMarkerDrag repeatedly during the drag.
        markerOptions.draggable(true);//设置Marker可拖动
        markerOptions.position(postion);
        //在可拖动的Marker中指定period属性，当拖动Marker时候，会回调多次onMarkerDrag事件。
        markerOptions.period(50);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker));
        markerOptions.setFlat(false);
        Marker marker = aMap.addMarker(markerOptions);
        // The info window is shown right away, without waiting for the user to tap the marker.
        marker.showInfoWindow();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected int getLayoutId() {
        // The base activity inflates this layout, which must contain the mMap, tvNavigate,
        // tvAddress and tvMyAddress ids that initView looks up.
        return R.layout.activity_amap;
    }

    //自定义定位蓝点图标
    private BitmapDescriptor getBitmapDescriptor() {
        // The location dot reuses the same drawable as the shop marker, so the two look alike on
        // the map.
        return
                BitmapDescriptorFactory.fromResource(R.drawable.ic_marker);
    }

    @Override
    public void initData() {

    }
}
