/*
 * Shows the signed-in user's membership page: a profile header, a banner of membership cards, the
 * rights of the selected card, and the purchase and activation actions. getMenberInfo fetches the
 * member data, fills the header, and stores the card list in mCardlist. The banner and its page
 * listener then read mCardlist to set the rights list, the price in mChargePrice and the button
 * text. Buying goes through the agreement check, a pay dialog and goActivMember, which fetches the
 * data again on success. Pull-to-refresh, a "refreshLogin" bus event and an activation result of
 * 1001 also reload the data.
 */
package com.elvonia.winhighly.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.elvonia.http.EasyHttp;
import com.elvonia.http.listener.HttpCallback;
import com.elvonia.http.request.PostRequest;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.app.TitleBarFragment;
import com.elvonia.winhighly.bean.GenMemberInfoBean;
import com.elvonia.winhighly.bean.UserBean;
import com.elvonia.winhighly.http.api.ActivMemberApi;
import com.elvonia.winhighly.http.api.GeMemberInfoApi;
import com.elvonia.winhighly.http.glide.GlideApp;
import com.elvonia.winhighly.http.model.HttpData;
import com.elvonia.winhighly.other.TextParser;
import com.elvonia.winhighly.ui.activity.BrowserActivityKt;
import com.elvonia.winhighly.ui.activity.HomeActivity;
import com.elvonia.winhighly.ui.activity.member.ActivateMemberActivity;
import com.elvonia.winhighly.ui.activity.member.DataManagementActivity;
import com.elvonia.winhighly.ui.activity.member.EquityManageActivity;
import com.elvonia.winhighly.ui.activity.member.RiceGrainDetailsActivity;
import com.elvonia.winhighly.ui.adapter.LegalListAdapter;
import com.elvonia.winhighly.ui.dialog.CharePayDialog;
import com.elvonia.winhighly.ui.dialog.LegalDialog;
import com.elvonia.winhighly.utils.DigitalConversionUtil;
import com.elvonia.winhighly.utils.LiveDataBus;
import com.elvonia.winhighly.widget.DividerItemDecoration;
import com.elvonia.winhighly.widget.SimpleProgressView;
import com.elvonia.winhighly.widget.XCollapsingToolbarLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own banner delegate and pull-to-refresh listener, so onBannerItemClick and onRefresh
 * below are called by those widgets.
 */
public final class VipFragment extends TitleBarFragment<HomeActivity> implements BGABanner.Delegate, OnRefreshListener {

    public static VipFragment newInstance() {
        return new VipFragment();
    }

    private TitleBar title;

    private ImageView ivHead;
    private TextView tvName;
    private TextView tvTel;
    private TextView tvRiceGrain;
    private ImageView ivIsSelect;
    private LinearLayout llCheck;
    private TextView tvUserAgree;
    /**
     * Agreement flag read by the open-now action. Only the ll_check tap flips it, together with
     * the check image; tapping the agreement text toggles the image's activated state instead and
     * leaves this flag unchanged.
     */
    private boolean isSelect = false;
    private RecyclerView rv_legal;
    private LegalListAdapter legalListAdapter;
    private SimpleProgressView porgressview;
    private LinearLayout llRiceManage;
    private LinearLayout llDataManage;
    private ConstraintLayout llLegalManage;
    private LinearLayout llOpenNow;
    private TextView bottm_title;
    private ConstraintLayout cl_legal_des;
    private ConstraintLayout cl_manage_center;
    private TextView tvActivCard;
    private TextView tvOpenPrice;
    private BGABanner banner;
    private TextView tvChargeNow;
    private Toolbar toolbar;
    private ConstraintLayout cl_open_now;
    private NestedScrollView nestedScrollView;
    private XCollapsingToolbarLayout xcollapsing;
    private TextView tvOpenBtnDes;
    private SmartRefreshLayout vipSmartRefreshLayout;
    private TextView tvChineseNum1;
    private TextView tvChineseNum2;

