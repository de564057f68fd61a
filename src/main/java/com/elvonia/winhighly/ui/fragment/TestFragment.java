/*
 * Shows a screen built from fragment_vip_test inside a collapsing-header layout. The base fragment
 * is expected to call getLayoutId first and then initView, which binds every view by id. initView
 * then pushes the toolbar below the status bar and recolours the title bar whenever the collapsing
 * header shows or hides its scrim. initData does nothing, and the status-bar setting is the
 * opposite of the base class's.
 */
package com.elvonia.winhighly.ui.fragment;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.app.TitleBarFragment;
import com.elvonia.winhighly.ui.activity.CopyKtActivity;
import com.elvonia.winhighly.widget.GradientTextView;
import com.elvonia.winhighly.widget.XCollapsingToolbarLayout;

public final class TestFragment extends TitleBarFragment<CopyKtActivity> {

    /**
     * Builds a fresh fragment with no arguments Bundle, so nothing is passed in at creation time.
     */
    public static TestFragment newInstance() {
        return new TestFragment();
    }
    private XCollapsingToolbarLayout xcollapsing;
    private ConstraintLayout clTop;
    private CardView cardView;
    private ImageView ivIcon;
    private TextView tvName;
    private TextView tvTel;
    private TextView tvActivCard;
    private SeekBar progress;
    private GradientTextView tvVipMoney;
    private TextView tvVipCard;
    private TitleBar title;
    private NestedScrollView nestedScrollView;
    private ConstraintLayout clManageCenter;
    private TextView glzx;
    private LinearLayout llRice;
    private LinearLayout llData;
    private LinearLayout llLegal;
    private ConstraintLayout clLegalDes;
    private ImageView line1;
    private LinearLayout llText;
    private TextView tvLeft;
    private TextView tvMidNum;
    private TextView tvRight;
    private LinearLayout llRvLegal;
    private RecyclerView rvLegal;
    private ConstraintLayout clOpenNow;
    private LinearLayout llOpenNow;
    private LinearLayout llCheck;
    private ImageView ivSelect;
    private TextView tvUserAgree;
    private LinearLayout llTitleBar;
    private TitleBar titleBar;
    private TextView bottmTitle;
    private Toolbar toolbar;

    @Override
    protected int getLayoutId() {
        // initView looks up all of its ids inside this layout. A missing id leaves the matching
        // field null.
        return R.layout.fragment_vip_test;
    }

    @Override
    protected void initView() {
        // xcollapsing is dereferenced when the scrim listener is registered, so this layout must
        // contain it or initView throws a NullPointerException.
        xcollapsing = findViewById(R.id.xcollapsing);
        clTop = findViewById(R.id.cl_top);
        cardView = findViewById(R.id.card_view);
        ivIcon = findViewById(R.id.iv_icon);
        // tvName and the three views below look up their ids in com.elvonia.dami.R rather than
        // this module's R, so fragment_vip_test must contain views with those ids.
        tvName = findViewById(com.elvonia.dami.R.id.tvName);
        tvTel = findViewById(R.id.tvTel);
        tvActivCard = findViewById(R.id.tv_activ_card);
        progress = findViewById(R.id.progress);
        tvVipMoney = findViewById(R.id.tvVipMoney);
        tvVipCard = findViewById(R.id.tvVipCard);
        // title is only used inside the scrim callback, so a missing view fails later, on the
        // first scrim change rather than during setup.
        title = findViewById(R.id.title);
        nestedScrollView = findViewById(R.id.nestedScrollView);
        clManageCenter = findViewById(R.id.cl_manage_center);
        glzx = findViewById(R.id.glzx);
        llRice = findViewById(R.id.ll_rice);
        llData = findViewById(R.id.ll_data);
        llLegal = findViewById(R.id.ll_legal);
        clLegalDes = findViewById(R.id.cl_legal_des);
        line1 = findViewById(R.id.line1);
        llText = findViewById(R.id.ll_text);
        tvLeft = findViewById(R.id.tv_left);
        tvMidNum = findViewById(R.id.tv_mid_num);
        tvRight = findViewById(R.id.tv_right);
        llRvLegal = findViewById(R.id.ll_rv_legal);
        rvLegal = findViewById(R.id.rv_legal);
        clOpenNow = findViewById(R.id.cl_open_now);
        llOpenNow = findViewById(R.id.ll_open_now);
        llCheck = findViewById(com.elvonia.dami.R.id.ll_check);
        ivSelect = findViewById(com.elvonia.dami.R.id.iv_select);
        tvUserAgree = findViewById(com.elvonia.dami.R.id.tv_userAgree);
        llTitleBar = findViewById(R.id.ll_titleBar);
        titleBar = findViewById(R.id.titleBar);
        bottmTitle = findViewById(R.id.bottm_title);
        toolbar = findViewById(R.id.toolbar);

        // ImmersionBar adjusts the toolbar to make room for the status bar height. This keeps the
        // toolbar from being drawn under the status bar when content extends behind it.
        ImmersionBar.setTitleBar(getAttachActivity(),toolbar);

        // Title bar turns opaque while the collapsing header is scrimmed
        xcollapsing.setOnScrimsListener((layout, show)->{
            // Colours are ARGB. When shown, the title bar gets an opaque white background
            // (0xffffffff) with black text (0xff000000). When hidden, the text turns white and the
            // background becomes fully transparent (0x00000000), so the header shows through.
            if (show){
                title.setBackgroundColor(0xffffffff);
                title.setTitleColor(0xff000000);

            }else {
                title.setTitleColor(0xffffffff);
                title.setBackgroundColor(0x00000000);
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public boolean isStatusBarEnabled() {
        // Returns the inverse of TitleBarFragment's answer. Whatever the base class reports about
        // status-bar handling, this fragment reports the opposite.
        return !super.isStatusBarEnabled();
    }
}
