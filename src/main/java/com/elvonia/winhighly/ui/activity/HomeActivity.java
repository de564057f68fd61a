/*
 * Main screen with four fragments in a ViewPager, switched by a bottom NavigationAdapter, plus an
 * animated coupon image that opens the coupon URL in BrowserActivity. start() puts the target
 * fragment class in the intent, and onNewIntent maps it to a pager index and switches to it. When
 * a screen started with REQUEST_CODE returns, a stored city code leads to a community-binding
 * check; without one, the city is located first. Back must be pressed twice before the task moves
 * to the background and ActivityManager finishes its activities.
 */
package com.elvonia.winhighly.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.elvonia.base.FragmentPagerAdapter;
import com.elvonia.http.EasyHttp;
import com.elvonia.http.listener.HttpCallback;
import com.elvonia.widget.layout.NoScrollViewPager;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.app.AppActivity;
import com.elvonia.winhighly.app.AppFragment;
import com.elvonia.winhighly.bean.CouponUrlBean;
import com.elvonia.winhighly.bean.LoctionBean;
import com.elvonia.winhighly.http.api.CouponUrlApi;
import com.elvonia.winhighly.http.api.GetIsBindCommunityApi;
import com.elvonia.winhighly.http.model.HttpData;
import com.elvonia.winhighly.manager.ActivityManager;
import com.elvonia.winhighly.manager.AppEngine;
import com.elvonia.winhighly.other.DoubleClickHelper;
import com.elvonia.winhighly.ui.adapter.NavigationAdapter;
import com.elvonia.winhighly.ui.fragment.MineFragment;
import com.elvonia.winhighly.ui.fragment.NearFragment;
import com.elvonia.winhighly.ui.fragment.NewHomeFragment;
import com.elvonia.winhighly.ui.fragment.RealGoodFragment;
import com.elvonia.winhighly.utils.map.CityModel;
import com.elvonia.winhighly.utils.map.GDMapLocation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @des 首页
 */
public final class HomeActivity extends AppActivity implements NavigationAdapter.OnNavigationListener  {

    private static final String INTENT_KEY_IN_FRAGMENT_CLASS = "fragmentClass";
    private static final String INTENT_KEY_IN_FRAGMENT_INDEX = "fragmentIndex";

    /**
     * Only results with this request code (0x0401, which is 1025) run the location and community
     * check in onActivityResult.
     */
    public static final int REQUEST_CODE = 0x0401;

    private ViewPager mViewPager;
    private RecyclerView mNavigationView;

    private NoScrollViewPager vpHomePager;
    private RecyclerView rvHomeNavigation;
    private ImageView imgCoupons;
    /**
     * Filled by getCouponUrl and read when the coupon image is clicked; it stays null until a
     * request succeeds.
     */
    private String couponUrl;
    private GDMapLocation gdMapLocation;

    private FragmentPagerAdapter<AppFragment<?>> mPagerAdapter;
    private NavigationAdapter mNavigationAdapter;

    public static void start(Context context) {
        // RealGoodFragment is added first in initData, so this opens pager index 0.
        start(context, RealGoodFragment.class);
    }

