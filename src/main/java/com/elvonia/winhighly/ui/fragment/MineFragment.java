/*
 * Builds the logged-in user's "mine" page: a pull-to-refresh screen that fills profile text, the
 * avatar, counters and a four-column grid of feature entries from one user-info request, then
 * sends taps to other screens. initData sets up the grid, subscribes to three bus events that each
 * re-run that request, and loads it once; onRefresh re-runs it as well. The request stores several
 * response fields in this fragment, and the click handlers later pass them on as intent extras, so
 * they hold null until a response arrives. Cart, wallet, orders and experience shop first need a
 * stored city code, or else a location permission plus a community-binding check.
 */
package com.elvonia.winhighly.ui.fragment;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hjq.bar.TitleBar;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.elvonia.http.EasyHttp;
import com.elvonia.http.listener.HttpCallback;
import com.elvonia.http.request.PostRequest;
import com.elvonia.widget.layout.SettingBar;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.app.TitleBarFragment;
import com.elvonia.winhighly.bean.MineGridBean;
import com.elvonia.winhighly.bean.ShareBean;
import com.elvonia.winhighly.bean.UserInfoBean;
import com.elvonia.winhighly.http.api.GetIsBindCommunityApi;
import com.elvonia.winhighly.http.api.MyUserInfoApi;
import com.elvonia.winhighly.http.api.SharelistApi;
import com.elvonia.winhighly.http.glide.GlideApp;
import com.elvonia.winhighly.http.model.HttpData;
import com.elvonia.winhighly.manager.AppEngine;
import com.elvonia.winhighly.ui.activity.AddressManagerActivity;
import com.elvonia.winhighly.ui.activity.BindCommunityMapActivity;
import com.elvonia.winhighly.ui.activity.BrowserActivityKt;
import com.elvonia.winhighly.ui.activity.CartActivity;
import com.elvonia.winhighly.ui.activity.CollectionActivity;
import com.elvonia.winhighly.ui.activity.DirectBroadcastManageActivity;
import com.elvonia.winhighly.ui.activity.ExperienceShopCenterActivity;
import com.elvonia.winhighly.ui.activity.HomeActivity;
import com.elvonia.winhighly.ui.activity.MerchantCenterActivity;
import com.elvonia.winhighly.ui.activity.MineInfoActivity;
import com.elvonia.winhighly.ui.activity.MyAttentionActivity;
import com.elvonia.winhighly.ui.activity.MyWalletActivityKt;
import com.elvonia.winhighly.ui.activity.NotificationMsgtActivity;
import com.elvonia.winhighly.ui.activity.OrderManagerActivity;
import com.elvonia.winhighly.ui.activity.SettingActivity;
import com.elvonia.winhighly.ui.activity.TeamHeaderActivity;
import com.elvonia.winhighly.ui.activity.UserArticleHomepageActivity;
import com.elvonia.winhighly.ui.activity.common_center.ScanQRActivity;
import com.elvonia.winhighly.ui.activity.engineering.CommonEmptyActivity;
import com.elvonia.winhighly.ui.adapter.MineGridAdapter;
import com.elvonia.winhighly.ui.dialog.ShareDialog;
import com.elvonia.winhighly.utils.CloseRefreshUtils;
import com.elvonia.winhighly.utils.DensityUtil;
import com.elvonia.winhighly.utils.LiveDataBus;
import com.elvonia.winhighly.utils.LocationUtils;
import com.elvonia.winhighly.utils.StringUtils;
import com.elvonia.winhighly.widget.QiyuUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的
 */
public final class MineFragment extends TitleBarFragment<HomeActivity> implements OnRefreshListener, OnItemClickListener {

