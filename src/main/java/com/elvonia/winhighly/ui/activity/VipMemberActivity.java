/*
 * Runs a membership screen that loads the user's member info with a POST request and fills the
 * header, level progress bar and a banner of membership cards. The selected banner page picks the
 * card whose rights list, price and button text are shown, and mCardlist, mChargePrice and
 * mCurrentLevel carry that state between the fetch, the page listener and the click handlers.
 * Opening a membership needs the agreement tick, then a pay dialog, then an activation request
 * that fetches the info again. Pull-to-refresh, a "refreshLogin" bus event and a 1001 result from
 * the activation screen also fetch it again.
 */
package com.elvonia.winhighly.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.app.AppActivity;
import com.elvonia.winhighly.bean.GenMemberInfoBean;
import com.elvonia.winhighly.bean.UserBean;
import com.elvonia.winhighly.http.api.ActivMemberApi;
import com.elvonia.winhighly.http.api.GeMemberInfoApi;
import com.elvonia.winhighly.http.glide.GlideApp;
import com.elvonia.winhighly.http.model.HttpData;
import com.elvonia.winhighly.other.TextParser;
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
 * The class is its own banner delegate and refresh listener, and onClick receives the clicks wired
 * up in initView.
 */
public final class VipMemberActivity extends AppActivity implements BGABanner.Delegate, OnRefreshListener {
    private LinearLayout llRiceManage;
    private LinearLayout llDataManage;
    private LinearLayout llOpenNow;
    private ImageView ivIsSelect;

    private LinearLayout llCheck;
    /**
     * Tracks the agreement tick for the open-now button. It is separate from ivIsSelect's
     * activated state, which the agreement text toggles.
     */
    private boolean isSelect = false;

    private TextView tvUserAgree;

    private RecyclerView rv_legal;
    private LegalListAdapter legalListAdapter;
    private BGABanner banner;
    private ConstraintLayout llLegalManage;
    private ImageView ivHead;
    private TextView tvName;
    private TextView tvTel;
    private TextView tvRiceGrain;
    private TextView tvOpenPrice;
    private TextView tvChargeNow;
    private SimpleProgressView porgressview;
    private NestedScrollView nestedScrollView;
    private SmartRefreshLayout vipSmartRefreshLayout;
    private Toolbar toolbar;
    private TitleBar title;
    private XCollapsingToolbarLayout xcollapsing;

    /**
     * Holds the cards from the last successful fetch in server order, so banner page positions
     * index straight into it.
     */
    private List<GenMemberInfoBean.CardListDTO> mCardlist = new ArrayList<>();
    /**
     * Price of the card now shown. It feeds the pay dialog and the activation screen, and it keeps
     * its old value when a fetch returns no cards.
     */
    private String mChargePrice = "";
    private String mCurrentLevel = "";
    private TextView tvOpenBtnDes;
    private String mExchangeInstructions;
    private ConstraintLayout cl_legal_des;
    private ConstraintLayout cl_manage_center;
    private ConstraintLayout cl_open_now;
    private TextView tvActivCard;
    private TextView tvChineseNum1;
    private TextView tvChineseNum2;
    private TextView bottm_title;