    public static void start(Context context, Class<? extends AppFragment<?>> fragmentClass) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra(INTENT_KEY_IN_FRAGMENT_CLASS, fragmentClass);
        if (!(context instanceof Activity)) {
            // 如果当前 Context 对象不是 Activity，就需要加入新任务栈的标记
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initView() {
        mViewPager = findViewById(R.id.vp_home_pager);
        mNavigationView = findViewById(R.id.rv_home_navigation);
        imgCoupons = findViewById(R.id.img_coupons);
        mNavigationAdapter = new NavigationAdapter(this);
        // Navigation items are added in the order of pager indexes 0 to 3, since switchFragment
        // uses the same number for both the pager and the navigation highlight.
        mNavigationAdapter.addItem(new NavigationAdapter.MenuItem(getString(R.string.home_nav_index),
                ContextCompat.getDrawable(this, R.drawable.home_home_selector)));
        mNavigationAdapter.addItem(new NavigationAdapter.MenuItem(getString(R.string.home_real_good),
                ContextCompat.getDrawable(this, R.drawable.home_realgood_selector)));
        mNavigationAdapter.addItem(new NavigationAdapter.MenuItem(getString(R.string.home_nav_near),
                ContextCompat.getDrawable(this, R.drawable.home_near_selector)));
        mNavigationAdapter.addItem(new NavigationAdapter.MenuItem(getString(R.string.home_nav_mine),
                ContextCompat.getDrawable(this, R.drawable.home_me_selector)));
        mNavigationAdapter.setOnNavigationListener(this);
        mNavigationView.setAdapter(mNavigationAdapter);
    }

    @Override
    protected void initData() {
        // Pager order is RealGoodFragment 0, NewHomeFragment 1, NearFragment 2 and MineFragment 3.
        // getFragmentIndex looks a class up in this list.
        mPagerAdapter = new FragmentPagerAdapter<>(this);
        mPagerAdapter.addFragment( RealGoodFragment.Companion.newInstance());
        mPagerAdapter.addFragment( NewHomeFragment.newInstance());
        mPagerAdapter.addFragment( NearFragment.Companion.newInstance());
        mPagerAdapter.addFragment( MineFragment.newInstance());
        mViewPager.setAdapter(mPagerAdapter);
        // Called directly so the launching intent's fragment class picks the first page. It also
        // calls getCouponUrl, so initData issues that request twice.
        onNewIntent(getIntent());
        setOnClickListener(imgCoupons);
        //优惠券动画
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.aplash_home_coupons);
        imgCoupons.setAnimation(animation);
        animation.start();
        getCouponUrl();
    }