    /**
     * Only pull-to-refresh is used, since load-more is disabled in initView; every path through
     * getMyUserInfo (success, failure or not logged in) closes it so the spinner stops.
     */
    private SmartRefreshLayout mineSmartRefreshLayout;
    private TextView tvName, tvLevel, tvFollowNum, tvCommunityName, tvCommunityNum, tvCollectionNum;
    private TitleBar myTitleBar;
    private ImageView ivBarQrcode;
    private NestedScrollView nestedScrollView;
    private LinearLayout llCollection, llFollow, llCoupons;
    private RoundedImageView ivAvatar;
    private ImageView ivBarMessage, ivBarSetting;
    private SettingBar mineExperienceShop, mineMineCart, mineWallet, mineOrder;
    /**
     * Values copied from the latest user-info response and read later by click handlers: community
     * name and number, avatar URL and nickname go to the team head screen, asset_hidden to the
     * merchant center, and exStatus to the experience shop. isMass only decides whether the
     * recommender entry is added. All stay null until the first successful response.
     */
    private String mCommunityName;
    private String exStatus;
    private String community_no;
    private String head;
    private String nickname;
    private String asset_hidden;
    private String isMass;
    private RecyclerView recyGrid;
    private MineGridAdapter gridAdapter;
    private TextView couponsCount;
    /**
     * Coupon page URL from the user info; the coupons row opens it only when it is non-empty, so a
     * tap before the first load does nothing.
     */
    private String couponUrl;

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView() {
        ivBarQrcode = findViewById(R.id.iv_bar_qrcode);
        ivAvatar = findViewById(com.elvonia.dami.R.id.iv_avatar);
        tvCommunityName = findViewById(R.id.tvCommunityName);
        tvName = findViewById(com.elvonia.dami.R.id.tv_name);
        tvLevel = findViewById(R.id.tv_level);
        llFollow = findViewById(R.id.ll_follow);
        tvFollowNum = findViewById(com.elvonia.dami.R.id.tv_follow_num);
        tvCommunityNum = findViewById(R.id.tvCommunityNum);
        llCollection = findViewById(R.id.ll_collection);
        tvCollectionNum = findViewById(com.elvonia.dami.R.id.tv_collection_num);
        mineExperienceShop = findViewById(R.id.mine_experience_shop);
        mineMineCart = findViewById(R.id.mine_cart);
        mineWallet = findViewById(R.id.mine_wallet);
        mineOrder = findViewById(R.id.mine_order);
        mineSmartRefreshLayout = findViewById(R.id.mineSmartRefreshLayout);
        nestedScrollView = findViewById(R.id.nestedScrollView);
        ivBarMessage = findViewById(R.id.iv_bar_message);
        ivBarSetting = findViewById(R.id.iv_bar_setting);
        myTitleBar = findViewById(R.id.titleBar);
        recyGrid = findViewById(R.id.recy_grid);

        // The fragment is its own refresh listener; onRefresh simply reloads the user info.
        mineSmartRefreshLayout.setOnRefreshListener(this);
        mineSmartRefreshLayout.setEnableLoadMore(false);
        llCoupons = findViewById(R.id.ll_coupons);
        // Each view here is routed to onClick, which matches the clicked view by reference against
        // these fields, so a view added to this list also needs a matching branch there.
        setOnClickListener(ivAvatar, llFollow, llCollection, mineExperienceShop, mineMineCart, mineWallet, mineOrder, ivBarMessage, ivBarSetting, ivBarQrcode,llCoupons);
        scrollListener();
        couponsCount = findViewById(R.id.coupons_count);
    }

    @Override
    protected void initData() {
        // The adapter must exist before getMyUserInfo runs, because its success callback hands the
        // new list to gridAdapter.
        initGrid();
        // Bus observers are registered before the first load, so a refresh event posted from
        // another screen also reloads this page.
        refreshLevel();
        getMyUserInfo();
    }

    /**
     * The adapter starts with an empty list and only getMyUserInfo fills it through
     * setNewInstance, so the grid stays empty when not logged in or until a response arrives.
     */
    private void initGrid() {
        // Four columns: seven entries are laid out as a row of four and a row of three.
        recyGrid.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        gridAdapter = new MineGridAdapter(R.layout.adapter_mine_grid, new ArrayList<>());
        recyGrid.setAdapter(gridAdapter);
        gridAdapter.setOnItemClickListener(this);
    }