    /**
     * Registered as a field initializer because the Activity Result API needs registration before
     * the activity is started. Result code 1001 from ActivateMemberActivity shows the loading
     * dialog, posts an empty string on "refreshLevel" so other observers reload, and fetches
     * again. The fetch callbacks close the dialog.
     */
    private ActivityResultLauncher<Intent> mIntentActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result == null) return;
        if (1001 == result.getResultCode()) {
            showDialog();
            LiveDataBus.getInstance().with("refreshLevel", String.class).postValue("");
            getMenberInfo();
        }
    });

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
        ivIsSelect = findViewById(com.elvonia.dami.R.id.iv_select);
        llCheck = findViewById(com.elvonia.dami.R.id.ll_check);
        tvUserAgree = findViewById(com.elvonia.dami.R.id.tv_userAgree);
        rv_legal = findViewById(R.id.rv_legal);
        porgressview = findViewById(R.id.porgressview);
        llRiceManage = findViewById(R.id.ll_rice);
        llDataManage = findViewById(R.id.ll_data);
        llLegalManage = findViewById(R.id.ll_legal);
        llOpenNow = findViewById(R.id.ll_open_now);
        bottm_title = findViewById(R.id.bottm_title);
        cl_legal_des = findViewById(R.id.cl_legal_des);
        cl_manage_center = findViewById(R.id.cl_manage_center);
        cl_open_now = findViewById(R.id.cl_open_now);
        tvActivCard = findViewById(R.id.tv_activ_card);

        banner = findViewById(com.elvonia.dami.R.id.home_banner);
        ivHead = findViewById(R.id.iv_icon);
        tvName = findViewById(com.elvonia.dami.R.id.tvName);
        tvTel = findViewById(R.id.tvTel);
        tvRiceGrain = findViewById(R.id.tvRiceGrain);
        tvOpenPrice = findViewById(R.id.tvOpenPrice);
        tvChargeNow = findViewById(R.id.tv_charge_now);
        tvOpenBtnDes = findViewById(R.id.tvOpenBtnDes);
        tvChineseNum1 = findViewById(R.id.tv_chinese_num1);
        tvChineseNum2 = findViewById(R.id.tv_chinese_num2);


        // Pads the toolbar so it sits below the status bar.
        ImmersionBar.setTitleBar(this, toolbar);
        // When the collapsing header is scrolled far enough to show its scrim, the title bar turns
        // white with black text. While expanded, it is transparent with white text over the header
        // art.
        xcollapsing.setOnScrimsListener((collapsingLayout, isScrimShown) -> {
            if (isScrimShown) {
                title.setBackgroundColor(Color.WHITE);
                title.setTitleColor(Color.BLACK);
            } else {
                title.setTitleColor(Color.WHITE);
                title.setBackgroundColor(Color.TRANSPARENT);
            }
        });

        banner.setAutoPlayAble(true);
        banner.setAutoPlayInterval(500000);
        banner.setDelegate(this);
        // Selecting a page makes that card's rights, price and button text current, since the info
        // fetch only fills these for card 0.
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Position is used as an index into mCardlist, which holds the same list the
                // banner was given. For a card with 3 rights, both counters show
                // int2chineseNum(3).
                if (mCardlist.size() > 0) {
                    List<GenMemberInfoBean.CardListDTO.RightsAndInterestsDTO> rights_and_interests = mCardlist.get(position).getRights_and_interests();
                    legalListAdapter.setNewInstance(rights_and_interests);

                    mChargePrice = mCardlist.get(position).getPrice();
                    tvOpenPrice.setText("¥" + mChargePrice);
                    tvChineseNum1.setText(DigitalConversionUtil.int2chineseNum(rights_and_interests.size()));
                    tvChineseNum2.setText("MI会员" + DigitalConversionUtil.int2chineseNum(rights_and_interests.size()) + "大权益");
                }

                // is_current == 1 marks the user's present card, so the button offers to continue
                // recharging rather than to open.
                if (1 == mCardlist.get(position).getIs_current()) {
                    tvOpenBtnDes.setText("继续充值");
                } else {
                    tvOpenBtnDes.setText("立即开通");
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Every view passed here routes to onClick, which first checks isLogin().
        setOnClickListener(llRiceManage, llDataManage, llLegalManage, llOpenNow, tvActivCard, tvChargeNow,llCheck);

        rv_legal.setLayoutManager(new LinearLayoutManager(getActivity()));
        legalListAdapter = new LegalListAdapter(new ArrayList<>());
        // Adds a 1dp divider between rights rows.
        rv_legal.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL, ConvertUtils.dp2px(1), 0xFFF0F4F8, ConvertUtils.dp2px(18)));
        rv_legal.setAdapter(legalListAdapter);
        // The empty layout appears when the selected card has no rights.
        legalListAdapter.setEmptyView(R.layout.item_empty_layout);
        legalListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Each right opens a dialog with desc_1 as its title and desc_2 as its body.
                GenMemberInfoBean.CardListDTO.RightsAndInterestsDTO rightsAndInterestsDTO = legalListAdapter.getItem(position);
                new LegalDialog.Builder(getActivity())
                        .setContentTitle(rightsAndInterestsDTO.getDesc_1())
                        .setContentDes(rightsAndInterestsDTO.getDesc_2())
                        .show();
            }
        });


    }


    @Override
    protected void initData() {
        // Builds the agreement line as tappable segments. The lead-in text toggles ivIsSelect's
        // activated state, and the two titles open the rules page and the privacy page in
        // BrowserActivity.
        TextParser textParser = new TextParser();
        textParser.append("我已阅读并同意", 0, 0xff999999, v -> {
            if (ivIsSelect.isActivated()) {
                ivIsSelect.setActivated(false);
            } else {
                ivIsSelect.setActivated(true);
            }
        });

        textParser.append("《" + getString(R.string.app_name) + "会员购买及使用规则》",
                0, 0xff333333, v -> {
                    BrowserActivityKt.Companion.start(getActivity(), "http://app.example/web/AppWeb/detail/id/13");
                });
        textParser.append("及", 0, 0xff999999);
        textParser.append("《隐私协议》",
                0, 0xff333333, v -> {

                    BrowserActivityKt.Companion.start(getActivity(), "http://app.example/web/AppWeb/detail/id/15");
                });
        textParser.parse(tvUserAgree);
        // Starts with the activated state off, whatever the parsed text did.
        ivIsSelect.setActivated(false);

        // First load. The observer below ties each later "refreshLogin" post to this activity's
        // lifecycle and fetches again.
        getMenberInfo();
        LiveDataBus.getInstance().with("refreshLogin", String.class).observe(this, s -> {
            getMenberInfo();
        });
    }


    /**
     * Posts GeMemberInfoApi. On success it fills the page from the response; on both paths it
     * stops the pull-to-refresh spinner and closes any loading dialog opened before the call.
     */
    public void getMenberInfo() {

        EasyHttp.post(this)
                .api(new GeMemberInfoApi()).request(new HttpCallback<HttpData<GenMemberInfoBean>>(this) {
            @Override
            public void onSucceed(HttpData<GenMemberInfoBean> data) {
                super.onSucceed(data);
                vipSmartRefreshLayout.finishRefresh();

                hideDialog();

                //设置头像
                GlideApp.with(getActivity())
                        .load(data.getData().getHead())
                        .error(R.drawable.ic_default_head)
                        .placeholder(R.drawable.ic_img_loading)
                        .circleCrop()
                        .into(ivHead);

                // The level is kept as a string for the activation intent and goActivMember. It is
                // parsed with Integer.valueOf below, so the server must send a number.
                mCurrentLevel = data.getData().getRice_level();
                mExchangeInstructions = data.getData().getExchange_instructions();

                tvName.setText(data.getData().getNickname());
                tvTel.setText(data.getData().getMobile());
                tvRiceGrain.setText(data.getData().getRice_grain());

                porgressview.setCurrentLevel(Integer.valueOf(mCurrentLevel));

                // A non-zero level swaps the rights description for the management centre. Nothing
                // here swaps them back when the level is 0.
                if (Integer.valueOf(mCurrentLevel) != 0) {
                    cl_legal_des.setVisibility(View.GONE);
                    cl_manage_center.setVisibility(View.VISIBLE);
                }

                // The list is replaced, not appended to, so its positions keep matching the banner
                // pages built from the same response.
                if (mCardlist.size() > 0) {
                    mCardlist.clear();
                }
                mCardlist.addAll(data.getData().getCard_list());

                // With an empty list, updateBanner does nothing and the banner keeps its earlier
                // pages.
                updateBanner(data.getData().getCard_list());

                // Without cards there are no details, price or button text to show.
                if (mCardlist.isEmpty()) {
                    return;
                }

                // The first card is shown by default, matching the banner's first page.
                List<GenMemberInfoBean.CardListDTO.RightsAndInterestsDTO> rights_and_interests = mCardlist.get(0).getRights_and_interests();
                legalListAdapter.setNewInstance(rights_and_interests);

                tvOpenPrice.setText("¥" + mCardlist.get(0).getPrice());
                mChargePrice = mCardlist.get(0).getPrice();

                if (1 == mCardlist.get(0).getIs_current()) {
                    tvOpenBtnDes.setText("继续充值");
                } else {
                    tvOpenBtnDes.setText("立即开通");
                }

                tvChineseNum1.setText(DigitalConversionUtil.int2chineseNum(rights_and_interests.size()));
                tvChineseNum2.setText("MI会员" + DigitalConversionUtil.int2chineseNum(rights_and_interests.size()) + "大权益");


            }

            // A failed fetch leaves the current page contents as they were and shows the exception
            // message as a toast.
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
     * Rebuilds the banner only when there is at least one card. removePlaceholder clears the
     * banner's placeholder before the real pages are set.
     */
    private void updateBanner(List<GenMemberInfoBean.CardListDTO> cardDtos) {
        if (cardDtos.size() > 0) {
            banner.removePlaceholder();
            banner.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            // Binds each card page. All colours come from the card as strings passed to
            // Color.parseColor, which throws IllegalArgumentException on a format it does not
            // know, so color_1 to color_3 must be valid colour strings.
            banner.setAdapter((BGABanner.Adapter<FrameLayout, GenMemberInfoBean.CardListDTO>) (banner1, itemView, dto, position) -> {
                ImageView img_banner = itemView.findViewById(R.id.img_banner);
                GlideApp.with(getActivity())
                        .load(dto.getPic_back())
                        .into(img_banner);

                TextView tvVipMoney = itemView.findViewById(R.id.tvVipMoney);

                TextView tvVipCard = itemView.findViewById(R.id.tvVipCard);

                TextView tvCurrentDes = itemView.findViewById(R.id.tvCurrentDes);

                TextView tvDes1 = itemView.findViewById(R.id.tvDes1);

                TextView tvDes2 = itemView.findViewById(R.id.tvDes2);


                tvVipMoney.setText(tvVipMoney + "元");
                // color_1 tints both the amount and the card label, and text_1 is the amount
                // shown.
                tvVipMoney.setTextColor(Color.parseColor(dto.getColor_1()));
                tvVipMoney.setText(dto.getText_1());

                tvVipCard.setTextColor(Color.parseColor(dto.getColor_1()));

                // The "current" badge shows only on the user's present card. Its background is
                // cast to GradientDrawable, so item_vip_banner must give tvCurrentDes a shape
                // background, and color_2 recolours it.
                if (1 == dto.getIs_current()) {
                    tvCurrentDes.setVisibility(View.VISIBLE);
                    GradientDrawable drawable = (GradientDrawable) tvCurrentDes.getBackground();
                    drawable.setColor(Color.parseColor(dto.getColor_2()));
                } else {
                    tvCurrentDes.setVisibility(View.GONE);
                }


                // color_3 is shared by both description lines, which show text_2 and text_3.
                tvDes1.setTextColor(Color.parseColor(dto.getColor_3()));
                tvDes1.setText(dto.getText_2());

                tvDes2.setTextColor(Color.parseColor(dto.getColor_3()));
                tvDes2.setText(dto.getText_3());

                ImageView ivPicIcon = itemView.findViewById(R.id.ivPicIcon);

                GlideApp.with(getActivity())
                        .load(dto.getPic_icon())
                        .into(ivPicIcon);

            });
            // Inflates item_vip_banner for each card, with no tip texts.
            banner.setData(R.layout.item_vip_banner, cardDtos, null);
        }
    }

    /**
     * Banner taps have no action.
     */
    @Override
    public void onBannerItemClick(BGABanner banner, View itemView, @Nullable Object model, int position) {

    }


    @Override
    public void onClick(View view) {
        // Every click is ignored unless isLogin() returns true.
        if (!isLogin()) return;
        switch (view.getId()) {
            // Switches the agreement tick image and isSelect together. The open-now check reads
            // isSelect.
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
                //米粒详情
                ActivityUtils.startActivity(RiceGrainDetailsActivity.class);
                break;
            case R.id.ll_data:
                //我的数据
                ActivityUtils.startActivity(DataManagementActivity.class);
                break;
            case R.id.ll_legal:
                //权益管理
                ActivityUtils.startActivity(EquityManageActivity.class);
                break;
            // Opening needs isSelect to be true. The pay dialog shows mChargePrice, and the chosen
            // pay type opens a loading dialog before the activation request.
            case R.id.ll_open_now:

                if (!isSelect) {
                    ToastUtils.showShort("请先勾选 我已阅读并同意《大米会员购买及使用规则》及《隐私协议》");
                    return;
                }

                new CharePayDialog.Builder(getActivity())
                        .setPayMoney(mChargePrice)
                        .setListener(payType -> {
                            showDialog();
                            goActivMember(payType);
                        }).show();
                break;
            // The activation screen gets the level, price and exchange instructions from the last
            // fetch. The launcher reloads this page when it returns 1001.
            case R.id.tv_activ_card:

                Intent intent = new Intent(getActivity(), ActivateMemberActivity.class);
                intent.putExtra("level", mCurrentLevel);
                intent.putExtra("chargePrice", mChargePrice);
                intent.putExtra("exchangeInstructions", mExchangeInstructions);
                mIntentActivityResultLauncher.launch(intent);
                break;
            case R.id.tv_charge_now:
                break;
        }
    }

    /**
     * Posts ActivMemberApi with the chosen pay type and an empty activation code. Success fetches
     * the member info again, and that fetch closes the loading dialog. Failure closes it here and
     * shows the error as a toast.
     */
    public void goActivMember(int payType) {
        // The level sent is mCurrentLevel unless it parses to 3, in which case an empty string is
        // sent. For example "2" sends "2", "" sends "", and "3" sends "". A non-empty level must
        // be numeric for the parse.
        EasyHttp.post(this)
                .api(new ActivMemberApi().setBuy_type(payType).setActive_code("").setLevel(TextUtils.isEmpty(mCurrentLevel) || 3 != Integer.valueOf(mCurrentLevel) ? mCurrentLevel : ""))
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
     * A pull-down only fetches again, and the fetch callbacks end the refresh animation.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        getMenberInfo();
    }

    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }
}
