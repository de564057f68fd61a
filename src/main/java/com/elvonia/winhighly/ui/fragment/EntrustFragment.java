/*
 * Lists trade entrust orders in a refreshable list, styling each row as a transfer in or a
 * transfer out and giving each row a cancel button. The row's type field picks one of two sets of
 * icon, label, text colours and button background. Tapping the cancel button records the row's
 * position and opens a confirmation dialog for that order. Pull-to-refresh resets the page counter
 * to 0 and load-more increments it. initView builds the adapter and listeners, and initData then
 * starts the first refresh.
 */
package com.elvonia.winhighly.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.elvonia.base.BaseDialog;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.app.TitleBarFragment;
import com.elvonia.winhighly.bean.TradeDetailsBean;
import com.elvonia.winhighly.ui.activity.common_center.TransactionDetailActivity;
import com.elvonia.winhighly.ui.dialog.SztTradeDialog;

/**
 * 委托fragment
 *
 */
public class EntrustFragment extends TitleBarFragment<TransactionDetailActivity> implements OnRefreshLoadMoreListener {

    private RecyclerView fragment_rcy;
    private SmartRefreshLayout mSmartRefreshLayout;

    private int page = 0;

    /**
     * Read from the arguments bundle written by getInstance.
     */
    private String name;
    private int type;
    private BaseQuickAdapter<TradeDetailsBean.ListBean, BaseViewHolder> mAdapter;
    /**
     * Position of the row whose cancel button was tapped most recently; -1 until a tap happens.
     */
    private int selPosition = -1;


    /**
     * Puts name and type in the arguments, which initView reads back with getArguments(), so the
     * fragment should be built here.
     */
    public static EntrustFragment getInstance(String name, int type) {
        EntrustFragment fragment = new EntrustFragment();
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        type = getArguments().getInt("type");
        name = getArguments().getString("name");
        fragment_rcy = findViewById(R.id.fragment_rcy);
        mSmartRefreshLayout = findViewById(com.elvonia.dami.R.id.mSmartRefreshLayout);
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(this);
        (mAdapter = new BaseQuickAdapter<TradeDetailsBean.ListBean, BaseViewHolder>(R.layout.adapter_entrust) {
            // A type of 0 marks a transfer in, and any other value is shown as a transfer out.
            // Both branches set the same five properties, so a reused holder never keeps the other
            // branch's styling.
            @Override
            protected void convert(BaseViewHolder holder, TradeDetailsBean.ListBean listBean) {

                if (listBean.getType()==0){
                  holder.setImageResource(R.id.img_swap,R.mipmap.swap_in);
                  holder.setText(R.id.tv_entrust_adapter, R.string.str_transfer_in);
                  holder.setTextColor(R.id.tv_entrust_adapter,0xFF1560AD);
                    holder.setTextColor(R.id.tv_cancel_trade,0xFF1560AD);
                    holder.setBackgroundResource(R.id.tv_cancel_trade,R.drawable.shap_revocation);
                }else {
                    holder.setImageResource(R.id.img_swap,R.mipmap.swap_out);
                    holder.setText(R.id.tv_entrust_adapter, R.string.str_transfer_out);
                    holder.setTextColor(R.id.tv_entrust_adapter,0xffD70202);
                    holder.setTextColor(R.id.tv_cancel_trade,0xffD70202);
                    holder.setBackgroundResource(R.id.tv_cancel_trade,R.drawable.shap_cancel_red_border);
                }
                // Title, transfer count, price and time are shown as the bean returns them.
                holder.setText(R.id.tv_uxgk_aga, listBean.getTitle())
                        .setText(R.id.tv_count, listBean.getTransfer_num())
                        .setText(R.id.tv_price, listBean.getPrice())
                        .setText(R.id.tv_time, listBean.getCtime());
                    }
        }).addChildClickViewIds(R.id.tv_cancel_trade);
        fragment_rcy.setAdapter(mAdapter);

        // Child clicks arrive only from ids registered with addChildClickViewIds, here just
        // tv_cancel_trade; the id check would keep other ids out if more were registered.
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_cancel_trade){
                    selPosition=position;
                    // The order id is turned into a string by concatenation before the dialog
                    // opens.
                    showCancelOrder(""+mAdapter.getItem(position).getOrder_id());
                }
            }
        });
    }

    @Override
    protected void initData() {
       // Starts the first pull-to-refresh, which calls onRefresh.
       mSmartRefreshLayout.autoRefresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Advances the page counter for the next page.
        page++;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resets the page counter to the first page.
        page = 0;
    }


    /**
     * 显示dialog
     */
    private void showCancelOrder(String orderId) {
        // Confirm dismisses the dialog and then calls showDialog; cancel only dismisses it. The
        // leading line breaks in the message pad it vertically.
        new SztTradeDialog.Builder(getActivity())
                .setCancelable(false)
                .setMessage("\n\n是否确定撤销当前委托？\n")
                .setMessageColor(R.color.color_24324A)
                .setConfirm("撤销")
                .setConfirmColor(R.color.color_1560AD)
                .setCancel("取消")
                .setCancelColor(R.color.color_C7C7C7)
                .setListener(new SztTradeDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        dialog.dismiss();
                        showDialog();
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    protected int getLayoutId() {
        // Layout that must contain fragment_rcy; the refresh layout id comes from
        // com.elvonia.dami.R.
        return R.layout.fragment_entrust;
    }
}