    //滚动时切换标题栏背景
    private void scrollListener() {
        // View.setOnScrollChangeListener exists only from API 23, so on older devices no listener
        // is set and the title bar keeps the look the layout gives it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            nestedScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // scrollY is the new vertical scroll offset. Within the first 10dp the bar is
                    // fully transparent with no divider; past that it turns opaque white (ARGB
                    // 0xFFFFFFFF) and shows its divider.
                    int dp2px = DensityUtil.dp2px(10);
                    if (scrollY == 0 || scrollY < dp2px) {
                        myTitleBar.setBackgroundColor(0x00000000);
                        myTitleBar.setLineVisible(false);
                    } else {
                        myTitleBar.setBackgroundColor(0xFFFFFFFF);
                        myTitleBar.setLineVisible(true);
                    }
                }
            });
        }
    }

    /**
     * 获取用户信息
     */
    private void getMyUserInfo() {
        // When not logged in, no request is sent, but the refresh layout is still closed so a pull
        // does not spin forever; the views keep whatever they showed before.
        if (!AppEngine.isLogin()) {
            CloseRefreshUtils.INSTANCE.close(mineSmartRefreshLayout);
            return;
        }
        EasyHttp.post(this).api(new MyUserInfoApi())
                .request(new HttpCallback<HttpData<UserInfoBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<UserInfoBean> result) {
                        super.onSucceed(result);
                        // The grid list is rebuilt from scratch on each response and replaces the
                        // adapter's list as a whole, so entries for roles the user no longer has
                        // disappear on the next refresh.
                        List<MineGridBean> mineGridBeans = new ArrayList<>();

                        // The merchant center entry is always first. Titles are matched literally
                        // in onItemClick, so changing a title here without changing its case label
                        // makes that entry do nothing when tapped.
                        MineGridBean centerGridBean = new MineGridBean("商家中心", R.drawable.ic_mine_shop_center, true, 0);

                        mineGridBeans.add(centerGridBean);
                        CloseRefreshUtils.INSTANCE.close(mineSmartRefreshLayout);
                        UserInfoBean datas = result.getData();
                        nickname = datas.getNickname();
                        tvName.setText(nickname);
                        tvLevel.setText(datas.getRice_level());
                        head = datas.getHead();//用户头像
                        // The avatar URL is loaded with a circle crop into the rounded avatar
                        // view.
                        GlideApp.with(getContext())
                                .load(head)
                                .circleCrop()
                                .into(ivAvatar);
                        tvFollowNum.setText(datas.getFollow_num());
                        tvCollectionNum.setText(datas.getCollection_num());
                        mCommunityName = datas.getCommunity_name();
                        tvCommunityName.setText("所属社区:" + datas.getCommunity_name());
                        exStatus = datas.getExStatus();
                        community_no = datas.getCommunity_no();
                        tvCommunityNum.setText("社区编号：" + datas.getCommunity_no());
                        asset_hidden = datas.getAsset_hidden();
                        isMass = datas.getIs_mass();
                        couponsCount.setText(datas.getCoupon_num());
                        couponUrl = datas.getCoupon_url();

                        // Role flags arrive as strings, and only the exact value "1" adds an
                        // entry. Example: is_mass "1", is_head "0", is_live "1" gives merchant,
                        // recommender, live, then the four fixed entries, seven items in all.
                        if ("1".equals(isMass)) {
                            MineGridBean recomendBean = new MineGridBean("推荐官管理", R.drawable.ic_mine_recomend_msg, true, 1);
                            mineGridBeans.add(recomendBean);

                        }
                        if ("1".equals(datas.getIs_head())) {
                            MineGridBean groupBean = new MineGridBean("团长管理", R.drawable.ic_mine_group_msg, true, 2);
                            mineGridBeans.add(groupBean);
                        }
                        if ("1".equals(datas.getIs_live())) {
                            MineGridBean liveBean = new MineGridBean("直播管理", R.drawable.ic_mine_live_msg, true, 3);
                            mineGridBeans.add(liveBean);
                        }
                        // These four entries are added for every logged-in user after the
                        // role-dependent ones, so they always close the grid in this order.
                        MineGridBean dataBean = new MineGridBean("数据中心", R.drawable.ic_mine_data_center, true, 4);
                        MineGridBean customerBean = new MineGridBean("客服中心", R.drawable.ic_mine_custom_center, true, 5);
                        MineGridBean shareBean = new MineGridBean("分享中心", R.drawable.ic_mine_share_center, true, 6);
                        MineGridBean addressBean = new MineGridBean("地址管理", R.drawable.ic_mine_address_msg, true, 7);
                        mineGridBeans.add(dataBean);
                        mineGridBeans.add(customerBean);
                        mineGridBeans.add(shareBean);
                        mineGridBeans.add(addressBean);
                        gridAdapter.setNewInstance(mineGridBeans);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // On failure only the refresh is closed; the views and stored fields keep
                        // the values from the last successful load.
                        CloseRefreshUtils.INSTANCE.close(mineSmartRefreshLayout);
                    }
                });
    }

    /**
     * Subscribes, with this fragment as lifecycle owner, to three bus channels; any String posted
     * on refreshLevel, refresh_list or refreshLogin starts a fresh user-info load, and the payload
     * is ignored. It is called once from initData.
     */
    public void refreshLevel() {
        LiveDataBus.getInstance().with("refreshLevel", String.class).observe(this, s -> {
            getMyUserInfo();
        });
        LiveDataBus.getInstance().with("refresh_list", String.class).observe(this, s -> {
            getMyUserInfo();
        });
        LiveDataBus.getInstance().with("refreshLogin", String.class).observe(this, s -> {
            getMyUserInfo();
        });

    }

    @Override
    public void onClick(View view) {
        // Every tap is dropped while isLogin() returns false, before any branch runs.
        if (!isLogin()) {
            return;
        }

        if (view == ivBarSetting) {
            startActivity(SettingActivity.class);

        } else if (view == ivBarMessage) {
            ActivityUtils.startActivity(NotificationMsgtActivity.class);

        } else if (view == ivAvatar) {
            startActivity(MineInfoActivity.class);

        } else if (view == llFollow) {
            ActivityUtils.startActivity(MyAttentionActivity.class);

        } else if (view == llCollection) {
            startActivity(CollectionActivity.class);

        } else if (view == mineMineCart) {
            // A stored city code lets the cart open directly. Otherwise the city is looked up
            // first; on permission success isBindCommunity(1) checks community binding before
            // opening the cart, and on permission failure nothing happens.
            if (!TextUtils.isEmpty(AppEngine.getLoctionCityCode())) {
                ActivityUtils.startActivity(CartActivity.class);
            } else {
                LocationUtils.getLocationCity(getActivity(), new LocationUtils.IPermission() {
                    @Override
                    public void onPermissionSuccess() {
                        isBindCommunity(1);
                    }

                    @Override
                    public void onPermissionFail() {

                    }
                });
            }


        } else if (view == mineExperienceShop) {
            // Same gate as the cart, with type code 4; exStatus from the last user-info response
            // is passed along and is null if none has arrived yet.
            if (!TextUtils.isEmpty(AppEngine.getLoctionCityCode())) {
                Intent intent = new Intent(getActivity(), ExperienceShopCenterActivity.class);
                intent.putExtra("exStatus", exStatus);
                ActivityUtils.startActivity(intent);
            } else {
                LocationUtils.getLocationCity(getActivity(), new LocationUtils.IPermission() {
                    @Override
                    public void onPermissionSuccess() {
                        isBindCommunity(4);
                    }

                    @Override
                    public void onPermissionFail() {

                    }
                });
            }
        } else if (view == mineWallet) {
            // Same gate with type code 3, which isBindCommunity maps to the wallet screen.
            if (!TextUtils.isEmpty(AppEngine.getLoctionCityCode())) {
                ActivityUtils.startActivity(MyWalletActivityKt.class);
            } else {
                LocationUtils.getLocationCity(getActivity(), new LocationUtils.IPermission() {
                    @Override
                    public void onPermissionSuccess() {
                        isBindCommunity(3);
                    }

                    @Override
                    public void onPermissionFail() {

                    }
                });
            }
        } else if (view == mineOrder) {
            // Same gate with type code 2, which isBindCommunity maps to order management.
            if (!TextUtils.isEmpty(AppEngine.getLoctionCityCode())) {

                startActivity(OrderManagerActivity.class);
            } else {
                LocationUtils.getLocationCity(getActivity(), new LocationUtils.IPermission() {
                    @Override
                    public void onPermissionSuccess() {
                        isBindCommunity(2);
                    }

                    @Override
                    public void onPermissionFail() {

                    }
                });
            }
        } else if (view == ivBarQrcode) {
            // The scanner result is used only for result code 1010: its scan_info extra is opened
            // in the in-app browser, an empty or missing value shows a parse-failed toast, and any
            // other result code is ignored.
            startActivityForResult(ScanQRActivity.class, (resultCode, data) -> {
                if (resultCode == 1010) {
                    String scanInfo = data.getStringExtra("scan_info");
                    if (TextUtils.isEmpty(scanInfo)) {
                        toast("解析失败");
                        return;
                    }
                    BrowserActivityKt.Companion.start(getActivity(), scanInfo);
                }
            });
        } else if (view == llCoupons) {
            // couponUrl is only set by a successful user-info load, so this branch does nothing
            // before that.
            if (StringUtils.isNotEmpty(couponUrl)) {
                BrowserActivityKt.Companion.start(getActivity(), couponUrl);
            }
        }
    }


    /**
     * Decides where a location-gated tap ends up; type codes match the callers in onClick: 1 cart,
     * 2 orders, 3 wallet, 4 experience shop. It shows a loading dialog, posts the binding query
     * and reads data.status from the raw JSON. "0" sends the user to the community-binding map
     * instead of the requested screen; any other value, including a missing one that optString
     * turns into an empty string, opens the screen for the type. Example: a wallet tap with no
     * city code and status "1" ends in MyWalletActivityKt.
     */
    private void isBindCommunity(int type) {
        try {
            // Errors from reading the location info are printed and ignored so that the binding
            // check still runs.
            AppEngine.getLoctionInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        showDialog();
        EasyHttp.post(this).api(new GetIsBindCommunityApi())
                .request(new HttpCallback<String>(this) {
                    @Override
                    public void onSucceed(String result) {
                        super.onSucceed(result);
                        try {
                            // The dialog is hidden before parsing, so a JSONException, which is
                            // only printed, does not leave it showing; an unknown type code opens
                            // nothing.
                            hideDialog();
                            JSONObject jsonObject = new JSONObject(result);
                            JSONObject object = jsonObject.getJSONObject("data");
                            String status = object.optString("status");
                            if ("0".equals(status)) {
                                ActivityUtils.startActivity(BindCommunityMapActivity.class);
                            } else {
                                if (1 == type) {
                                    ActivityUtils.startActivity(CartActivity.class);
                                } else if (2 == type) {
                                    // Qualified with MineFragment.this to call the fragment's own
                                    // startActivity(Class) from inside the anonymous callback.
                                    MineFragment.this.startActivity(OrderManagerActivity.class);
                                } else if (3 == type) {
                                    ActivityUtils.startActivity(MyWalletActivityKt.class);
                                } else if (4 == type) {
                                    Intent intent = new Intent(getActivity(), ExperienceShopCenterActivity.class);
                                    intent.putExtra("exStatus", exStatus);
                                    ActivityUtils.startActivity(intent);
                                }


                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFail(Exception e) {
                        // On failure the dialog is closed and the error message shown as a short
                        // toast; the user stays on this screen.
                        hideDialog();
                        ToastUtils.showShort(e.getMessage());
                    }
                });
    }


    /**
     * 获取分享界面
     */
    private void getShareUrl() {
        // Asks the server for the share link and opens a share dialog with the app name as title,
        // "点击立即下载" as description, the app logo and the returned web_share URL. It is started from
        // the share-center grid entry.
        EasyHttp.post(this).api(new SharelistApi())
                .request(new HttpCallback<HttpData<ShareBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<ShareBean> result) {

                        super.onSucceed(result);
                        hideDialog();
                        String shareUrl = result.getData().getWeb_share();
                        new ShareDialog.Builder(getActivity())
                                .setShareTitle(getResources().getString(R.string.app_name))
                                .setShareDescription("点击立即下载")
                                .setShareLogo(R.drawable.ic_logo_new)
                                .setShareUrl(shareUrl)
                                .show();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // On failure the dialog is closed and the error message is toasted; no
                        // share dialog opens.
                        hideDialog();
                        toast(e.getMessage());
                    }
                });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getMyUserInfo();
    }

    @Override
    public boolean isStatusBarEnabled() {
        // Returns the opposite of the base class's answer, so this page reverses whatever
        // status-bar handling TitleBarFragment applies by default.
        return !super.isStatusBarEnabled();
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Same login gate as onClick.
        if (!isLogin()) {
            return;
        }
        // Dispatch goes by the item's title text rather than its position, because the grid's
        // length and order change with the user's role flags.
        MineGridBean mineGridBean = (MineGridBean) adapter.getItem(position);
        String title = mineGridBean.getTitle();
        switch (title) {
            case "推荐官管理":
                // The stored user id is parsed into an int for the extra; it must be a plain
                // decimal number, or parseInt throws.
                startActivity(new Intent(getActivity(), UserArticleHomepageActivity.class).putExtra("user_id", Integer.parseInt(AppEngine.getUserInfo().getUser_id())));
                break;
            case "直播管理":
                ActivityUtils.startActivity(DirectBroadcastManageActivity.class);
                break;
            case "团长管理":
                // The team head screen receives the community name, number, avatar and nickname
                // stored by the last user-info load.
                Intent intent1 = new Intent(getActivity(), TeamHeaderActivity.class);
                intent1.putExtra("communityName", mCommunityName);
                intent1.putExtra("communityNum", community_no);
                intent1.putExtra("head", head);
                intent1.putExtra("name", nickname);
                ActivityUtils.startActivity(intent1);
                break;
            case "数据中心":
                ActivityUtils.startActivity(CommonEmptyActivity.class);
                break;
            case "客服中心":
                // The customer-center entry hands off to QiyuUtils.wyqy with the host activity.
                QiyuUtils.wyqy(getActivity());
                break;
            case "分享中心":
                getShareUrl();
                break;
            case "地址管理":
                startActivity(AddressManagerActivity.class);
                break;
            case "商家中心":
                // The merchant center receives asset_hidden from the last user-info load, null if
                // none has arrived.
                startActivity(new Intent(getActivity(), MerchantCenterActivity.class).putExtra("assetHidden", asset_hidden));
                break;
            // Titles with no matching case end here and do nothing.
            default:
        }
    }
}
