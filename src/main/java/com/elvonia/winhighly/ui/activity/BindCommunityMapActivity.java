/*
 * Lets the user pick or name a community to bind, using the device position on an AMap map. Each
 * location fix from onMyLocationChange triggers a paged nearby-community request through
 * getNearMeList and a reverse geocode whose result fills pro_id, city_id and country_id. Results
 * fill both the adapter and the multi-point map overlay. The fields page and keyWords are shared
 * between search, load-more and the response callback, which uses them to decide between replacing
 * and appending. Binding goes through bindCommunity, either from a tapped list item or from the
 * typed search text, and back navigation stays blocked until a bind succeeds.
 */
package com.elvonia.winhighly.ui.activity;

import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MultiPointItem;
import com.amap.api.maps.model.MultiPointOverlay;
import com.amap.api.maps.model.MultiPointOverlayOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.elvonia.dami.R;
import com.elvonia.http.EasyHttp;
import com.elvonia.http.listener.HttpCallback;
import com.elvonia.winhighly.app.AppActivity;
import com.elvonia.winhighly.bean.NearMeBean;
import com.elvonia.winhighly.http.api.BindCommunityApi;
import com.elvonia.winhighly.http.api.NearMeListApi;
import com.elvonia.winhighly.http.model.HttpData;
import com.elvonia.winhighly.ui.adapter.BindCommunityAdapter;
import com.elvonia.winhighly.ui.dialog.MessageDialog;
import com.elvonia.winhighly.utils.CloseRefreshUtils;
import com.elvonia.winhighly.widget.DamiButtonEnter;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for load-more, list taps, location changes and geocode results,
 * so every callback reads and writes the same fields.
 */
