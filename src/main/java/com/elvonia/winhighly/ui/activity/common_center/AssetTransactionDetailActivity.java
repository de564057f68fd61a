/*
 * Shows one wallet asset received in the "coin_item" intent extra: its name, the sum of its free
 * and locked quantity, its address, and three transaction-history pages under a sliding tab bar.
 * All setup happens in initView, so the asset must be present before any view is filled; initData
 * does nothing. Two icons act on the address: one copies it to the clipboard, the other opens
 * QrCodeActivity with it as the "wallet_address" extra.
 */
package com.elvonia.winhighly.ui.activity.common_center;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ActivityUtils;
import com.flyco.tablayout.SlidingScaleTabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.elvonia.base.FragmentPagerAdapter;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.app.AppActivity;
import com.elvonia.winhighly.bean.AllWalletIndexBean;
import com.elvonia.winhighly.ui.fragment.AssetTransactionDetailFragment;
import com.elvonia.winhighly.utils.BigDecimalUtils;
import com.elvonia.winhighly.utils.ViewHelper;

/**
 * 资产明细页面。
 */

public final class AssetTransactionDetailActivity extends AppActivity {

    private AllWalletIndexBean item;


    private TextView tvAssetName;
    private TextView tvAssetSum;
    private TextView tvWalletAddress;
    private ImageView imgCopy;
    private ImageView imgQr;
    private SmartRefreshLayout refreshLayout;
    public ViewPager viewpager;

    private SlidingScaleTabLayout slidingScaleTabLayout;
    String hashUrl = "https://explorer.example/dealDetail?hash=";

    private RecyclerView recyclerview;
    private FragmentPagerAdapter<Fragment> pagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.asset_transaction_detail_activity;
    }

    @Override
    protected void initView() {
        // getSerializableExtra returns null when the extra is missing, and every later use of item
        // calls a getter on it without a check, so callers must always pass "coin_item".
        item = (AllWalletIndexBean) getIntent().getSerializableExtra("coin_item");
        tvAssetName = findViewById(R.id.tv_asset_name);
        tvAssetSum = findViewById(com.elvonia.dami.R.id.tv_asset_sum);
        tvWalletAddress = findViewById(com.elvonia.dami.R.id.tv_wallet_address);
        imgCopy = findViewById(com.elvonia.dami.R.id.img_copy);
        imgQr = findViewById(com.elvonia.dami.R.id.img_qr);
        slidingScaleTabLayout = findViewById(R.id.slidingScaleTabLayout);
        viewpager = findViewById(com.elvonia.dami.R.id.viewpager);

        pagerAdapter = new FragmentPagerAdapter<>(this);
        // Each page gets the same asset plus an index 0, 1 or 2 that matches the order in which
        // pages are added, and therefore the order of the tabs.
        pagerAdapter.addFragment(AssetTransactionDetailFragment.newInstance(item, 0), "全部");
        pagerAdapter.addFragment(AssetTransactionDetailFragment.newInstance(item, 1), "转入");
        pagerAdapter.addFragment(AssetTransactionDetailFragment.newInstance(item, 2), "转出");
        viewpager.setAdapter(pagerAdapter);
        // The tab layout builds its tabs from the adapter's page titles, so the adapter is
        // attached to the pager before the pager is handed to the tabs.
        slidingScaleTabLayout.setViewPager(viewpager);

        // The total shown adds the locked quantity to the free quantity, with 4 passed to the
        // helper as its last argument.
        String sum = BigDecimalUtils.addnumber(item.getQuantity(), item.getLock_quantity(), 4);


        tvAssetSum.setText(sum);
        tvWalletAddress.setText(item.getAddress());
        tvAssetName.setText(item.getAsset_name());

        // Listeners are registered by id, and onClick tells the two icons apart by comparing
        // against the fields looked up with the same ids.
        setOnClickListener(com.elvonia.dami.R.id.img_copy);
        setOnClickListener(com.elvonia.dami.R.id.img_qr);

    }

    @Override
    protected void initData() {
    }




    @Override
    public void onClick(View view) {
        if (view == imgCopy) {
            ViewHelper.copy(this, item.getAddress());
        } else if (view == imgQr) {
            Intent intent = new Intent(getActivity(), QrCodeActivity.class);
            intent.putExtra("wallet_address", item.getAddress());
            ActivityUtils.startActivity(intent);
        }
    }


}