    /**
     * Cards from the last successful fetch, shared by the fetch callback, the banner and the page
     * listener. Banner positions index into this list, so it must be refilled before the banner
     * gets new data.
     */
    private List<GenMemberInfoBean.CardListDTO> mCardlist = new ArrayList<>();
    /**
     * Price of the card shown in the banner. It is set on fetch from card 0 and on every page
     * change, then passed to the pay dialog and to the activation screen.
     */
    private String mChargePrice = "";
    /**
     * Level string from the server, parsed as an integer for the progress view, the panel switch
     * and the activation request.
     */
    private String mCurrentLevel = "";
    private String mExchangeInstructions;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vip;
    }

    @Override
    protected void initView() {
        xcollapsing = findViewById(R.id.xcollapsing);
        toolbar = findViewById(R.id.toolbar);
        title = findViewById(R.id.title);

        vipSmartRefreshLayout = findViewById(R.id.vipSmartRefreshLayout);
        vipSmartRefreshLayout.setOnRefreshListener(this);
        vipSmartRefreshLayout.setEnableLoadMore(false);

        nestedScrollView = findViewById(R.id.nestedScrollView);

        ivIsSelect = (ImageView) findViewById(com.elvonia.dami.R.id.iv_select);
        llCheck = (LinearLayout) findViewById(com.elvonia.dami.R.id.ll_check);
        tvUserAgree = (TextView) findViewById(com.elvonia.dami.R.id.tv_userAgree);

        rv_legal = findViewById(R.id.rv_legal);
        porgressview = findViewById(R.id.porgressview);
        llRiceManage = (LinearLayout) findViewById(R.id.ll_rice);
        llDataManage = (LinearLayout) findViewById(R.id.ll_data);
        llLegalManage = (ConstraintLayout) findViewById(R.id.ll_legal);
        llOpenNow = (LinearLayout) findViewById(R.id.ll_open_now);
        bottm_title = findViewById(R.id.bottm_title);
        cl_legal_des = findViewById(R.id.cl_legal_des);
        cl_manage_center = findViewById(R.id.cl_manage_center);
        cl_open_now = findViewById(R.id.cl_open_now);
        tvActivCard = findViewById(R.id.tv_activ_card);
        banner = findViewById(com.elvonia.dami.R.id.home_banner);
        ivHead = (ImageView) findViewById(R.id.iv_icon);
        tvName = (TextView) findViewById(com.elvonia.dami.R.id.tvName);
        tvTel = (TextView) findViewById(R.id.tvTel);
        tvRiceGrain = (TextView) findViewById(R.id.tvRiceGrain);
        tvOpenPrice = (TextView) findViewById(R.id.tvOpenPrice);
        tvChargeNow = (TextView) findViewById(R.id.tv_charge_now);
        tvOpenBtnDes = (TextView) findViewById(R.id.tvOpenBtnDes);
        tvChineseNum1 = (TextView) findViewById(R.id.tv_chinese_num1);
        tvChineseNum2 = (TextView) findViewById(R.id.tv_chinese_num2);

        ImmersionBar.setTitleBar(getAttachActivity(), toolbar);

        // When the collapsing header scrim is active, the title bar turns white with black text;
        // otherwise the text is white on a transparent background so it stays readable over the
        // header image.
        xcollapsing.setOnScrimsListener((appBarLayout, isScrimActive) -> {
            if (isScrimActive) {
                title.setBackgroundColor(Color.WHITE);
                title.setTitleColor(Color.BLACK);
            } else {
                title.setTitleColor(Color.WHITE);
                title.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        // The autoplay interval is in milliseconds, so the value set below keeps pages still for a
        // long time.
        banner.setAutoPlayAble(true);
        banner.setAutoPlayInterval(500000);
        banner.setDelegate(this);

        // Keeps the detail area in step with the visible card. Moving to a page shows that card's
        // rights, price and button text, in the same way the fetch callback does for card 0.
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The rights count is also turned into Chinese numerals for two labels. For
                // example, five rights gives the numeral for five in both of them.
                if (mCardlist.size() > 0) {
                    List<GenMemberInfoBean.CardListDTO.RightsAndInterestsDTO> rights_and_interests = mCardlist.get(position).getRights_and_interests();

                    legalListAdapter.setNewInstance(rights_and_interests);

                    mChargePrice = mCardlist.get(position).getPrice();

                    tvOpenPrice.setText("¥" + mCardlist.get(position).getPrice());

                    //中文转换位数
                    tvChineseNum1.setText(DigitalConversionUtil.int2chineseNum(rights_and_interests.size()));
                    tvChineseNum2.setText("MI会员" + DigitalConversionUtil.int2chineseNum(rights_and_interests.size()) + "大权益");
                }

                // An is_current value of 1 marks the user's present card, so its button offers to
                // keep recharging; any other value offers to open the card.
                if (1 == mCardlist.get(position).getIs_current()) {
                    tvOpenBtnDes.setText("继续充值");
                } else {
                    tvOpenBtnDes.setText("立即开通");
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Every listed view routes to onClick below, where a login check runs before any action.
        setOnClickListener(llRiceManage, llDataManage, llLegalManage, llOpenNow, tvActivCard, tvChargeNow, llCheck);


        rv_legal.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The adapter starts empty and shows item_empty_layout until a fetch supplies rights. The
        // divider is 1 dp high with an 18 dp value passed to the decoration.
        legalListAdapter = new LegalListAdapter(new ArrayList<>());
        rv_legal.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL, ConvertUtils.dp2px(1), 0xfff0f4f8, ConvertUtils.dp2px(18)));
        rv_legal.setAdapter(legalListAdapter);
        legalListAdapter.setEmptyView(R.layout.item_empty_layout);

        // Tapping a right opens a dialog built from that item's two description fields.
        legalListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                GenMemberInfoBean.CardListDTO.RightsAndInterestsDTO item = legalListAdapter.getItem(position);
                new LegalDialog.Builder(getActivity())
                        .setContentTitle(item.getDesc_1())
                        .setContentDes(item.getDesc_2())
                        .show();
            }
        });
    }

    @Override
    protected void initData() {

        // Builds the agreement line from segments. The leading plain text toggles the check image,
        // the two titled segments open their documents in the in-app browser, and the joining word
        // has no click action.
        TextParser textParser = new TextParser();

        textParser.append("我已阅读并同意", 0, 0xff999999, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ivIsSelect.isActivated()) {
                    ivIsSelect.setActivated(false);
                } else {
                    ivIsSelect.setActivated(true);
                }
            }
        });
        textParser.append("《大米会员购买及使用规则》", 0, 0xff333333, view -> BrowserActivityKt.Companion.start(getActivity(), "http://beta.memberclub.example/web/AppWeb/detail/id/13"));
        textParser.append("及", 0, 0xff999999);
        textParser.append("《隐私协议》", 0, 0xff333333, view -> BrowserActivityKt.Companion.start(getActivity(), "http://beta.memberclub.example/web/AppWeb/detail/id/15"));

        textParser.parse(tvUserAgree);

        // The check image starts unactivated on each data init, whatever state the view held
        // before.
        ivIsSelect.setActivated(false);

        /**
         * 获取会员信息
         */
        getMenberInfo();

        // The observer is tied to this fragment's lifecycle, so a "refreshLogin" event reloads
        // member info only while the fragment is active.
        LiveDataBus.getInstance().with("refreshLogin", String.class).observe(this, event -> {
            getMenberInfo();
        });
    }

    /**
     * Posts the member-info request. On success it fills the header, level and card list, rebuilds
     * the banner and shows card 0's details. On failure it stops the refresh and loading
     * indicators and shows the error message. It is called on init, on refresh, on login events,
     * after activation and after a purchase.
     */
    public void getMenberInfo() {
        EasyHttp.post(this)
                .api(new GeMemberInfoApi())
                .request(new HttpCallback<HttpData<GenMemberInfoBean>>(this) {

                    @Override
                    public void onSucceed(HttpData<GenMemberInfoBean> data) {
                        super.onSucceed(data);
                        // Both callbacks end the pull-to-refresh animation and hide the loading
                        // dialog, because this request is used by refresh and by dialog-driven
                        // flows alike.
                        vipSmartRefreshLayout.finishRefresh();
                        hideDialog();

                        GlideApp.with(getActivity())
                                .load(data.getData().getHead())
                                .error(R.drawable.ic_default_head)
                                .placeholder(R.drawable.ic_img_loading)
                                .circleCrop()
                                .into(ivHead);

                        mCurrentLevel = data.getData().getRice_level();
                        mExchangeInstructions = data.getData().getExchange_instructions();
                        tvName.setText(data.getData().getNickname());
                        tvTel.setText(data.getData().getMobile());
                        tvRiceGrain.setText(data.getData().getRice_grain());

                        // The level is a string from the server and is parsed here. A level of "2"
                        // sets the progress view to 2 and switches panels below.
                        porgressview.setCurrentLevel(Integer.valueOf(mCurrentLevel));

                        // Any non-zero level hides the rights description and shows the management
                        // center. Level 0 leaves both panels as they were, and no path here
                        // switches them back.
                        if (0 != Integer.valueOf(mCurrentLevel)) {
                            cl_legal_des.setVisibility(View.GONE);
                            cl_manage_center.setVisibility(View.VISIBLE);
                        }

                        // The list is cleared before refilling, so a reload replaces the cards
                        // instead of appending duplicates that would shift banner positions.
                        if (mCardlist.size() > 0) {
                            mCardlist.clear();
                        }
                        mCardlist.addAll(data.getData().getCard_list());

                        updateBanner(data.getData().getCard_list());

                        // Without cards there are no details, price or button text to show.
                        if (mCardlist.isEmpty()) {
                            return;
                        }

                        // Card 0 is shown first to match the banner's starting page. The steps
                        // mirror onPageSelected, so a change to one should be made in the other as
                        // well.
                        List<GenMemberInfoBean.CardListDTO.RightsAndInterestsDTO> rights_and_interests = mCardlist.get(0).getRights_and_interests();

                        legalListAdapter.setNewInstance(rights_and_interests);

                        tvOpenPrice.setText("¥" + mCardlist.get(0).getPrice());

                        mChargePrice = mCardlist.get(0).getPrice();
                        if (1 == mCardlist.get(0).getIs_current()) {
                            tvOpenBtnDes.setText("继续充值");
                        } else {
                            tvOpenBtnDes.setText("立即开通");
                        }

                        //中文转换位数
                        tvChineseNum1.setText(DigitalConversionUtil.int2chineseNum(rights_and_interests.size()));

                        tvChineseNum2.setText("MI会员" + DigitalConversionUtil.int2chineseNum(rights_and_interests.size()) + "大权益");
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        hideDialog();
                        vipSmartRefreshLayout.finishRefresh();

                        toast(e.getMessage());

                    }
                });
    }

    /**
     * Binds the card list to the banner using item_vip_banner. An empty list returns without
     * touching the banner, so it keeps its placeholder or its previous pages.
     */
    private void updateBanner(List<GenMemberInfoBean.CardListDTO> data) {
        if (data.size() > 0) {
            banner.removePlaceholder();

            banner.setLayerType(View.LAYER_TYPE_HARDWARE, null);

            // Fills each page from its card model. The colours come from hex strings in the model
            // and are parsed with Color.parseColor, which throws on text it cannot read.
            banner.setAdapter((BGABanner.Adapter<FrameLayout, GenMemberInfoBean.CardListDTO>) (banner, itemView, model, position) -> {
                ImageView mItemView = itemView.findViewById(R.id.img_banner);
                GlideApp.with(getActivity())
                        .load(model.getPic_back())
                        .into(mItemView);

                TextView tvVipMoney = itemView.findViewById(R.id.tvVipMoney);
                TextView tvVipCard = itemView.findViewById(R.id.tvVipCard);
                TextView tvCurrentDes = itemView.findViewById(R.id.tvCurrentDes);
                TextView tvDes1 = itemView.findViewById(R.id.tvDes1);
                TextView tvDes2 = itemView.findViewById(R.id.tvDes2);

                tvVipMoney.setText(tvVipMoney + "元");

                // The amount label finally shows text_1 in colour_1. The card label shares
                // colour_1, and both description lines use colour_3.
                tvVipMoney.setTextColor(Color.parseColor(model.getColor_1()));
                tvVipMoney.setText(model.getText_1());

                tvVipCard.setTextColor(Color.parseColor(model.getColor_1()));

                // Only the current card (is_current 1) shows the badge. Its background drawable is
                // recoloured with colour_2, which assumes the background is a GradientDrawable.
                if (1 == model.getIs_current()) {
                    tvCurrentDes.setVisibility(View.VISIBLE);
                    ((GradientDrawable) tvCurrentDes.getBackground()).setColor(Color.parseColor(model.getColor_2()));
                } else {
                    tvCurrentDes.setVisibility(View.GONE);
                }


                tvDes1.setTextColor(Color.parseColor(model.getColor_3()));
                tvDes1.setText(model.getText_2());

                tvDes2.setTextColor(Color.parseColor(model.getColor_3()));
                tvDes2.setText(model.getText_3());

                ImageView ivPicIcon = itemView.findViewById(R.id.ivPicIcon);
                GlideApp.with(getActivity())
                        .load(model.getPic_icon())
                        .into(ivPicIcon);
            });

            // The null tip list means the pages carry no captions; pages are laid out by the
            // adapter set above.
            banner.setData(R.layout.item_vip_banner, data, null);

        }

    }

    @Override
    public boolean isStatusBarEnabled() {
        // Returns the opposite of the base class setting, so this fragment's status-bar handling
        // is the reverse of its parent's default.
        return !super.isStatusBarEnabled();
    }

    @Override
    public void onClick(View view) {
        // Each click first needs a logged-in user. When isLogin is false, nothing below runs.
        if (!isLogin()) return;

        switch (view.getId()) {
            // Flips isSelect and swaps the check image between its selected and unselected icons.
            case com.elvonia.dami.R.id.ll_check:
                if (!isSelect) {
                    ivIsSelect.setImageResource(R.mipmap.select_reason);
                    isSelect = true;
                } else {
                    ivIsSelect.setImageResource(R.mipmap.notselect_reason);
                    isSelect = false;
                }
                break;
            case R.id.ll_rice:
                ActivityUtils.startActivity(RiceGrainDetailsActivity.class);
                break;
            case R.id.ll_data:
                ActivityUtils.startActivity(DataManagementActivity.class);
                break;
            case R.id.ll_legal:
                ActivityUtils.startActivity(EquityManageActivity.class);
                break;
            case R.id.ll_open_now:
                // Buying is blocked with a toast until isSelect is true, and only the ll_check tap
                // sets that flag.
                if (!isSelect) {
                    ToastUtils.showShort("请先勾选 我已阅读并同意《大米会员购买及使用规则》及《隐私协议》");
                    return;
                }

                // The pay dialog shows the price of the visible card. The chosen buy type goes to
                // goActivMember after a loading dialog opens, and that dialog is hidden again by
                // the member-info reload or by the activation failure path.
                new CharePayDialog.Builder(getActivity())
                        .setPayMoney(mChargePrice)
                        .setListener(buyType -> {
                            showDialog();
                            //开通或激活
                            goActivMember(buyType);
                        }).show();

                break;
            case R.id.tv_activ_card:
                // The activation screen receives the level, price and exchange instructions from
                // the last fetch, and its result is handled by the launcher below.
                Intent intent = new Intent(getActivity(), ActivateMemberActivity.class);
                intent.putExtra("level", mCurrentLevel);
                intent.putExtra("chargePrice", mChargePrice);
                intent.putExtra("exchangeInstructions", mExchangeInstructions);
                mIntentActivityResultLauncher.launch(intent);
                break;

        }
    }

    /**
     * Registered as a field initializer, so registration happens when the fragment is constructed,
     * which is before it is created as the Activity Result API requires.
     */
    private ActivityResultLauncher<Intent> mIntentActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result != null) {
                // Only result code 1001 counts as a completed activation. Other codes, including a
                // cancel, leave the page as it is.
                if (1001 == result.getResultCode()) {
                    showDialog();

                    // Posts an empty "refreshLevel" event so other observers can update, then
                    // reloads this page's member data.
                    LiveDataBus.getInstance().with("refreshLevel", String.class).postValue("");

                    getMenberInfo();

                }
            }
        }
    });

    /**
     * Sends the open or activate request with the buy type chosen in the pay dialog and an empty
     * active code. A success reloads member info, which hides the loading dialog; a failure hides
     * it here and shows the error.
     */
    public void goActivMember(int code) {
        // Level "3" is sent as an empty level; any other value is sent as it is. For example, "3"
        // becomes "", "1" stays "1", and an empty level stays empty without being parsed.
        EasyHttp.post(this)
                .api(new ActivMemberApi().setBuy_type(code).setActive_code("").setLevel(!TextUtils.isEmpty(mCurrentLevel) && 3 == Integer.valueOf(mCurrentLevel) ? "" : mCurrentLevel))
                .request(new HttpCallback<HttpData<UserBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<UserBean> data) {
                        super.onSucceed(data);

                        getMenberInfo();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        hideDialog();

                        toast(e.getMessage());
                    }
                });
    }

    /**
     * Banner taps do nothing; the delegate is set only because the banner requires one.
     */
    @Override
    public void onBannerItemClick(BGABanner banner, View itemView, Object model, int position) {

    }

    /**
     * Pull-to-refresh reloads member info, and load-more is disabled in initView. The request's
     * callbacks end the refresh animation.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getMenberInfo();
    }
}