public class BindCommunityMapActivity extends AppActivity implements OnLoadMoreListener, OnItemClickListener,
        AMap.OnMyLocationChangeListener, GeocodeSearch.OnGeocodeSearchListener {

    private TextView tvTitle;

    private TitleBar toolbar;
    private MapView mMapView;

    private AMap aMap;

    private NestedScrollView nestedScrollView;

    private RecyclerView recyclerView;

    private SmartRefreshLayout mSmartRefreshLayout;

    private View viewPlaceHolder;

    private LinearLayout ll_no_data;
    private DamiButtonEnter btn_create_area;


    private BindCommunityAdapter communityAdapter;

    private EditText et_search;

    private String keyWords = "";


    /**
     * Points shown by multiPointOverlay: cleared on page 1, appended on later pages, and set to
     * null in onDestroy.
     */
    List<MultiPointItem> list = new ArrayList<>();

    /**
     * Created on the first successful non-empty result and reused afterwards, so the map holds a
     * single overlay whose items are replaced through setItems.
     */
    private MultiPointOverlay multiPointOverlay;

    /**
     * The last device position from onMyLocationChange; both stay 0.0 until the first fix, so a
     * search or load-more before then sends "0.0,0.0".
     */
    private double latitude;
    private double longitude;

    /**
     * The 1-based page number sent with each list request; the response handler compares it to 1
     * to choose between replacing and appending.
     */
    int page = 1;


    /**
     * A new instance is created on every location change; onRegeocodeSearched reuses the current
     * one for its forward query.
     */
    private GeocodeSearch geocodeSearch;
    private RegeocodeQuery requery;

    /**
     * Region codes from the latest reverse geocode, null until then; the create button refuses to
     * bind while any of them is null.
     */
    private String pro_id;
    private String city_id;
    private String country_id;

    /**
     * Looks up the views and turns off pull-to-refresh so the sheet can only load more. It then
     * sets up the map, the adapter and the listeners in that order; initData uses the aMap
     * assigned here.
     */
    @Override
    protected void initView() {
        setTitle("绑定社区");
        tvTitle = findViewById(R.id.tv_title);
        toolbar = findViewById(com.elvonia.winhighly.R.id.toolbar);
        ImmersionBar.setTitleBar(this, toolbar);
        mMapView = findViewById(com.elvonia.winhighly.R.id.mMap);
        nestedScrollView = findViewById(com.elvonia.winhighly.R.id.nestedScrollView);
        recyclerView = findViewById(com.elvonia.winhighly.R.id.recyclerView);
        mSmartRefreshLayout = findViewById(R.id.mSmartRefreshLayout);
        viewPlaceHolder = findViewById(com.elvonia.winhighly.R.id.view_place_holder);
        et_search = findViewById(R.id.et_search);
        ll_no_data = findViewById(com.elvonia.winhighly.R.id.ll_no_data);
        btn_create_area = findViewById(com.elvonia.winhighly.R.id.btn_create_area);
        mSmartRefreshLayout.setEnableRefresh(false);
        mSmartRefreshLayout.setOnLoadMoreListener(this);
        initMap();
        initAdapter();
        initListener();
    }

    /**
     * Wires three inputs: the keyboard action, live text changes, and the create button that binds
     * the typed name.
     */
    private void initListener() {
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Runs on the send action or on an Enter key event; event is null for plain IME
                // actions, hence the null check. Returning true consumes the action, while false
                // lets other actions fall through.
                if (actionId == EditorInfo.IME_ACTION_SEND ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    //点击搜索的时候隐藏软键盘
                    View view = getCurrentFocus();
                    if (view != null) {
                        getSystemService(InputMethodManager.class)
                                .hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    search(et_search.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        //文字监听
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    // Clearing the field resets keyWords to "" and reloads from the first page.
                    keyWords = "";
                    page = 1;
                    getNearMeList(keyWords, longitude, latitude);
                } else {
                    // Any non-empty edit searches at once, so each keystroke resets page to 1 and
                    // sends a new request.
                    search(s.toString().trim());
                }
            }
        });

        //立即绑定
        btn_create_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed text becomes the community name for this bind, so an empty field stops
                // here with a toast.
                if (TextUtils.isEmpty(et_search.getText().toString().trim())) {
                    toast("请输入搜索内容");
                    return;
                }
                // The region codes come from onRegeocodeSearched, so binding waits until that has
                // run once with a usable ad code.
                if (pro_id == null || city_id == null || country_id == null) {
                    toast("正在获取位置，请稍后");
                    return;
                }
                new MessageDialog.Builder(BindCommunityMapActivity.this)
                        .setMessage("是否确定绑定此社区")
                        .setConfirm("确定")
                        .setCancel("取消")
                        .setListener(dialog -> {
                            showDialog();
                            // Source "2" marks a bind from typed text, while onItemClick sends "1"
                            // for a listed item.
                            bindCommunity(et_search.getText().toString().trim(), pro_id, city_id, country_id, "2");
                        })
                        .show();
            }
        });
    }

    /**
     * Blank input only shows a toast and keeps the previous keyWords and page. Otherwise it stores
     * the keywords and restarts from page 1, so the response replaces the list instead of
     * appending to it.
     */
    private void search(String s) {
        if (TextUtils.isEmpty(s)) {
            toast("请输入搜索内容");
        } else {
            keyWords = s;
            page = 1;
            getNearMeList(s, longitude, latitude);
        }
    }

    private void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty; getNearMeList fills it through setNewInstance or addData.
        communityAdapter = new BindCommunityAdapter(new ArrayList<>());
        communityAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(communityAdapter);
    }

    @Override
    public int getLayoutId() {
        return com.elvonia.winhighly.R.layout.activity_bind_community;
    }

    /**
     * Set only in the bind success callback; it gates onBackPressed.
     */
    private boolean mIsBindSuccess = false;

    @Override
    public void onBackPressed() {
        // Back only works after a successful bind; before that, the screen shows a toast and stays
        // open.
        if (mIsBindSuccess) {
            super.onBackPressed();
        } else {
            toast("请先绑定社区");
        }
    }

    @Override
    public void initData() {
        // Treats the refresh layout as a bottom sheet over the map. The toolbar is white only when
        // the sheet is fully expanded and transparent in the other listed states, while
        // half-expanded leaves the current color unchanged.
        BottomSheetBehavior<SmartRefreshLayout> behavior = BottomSheetBehavior.from(mSmartRefreshLayout);
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int state) {
                switch (state) {
                    case BottomSheetBehavior.STATE_EXPANDED:
                        toolbar.setBackgroundColor(Color.parseColor("#ffffff"));
                        break;
                    case BottomSheetBehavior.STATE_HIDDEN:
                    case BottomSheetBehavior.STATE_COLLAPSED:
                    case BottomSheetBehavior.STATE_DRAGGING:
                    case BottomSheetBehavior.STATE_SETTLING:
                        toolbar.setBackgroundColor(Color.parseColor("#00000000"));
                        break;
                    case BottomSheetBehavior.STATE_HALF_EXPANDED:
                        break;
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }
        });


        AMap.OnMultiPointClickListener listener = new AMap.OnMultiPointClickListener() {
            @Override
            public boolean onPointClick(MultiPointItem pointItem) {
                return false;
            }
        };
        // Uses aMap, so initMap must have run before this.
        aMap.setOnMultiPointClickListener(listener);
    }

    /**
     * Sets up the map only once, guarded by the null check. It hides the zoom and location
     * buttons, starts at zoom 14, and enables the location dot with a custom icon, reporting fixes
     * to onMyLocationChange.
     */
    private void initMap() {
        if (aMap == null) {
            aMap = mMapView.getMap();
            aMap.setMyLocationEnabled(true);
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.getUiSettings().setMyLocationButtonEnabled(false);
            aMap.getUiSettings().setLogoBottomMargin(-60);
            aMap.moveCamera(CameraUpdateFactory.zoomTo(14));

            MyLocationStyle myLocationStyle = new MyLocationStyle();
            myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE);
            // The interval is in milliseconds, so 600000 asks for a fix about every ten minutes;
            // each fix reloads the list and starts a new reverse geocode.
            myLocationStyle.interval(600000);
            myLocationStyle.showMyLocation(true);
            myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(com.elvonia.winhighly.R.mipmap.ic_map_local));
            aMap.setMyLocationStyle(myLocationStyle);
            aMap.setMyLocationEnabled(true);
            aMap.setOnMyLocationChangeListener(this);
        }
    }

    /**
     * Turns each item's "longitude,latitude" location string into a map point and pushes the whole
     * list to the overlay. Example: "116.4,39.9" gives LatLng(39.9, 116.4), because LatLng takes
     * latitude first. Strings with fewer than two parts are skipped, while a part that is not a
     * number makes parseDouble throw.
     */
    private void setMapItemData(NearMeBean nearMeBean) {
        MultiPointOverlayOptions overlayOptions = new MultiPointOverlayOptions();
        overlayOptions.icon(BitmapDescriptorFactory.fromResource(com.elvonia.winhighly.R.mipmap.ic_marker));
        overlayOptions.anchor(0.5f, 0.5f);
        if (multiPointOverlay == null) {
            multiPointOverlay = aMap.addMultiPointOverlay(overlayOptions);
        }

        // The first page starts list afresh, and later pages add their points to it.
        if (list != null && page == 1) {
            list.clear();
        }
        for (int i = 0; i < nearMeBean.getList().size(); i++) {
            String[] split1 = nearMeBean.getList().get(i).getLocation().split(",");
            if (split1 != null && split1.length >= 2) {
                String longitude = split1[0];
                String latitude = split1[1];
                LatLng latLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                MultiPointItem multiPointItem1 = new MultiPointItem(latLng);
                list.add(multiPointItem1);
            }
        }
        // setItems receives the full accumulated list, so points from earlier pages stay on the
        // map.
        multiPointOverlay.setItems(list);
    }


    /**
     * Forwards each lifecycle step to the MapView so it can create, draw, pause, save and free its
     * map. This call uses mMapView after super.onCreate, so the view must already be assigned by
     * then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMapView.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        if (list != null) {
            list.clear();
            list = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }


    /**
     * Runs for every location fix. It stores the position, shows the loading dialog, reloads the
     * list with the current keyWords and page, and starts a reverse geocode of the same point.
     */
    @Override
    public void onMyLocationChange(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        showDialog();
        // A negative latitude or longitude sends a fixed fallback pair instead of the device
        // position, while the stored fields still keep the fix itself.
        if (latitude < 0 || longitude < 0) {
            getNearMeList(keyWords, 116.473168, 39.993015);
        } else {
            getNearMeList(keyWords, longitude, latitude);
        }
        try {
            LatLonPoint latLonPoint = new LatLonPoint(location.getLatitude(), location.getLongitude());
            geocodeSearch = new GeocodeSearch(this);
            geocodeSearch.setOnGeocodeSearchListener(this);
            // Asks for the address within 200 meters of the fix in the AMap coordinate system; the
            // answer arrives in onRegeocodeSearched.
            requery = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
            geocodeSearch.getFromLocationAsyn(requery);
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts one page request. The callback runs later and reads page at that point, not the value
     * at send time, to choose between replacing and appending.
     */
    public void getNearMeList(String keywords, double longitude, double latitude) {
        // The request carries the page size of 50, the current page, the keywords and the
        // position as "longitude,latitude", so the list follows the fixed fallback pair or the
        // device position.
        EasyHttp.post(this)
                .api(new NearMeListApi().setShow(50).setPage(page).setKeywords(keywords).setLocation(longitude + "," + latitude))
                .request(new HttpCallback<HttpData<NearMeBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<NearMeBean> result) {
                        super.onSucceed(result);
                        // Closes the loading dialog and ends any load-more animation before
                        // looking at the data.
                        hideDialog();
                        CloseRefreshUtils.INSTANCE.close(mSmartRefreshLayout);
                        NearMeBean nearMeBean = result.getData();
                        List<NearMeBean.ListDTO> list = nearMeBean.getList();
                        // An empty first page shows the empty view and returns before either the
                        // adapter or the map is updated.
                        if (list.size() == 0 && page == 1) {
                            ll_no_data.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            return;
                        } else {
                            ll_no_data.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                        // Page 1 replaces the adapter data; later pages append to it.
                        if (page == 1) {
                            communityAdapter.setNewInstance(list);
                        } else {
                            communityAdapter.addData(list);
                        }
                        // An empty later page still reaches this call and adds no points, so
                        // setItems gets back the existing list unchanged.
                        setMapItemData(nearMeBean);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        hideDialog();
                        CloseRefreshUtils.INSTANCE.close(mSmartRefreshLayout);
                        // The error message is shown as a short toast; the adapter data, the
                        // overlay and page all stay as they were.
                        ToastUtils.showShort(e.getMessage());
                    }
                });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // page grows here and is set back to 1 when a new search starts.
        page++;
        // Reuses the keyWords and the stored position from the last search or fix.
        getNearMeList(keyWords, longitude, latitude);
    }

    /**
     * Casts the tapped row to NearMeBean.ListDTO, centers the camera on it, and asks for
     * confirmation before binding that item with its own name and codes.
     */
    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {

        // The camera moves to the tapped item's own location when it can be split into
        // longitude and latitude.
        NearMeBean.ListDTO o = (NearMeBean.ListDTO) adapter.getData().get(position);
        String[] split1 = o.getLocation().split(",");
        if (split1.length >= 2) {
            LatLng latLng = new LatLng(Double.parseDouble(split1[1]), Double.parseDouble(split1[0]));
            //设置中心点和缩放比例
            CameraPosition cameraPosition = new CameraPosition(latLng, 15, 0, 30);
            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
            aMap.moveCamera(cameraUpdate);
        }
        // The dialog appears even when the location string has fewer than two parts, so binding
        // does not depend on the camera move.
        new MessageDialog.Builder(BindCommunityMapActivity.this)
                .setMessage("是否确定绑定此社区")
                .setConfirm("确定")
                .setCancel("取消")
                .setListener(dialog -> {
                    showDialog();
                    // Sends the item's province, city and ad codes together with source "1".
                    bindCommunity(o.getName(), o.getPcode(), o.getCityCode(), o.getAdcode(), "1");
                })
                .show();
    }

    /**
     * Posts the bind with the given name, region codes and source. On success it sets
     * mIsBindSuccess and shows a dialog that back and outside touches cannot dismiss; its confirm
     * button opens HomeActivity and finishes this screen.
     */
    public void bindCommunity(String name, String pro_id, String city_id, String country_id, String source) {
        EasyHttp.post(this)
                .api(new BindCommunityApi()
                        .setName(name)
                        .setPcode(pro_id)
                        .setCityCode(city_id)
                        .setSource(source)
                        .setAdCode(country_id))
                .request(new HttpCallback<HttpData>(this) {
                    @Override
                    public void onSucceed(HttpData data) {
                        super.onSucceed(data);
                        hideDialog();
                        mIsBindSuccess = true;
                        new MessageDialog.Builder(BindCommunityMapActivity.this)
                                .setMessage("绑定成功")
                                .setConfirm("确定")
                                .setCancel("")
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setListener(dialog -> {
                                    HomeActivity.start(BindCommunityMapActivity.this);
                                    finish();
                                }).show();
                    }

                    @Override
                    public void onFail(Exception e) {
                        // This failure path skips super.onFail and only closes the dialog and
                        // shows the message; mIsBindSuccess stays false, so back stays blocked.
                        hideDialog();
                        ToastUtils.showShort(e.getMessage());
                    }
                });
    }


    /**
     * Fills the region codes from the reverse geocode and also starts a forward geocode of the
     * formatted address on the same GeocodeSearch.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        if (regeocodeResult == null || regeocodeResult.getRegeocodeAddress() == null) {
            return;
        }
        RegeocodeAddress regeocodeAddress1 = regeocodeResult.getRegeocodeAddress();
        String formatAddress = regeocodeAddress1.getFormatAddress();
        LogUtils.e("onRegeocodeSearched==" + formatAddress);
        GeocodeQuery geocodeQuery = new GeocodeQuery(formatAddress, "");
        geocodeSearch.getFromLocationNameAsyn(geocodeQuery);
        RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
        // Fields are filled from the regeocode result as follows: pro_id takes the province part
        // of the ad code, city_id takes the city code, and country_id takes the ad code. The
        // typed-name bind sends them in that order. They stay null until the first regeocode
        // result arrives.
        String adCode = regeocodeAddress.getAdCode();
        // Example: ad code "110105" gives pro_id "110000" from its first two digits. A null or
        // one-character ad code gives null, which keeps the create button waiting.
        pro_id = adCode != null && adCode.length() >= 2 ? adCode.substring(0, 2) + "0000" : null;
        city_id = regeocodeAddress.getCityCode();
        country_id = adCode;
        LogUtils.e("pro_id:" + pro_id + ", city_id:" + city_id + ",country_id :" + country_id);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
    }

}
