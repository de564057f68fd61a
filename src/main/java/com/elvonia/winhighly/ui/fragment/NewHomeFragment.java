/*
 * Runs the home screen: a header filled from PublicpartHeadInfoApi, an area picker, and one child
 * fragment shown in fl_container. initView binds the views and subscribes to "refresh_top_data";
 * each post on that key calls getTopData, which fills the title, block height, company count, area
 * icon and area title and stores the header link in mJumpUrl. initData then adds the child
 * fragment through changeTab. Tapping the area row opens SwitchAddressActivity through launcher,
 * but only for a logged-in user. A returned pick writes the city code into AppEngine's stored
 * location and updates the area title and icon directly, without a new header request.
 */
package com.elvonia.winhighly.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.blankj.utilcode.util.ToastUtils;
import com.elvonia.http.EasyHttp;
import com.elvonia.http.listener.HttpCallback;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.app.TitleBarFragment;
import com.elvonia.winhighly.bean.LoctionBean;
import com.elvonia.winhighly.http.api.PublicpartHeadInfoApi;
import com.elvonia.winhighly.http.glide.GlideApp;
import com.elvonia.winhighly.manager.AppEngine;
import com.elvonia.winhighly.ui.activity.BrowserActivityKt;
import com.elvonia.winhighly.ui.activity.HomeActivity;
import com.elvonia.winhighly.ui.activity.SwitchAddressActivity;
import com.elvonia.winhighly.utils.LiveDataBusX;
import com.elvonia.winhighly.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *    desc   : 首页 Fragment
 */
public final class NewHomeFragment extends TitleBarFragment<HomeActivity> {
    /**
     * Index into fragmentArrayList of the child being shown; changeTab sets it before it reads the
     * list.
     */
    private int currentIndex = 0;

    public static NewHomeFragment newInstance() {
        return new NewHomeFragment();
    }

    private TextView tvSelectArea;
    private ImageView ivCityIcon;
    private LinearLayout llSelectArea;
    private TextView tab_base;
    private TextView tab_goods;
    private TextView iv_logo; //顶部文字内容
    private TextView tvBlockHeight;
    private TextView tvChainBusiness;