    private void getCouponUrl(){
        // The coupon image stays visible only when a non-empty coupon_url comes back, and a failed
        // request hides it.
        EasyHttp.post(this)
                .api(new CouponUrlApi())
                .request(new HttpCallback<HttpData<CouponUrlBean>>(this) {

                    @Override
                    public void onSucceed(HttpData<CouponUrlBean> result) {
                        super.onSucceed(result);
                        couponUrl=result.getData().getCoupon_url();
                        if (TextUtils.isEmpty(couponUrl)){
                            imgCoupons.setVisibility(View.GONE);
                        }else{
                            imgCoupons.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        imgCoupons.setVisibility(View.GONE);
                    }
                });
    }

    private void getLocationCity() {
        // The service is destroyed on both the failure and success paths of the city callback.
        gdMapLocation = GDMapLocation.get().initLocation(this);
        gdMapLocation.locationCity(this, new GDMapLocation.LocationCityListener() {
            @Override
            public void onCity(CityModel city) {
                //定位失败
                if (city == null) {
                    //判断是否是由于GPS失败引起的
                    if (!gdMapLocation.isOpenGps(HomeActivity.this)) {
                        toast(getString(R.string.str_please_open_location));
                    }
                    gdMapLocation.destroyService();
                    return;
                }
                // Longitude and latitude are read from CityModel's static getters, while the city
                // code comes from the returned instance.
                String loctionLon = CityModel.getLongitude();
                String loctionLat = CityModel.getLatitude();
                String loctionCityCode = city.getCode();
                LoctionBean loctionBean = new LoctionBean();
                loctionBean.setLng(loctionLon);
                loctionBean.setLat(loctionLat);
                loctionBean.setCityCode(loctionCityCode);
                AppEngine.updateLoctionInfo(loctionBean);
                // The binding check runs only when AppEngine now holds a non-empty city code and
                // the user is logged in.
                if (!TextUtils.isEmpty(AppEngine.getLoctionCityCode()) && AppEngine.isLogin()) {
                    isBindCommunity();
                }
                gdMapLocation.destroyService();

            }
        }, true);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // switchFragment ignores -1 and any index outside 0 to 3.
        switchFragment(mPagerAdapter.getFragmentIndex((Class<? extends AppFragment<?>>) getSerializable(INTENT_KEY_IN_FRAGMENT_CLASS)));
        getCouponUrl();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any return from a screen started with REQUEST_CODE runs
        // this.
        if (requestCode == REQUEST_CODE) {
            if (!TextUtils.isEmpty(AppEngine.getLoctionCityCode())) {
                if (AppEngine.isLogin()) {
                    isBindCommunity();
                }
            } else {
                getLocationCity();
            }
        }
    }


    private void isBindCommunity() {
        try {
            AppEngine.getLoctionInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The dialog opened here is closed in both callbacks.
        showDialog();
        EasyHttp.post(this)
                .api(new GetIsBindCommunityApi())
                .request(new HttpCallback<String>(this) {
                    // The response is taken as a raw string and parsed by hand. It is hidden
                    // before parsing so a JSONException still closes the dialog.
                    @Override
                    public void onSucceed(String result) {
                        super.onSucceed(result);
                        try {
                            hideDialog();
                            JSONObject mJson = new JSONObject(result);
                            JSONObject data = mJson.getJSONObject("data");
                            // optString gives an empty string when status is absent, so only an
                            // explicit "0" opens BindCommunityMapActivity.
                            if ("0".equals(data.optString("status"))) {
                                ActivityUtils.startActivity(BindCommunityMapActivity.class);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        hideDialog();
                        ToastUtils.showShort(e.getMessage());
                    }
                });
    }



    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the visible page index so onRestoreInstanceState can re-select both the pager and
        // the navigation highlight.
        outState.putInt(INTENT_KEY_IN_FRAGMENT_INDEX, mViewPager.getCurrentItem());
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        switchFragment(savedInstanceState.getInt(INTENT_KEY_IN_FRAGMENT_INDEX));
    }

    public void switchFragment(int fragmentIndex) {
        // Unlike onNavigationItemSelected, this also updates the navigation highlight, so it suits
        // callers that do not come from a navigation tap.
        if (fragmentIndex == -1) {
            return;
        }

        switch (fragmentIndex) {
            case 0:
            case 1:
            case 2:
            case 3:
                mViewPager.setCurrentItem(fragmentIndex, false);
                mNavigationAdapter.setSelectedPosition(fragmentIndex);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onNavigationItemSelected(int position) {
        // Moves the pager without animation for positions 0 to 3 and returns false for any other
        // position.
        switch (position) {
            case 0:
            case 1:
            case 2:
            case 3:
                mViewPager.setCurrentItem(position, false);
                return true;
            default:
                return false;
        }
    }

    @NonNull
    @Override
    protected ImmersionBar createStatusBarConfig() {
        return super.createStatusBarConfig()
                // 指定导航栏背景颜色
                .navigationBarColor(R.color.white);
    }

    @Override
    public void onBackPressed() {
        // The first press only shows the exit hint. A press that DoubleClickHelper reports as a
        // double click goes on to exit.
        if (!DoubleClickHelper.isOnDoubleClick()) {
            toast(R.string.home_exit_hint);
            return;
        }

        // 退到后台，稍后释放所有的 Activity
        moveTaskToBack(false);
        // Activities are finished 300 ms after the task has moved to the background.
        postDelayed(() -> {
            ActivityManager.getInstance().finishAllActivities();
        }, 300);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 避免内存泄漏
        mViewPager.setAdapter(null);
        mNavigationView.setAdapter(null);
        mNavigationAdapter.setOnNavigationListener(null);
        if (gdMapLocation != null) {
            // Stops the location service in case the callback in getLocationCity has not run yet.
            gdMapLocation.destroyService();
        }
    }

    @Override
    public void onClick(@NonNull View view) {
        // imgCoupons is the only view this class registers with setOnClickListener, so any click
        // here opens the coupon URL.
        BrowserActivityKt.Companion.start(getActivity(), couponUrl);
    }
}
