/*
 * Lists trade history records in a pull-to-refresh layout hosted by the transaction detail screen.
 * initView reads the name and type arguments and binds each record to a row that shows a
 * transfer-in or transfer-out badge depending on the record's type. Tapping a row opens
 * DetailActivity with that record. initData starts an automatic refresh, and the refresh and
 * load-more callbacks only reset or advance the page counter.
 */
package com.elvonia.winhighly.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.app.TitleBarFragment;
import com.elvonia.winhighly.bean.TradeDetailsBean;
import com.elvonia.winhighly.ui.activity.common_center.DetailActivity;
import com.elvonia.winhighly.ui.activity.common_center.TransactionDetailActivity;

import java.io.Serializable;

public class HistoryFragment extends TitleBarFragment<TransactionDetailActivity> implements OnRefreshLoadMoreListener {
    private int type;
    private String name;
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView fragmentRcy;
    /**
     * Zero-based page counter: onRefresh sets it to 0 and onLoadMore adds 1.
     */
    private int page = 0;
    private BaseQuickAdapter<TradeDetailsBean.ListBean, BaseViewHolder> mAdapter;

    /**
     * Stores name and type in the arguments, which initView reads back without a null check, so
     * the fragment has to be created here.
     */
    public static HistoryFragment getInstance(String name, int type) {
        HistoryFragment sf = new HistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putInt("type", type);
        sf.setArguments(bundle);
        return sf;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_history;
    }

    @Override
    protected void initView() {
        type = getArguments().getInt("type");
        name = getArguments().getString("name");
        mSmartRefreshLayout = findViewById(com.elvonia.dami.R.id.mSmartRefreshLayout);
        fragmentRcy = findViewById(R.id.fragment_rcy);
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(this);
        mAdapter = new BaseQuickAdapter<TradeDetailsBean.ListBean, BaseViewHolder>(R.layout.adapter_history) {

            @Override
            protected void convert(@NonNull BaseViewHolder helper, TradeDetailsBean.ListBean item) {
                // A record of type 0 is drawn as a transfer in, with the in icon and a blue label.
                // Any other value is drawn as a transfer out, with the out icon and a red label.
                if(item.getType()==0){
                    helper.setImageResource(R.id.img_swap,R.mipmap.swap_in);
                    helper.setText(R.id.entrust_adapter,R.string.str_transfer_in);
                    helper.setTextColor(R.id.entrust_adapter,0xFF1560AD);
                }else{
                    helper.setImageResource(R.id.img_swap,R.mipmap.swap_out);
                    helper.setText(R.id.entrust_adapter,R.string.str_transfer_out);
                    helper.setTextColor(R.id.entrust_adapter,0xFFD70202);
                }
                // Each setter returns the holder, so the remaining text fields are chained; every
                // value is shown exactly as the record holds it.
                helper.setText(R.id.uxgk_aga, item.getTitle())
                        .setText(R.id.tv_count, item.getTransfer_num())
                        .setText(R.id.tv_price, item.getPrice())
                        .setText(R.id.tv_time, item.getCtime())
                        .setText(R.id.tv_trade_price, item.getAverage_price())
                        .setText(R.id.tv_trade_total, item.getTotal())
                        .setText(R.id.tv_trade_count, item.getTurnover());
            }
        };
        fragmentRcy.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter,  @NonNull View view, int position) {
                      // Sends the whole record as a Serializable under "bean", so the cast
                      // requires TradeDetailsBean.ListBean to implement Serializable. The record's
                      // order id is also sent separately under "order_id".
                      Intent intent = new Intent(getActivity(),DetailActivity.class);
                      intent.putExtra("bean",(Serializable)mAdapter.getItem(position));
                      intent.putExtra("order_id",mAdapter.getItem(position).getOrder_id());
                      startActivity(intent);
            }
        });

    }

    @Override
    protected void initData() {
         // Goes through onRefresh via the listener registered in initView.
         mSmartRefreshLayout.autoRefresh();
    }


    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        page++;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The first page here is 0, not 1 as in the other list fragments.
        page = 0;
    }
}