    @Override
    protected void initView() {
        tvSelectArea = findViewById(R.id.tvSelectArea);
        ivCityIcon = findViewById(R.id.ivCityIcon);
        llSelectArea = findViewById(R.id.llSelectArea);
        tab_goods = findViewById(R.id.tab_goods);
        tab_base = findViewById(R.id.tab_base);
        iv_logo = findViewById(R.id.iv_logo);
        tvBlockHeight = findViewById(R.id.tvBlockHeight);
        tvChainBusiness = findViewById(R.id.tvChainBusiness);
        tab_goods.setOnClickListener(this);
        tab_base.setOnClickListener(this);
        llSelectArea.setOnClickListener(this);


        // Opens the in-app browser at the title_url from the last header response; the tap does
        // nothing when StringUtils reports mJumpUrl empty.
        findViewById(R.id.iv_logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtils.isEmpty(mJumpUrl)) {
                    BrowserActivityKt.Companion.start(getActivity(), mJumpUrl);
                }
            }
        });

        // Another screen posts "refresh_top_data" once a location is stored, and this reloads the
        // header. The observer is tied to this fragment's view lifecycle.
        LiveDataBusX.getInstance().with("refresh_top_data", String.class).observe(getViewLifecycleOwner(), new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                getTopData();
            }
        });
    }


    /** 获取顶部资讯内容 */
    private void getTopData() {
        // The header is reloaded only by the "refresh_top_data" observer above; initView and
        // initData never call this directly.
        EasyHttp.post(this)
                .api(new PublicpartHeadInfoApi())
                .request(new HttpCallback<String>(this) {
                    @Override
                    public void onSucceed(String result) {
                        super.onSucceed(result);
                        try {
                            // optString returns "" for a missing key, so absent fields clear the
                            // texts. getJSONObject throws for a missing "data" or "province_info",
                            // and that lands in the catch below.
                            JSONObject jsonObject = new JSONObject(result);
                            JSONObject data = jsonObject.getJSONObject("data");
                            String title = data.optString("title");
                            String blockHeight = data.optString("block_height");
                            String chainCompany = data.optString("chain_company");
                            iv_logo.setText(title);
                            // A response without block_height still shows the label, as "区块高度："
                            // with nothing after it.
                            tvBlockHeight.setText("区块高度：" + blockHeight);
                            tvChainBusiness.setText("链改企业：" + chainCompany);
                            // The three texts above are already set, so a response missing
                            // province_info updates them but leaves mJumpUrl, the icon and the
                            // area title as they were.
                            JSONObject provinceInfo = data.getJSONObject("province_info");
                            String icon = provinceInfo.optString("icon");
                            String infoTitle = provinceInfo.optString("title");
                            //跳转地址
                            mJumpUrl = data.optString("title_url");
                            // With an empty icon the current image is kept rather than reset to
                            // the placeholder.
                            if (!StringUtils.isEmpty(icon)) {
                                GlideApp.with(getActivity())
                                        .load(icon)
                                        .placeholder(R.mipmap.img_select_area)
                                        .into(ivCityIcon);
                            }
                            tvSelectArea.setText(infoTitle);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        hideDialog();
                        // The header keeps whatever values it showed before the failed request.
                        ToastUtils.showShort(e.getMessage());
                    }
                });
    }

    private String mJumpUrl;//跳转地址

    @Override
    protected void initData() {
        initFragment();
    }


    /**
     * Only TAB_GOODS has a matching entry, because initFragment puts a single fragment in the
     * list; changeTab needs an index below fragmentArrayList.size().
     */
    private static final int TAB_GOODS = 0;
    private static final int TAB_BASE = 1;
    private Fragment mCurrentFrgment = null;
    private ArrayList<Fragment> fragmentArrayList = new ArrayList<>(2);

    private void initFragment() {
        // The size check stops a repeated initData from adding a second child while the list is
        // still filled; onDestroyView empties it, so a new view builds a new NewHomeChildFragment.
        if (fragmentArrayList.size() <= 0) {
            fragmentArrayList.add(NewHomeChildFragment.newInstance(""));
        }

        changeTab(TAB_GOODS);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the list lets the next initFragment create a fresh child instance; a child the
        // child FragmentManager still holds is found by tag in changeTab instead.
        if (fragmentArrayList.size() > 0) {
            fragmentArrayList.clear();
        }
    }

    /**
     * Hides the previous child, then shows or adds the target, all in one transaction. The tag is
     * the class name, so a child that the child FragmentManager restored is reused before the list
     * entry is used.
     */
    private void changeTab(int index) {
        currentIndex = index;
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // 前一次的选择隐藏
        if (mCurrentFrgment != null) {
            transaction.hide(mCurrentFrgment);
        }
        Fragment to = getChildFragmentManager()
                .findFragmentByTag(fragmentArrayList.get(currentIndex).getClass().getName());
        if (to == null) {
            to = fragmentArrayList.get(index);
        }
        mCurrentFrgment = to;

        // A fragment already in the manager is only shown; adding it a second time under the same
        // tag is avoided.
        if (!to.isAdded()) {
            transaction.add(R.id.fl_container, to, to.getClass().getName());
        } else {
            transaction.show(to);
        }
        // commitAllowingStateLoss lets the switch run even after the state is saved, where a plain
        // commit would throw.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.llSelectArea) {
            // When isLogin() returns false the tap is dropped without opening the picker.
            if (!isLogin())return;
            Intent mIntent = new Intent(getActivity(), SwitchAddressActivity.class);
            launcher.launch(mIntent);
        }
    }

    /**
     * Returns the opposite of TitleBarFragment's default.
     */
    public boolean isStatusBarEnabled() {
        // 使用沉浸式状态栏
        return !super.isStatusBarEnabled();
    }

    /**
     * Registered as a field initializer, so the launcher exists before the fragment is created,
     * which registerForActivityResult requires.
     */
    private ActivityResultLauncher<Intent> launcher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result == null || result.getData() == null) return;
                    // Only result code 101 is handled; any other code, or a result without an
                    // Intent, changes nothing.
                    if (result.getResultCode() != 101) return;
                    Intent intent = result.getData();
                    String code = intent.getStringExtra("code");
                    String infoTitle = intent.getStringExtra("title");
                    String icon = intent.getStringExtra("cityIcon");
                    // The stored location is reused when present, so only its city code changes
                    // and any stored longitude and latitude are kept.
                    LoctionBean loctionBean = AppEngine.getLoctionInfo() != null ? AppEngine.getLoctionInfo() : new LoctionBean();
                    loctionBean.setCityCode(code);
                    AppEngine.updateLoctionInfo(loctionBean);
                    tvSelectArea.setText(infoTitle);
                    // Unlike getTopData, the returned icon is loaded without an emptiness check.
                    GlideApp.with(getActivity())
                            .load(icon)
                            .placeholder(R.mipmap.img_select_area)
                            .into(ivCityIcon);
                }
            }
    );
    //布局地址
    @Override
    protected int getLayoutId() {
        // Inflated by TitleBarFragment; it must contain every id that initView looks up, including
        // fl_container for changeTab.
        return R.layout.fragment_home_new;
    }
}
