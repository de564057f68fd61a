/*
 * Displays one trade record passed as the "bean" extra, without any network request. The record
 * type picks the icon and label: 0 means transfer in, and any other value means transfer out.
 * Title, amounts, prices, volume and time are copied from the record, and the fee label is
 * cleared. The loading dialog is shown and hidden within the same synchronous call, so it is gone
 * before initData returns.
 */
package com.elvonia.winhighly.ui.activity.common_center;

import android.widget.ImageView;
import android.widget.TextView;

import com.elvonia.winhighly.R;
import com.elvonia.winhighly.app.AppActivity;
import com.elvonia.winhighly.bean.TradeDetailsBean;

public class DetailActivity extends AppActivity {

    private ImageView tupain;
    private TextView tvTradeType;
    private TextView tvTradeCoin;
    private TextView tvCount;
    private TextView tvPrice;
    private TextView tvTradeTotalCount;
    private TextView tvTradeAveragePrice;
    private TextView tvTradeCount;
    private TextView tvFee;
    private TextView tvTime;
    private String order_id;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail;
    }

    @Override
    protected void initView() {
        tupain = (ImageView) findViewById(R.id.tupain);
        tvTradeType = (TextView) findViewById(R.id.tv_trade_type);
        tvTradeCoin = (TextView) findViewById(R.id.tv_trade_coin);
        tvCount = (TextView) findViewById(R.id.tv_count);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvTradeTotalCount = (TextView) findViewById(R.id.tv_trade_total_count);
        tvTradeAveragePrice = (TextView) findViewById(R.id.tv_trade_average_price);
        tvTradeCount = (TextView) findViewById(R.id.tv_trade_count);
        tvFee = (TextView) findViewById(R.id.tv_fee);
        tvTime = (TextView) findViewById(R.id.tv_time);
    }

    @Override
    protected void initData() {
        showDialog();
        TradeDetailsBean.ListBean bean = (TradeDetailsBean.ListBean) getIntent().getSerializableExtra("bean");
        order_id = getIntent().getStringExtra("order_id");
        // Without a "bean" extra every view keeps its layout default.
        if (bean != null) {
            // Only type 0 shows the incoming icon and label; 1 or any other value shows the
            // outgoing ones.
            if (bean.getType() == 0) {
                tupain.setImageResource(R.mipmap.swap_ins);
                tvTradeType.setText(R.string.str_transfer_in);
            } else {
                tupain.setImageResource(R.mipmap.swap_outs);
                tvTradeType.setText(R.string.str_transfer_out);
            }
            tvTradeCoin.setText(bean.getTitle());
            tvCount.setText(bean.getTransfer_num());
            tvPrice.setText(bean.getPrice());
            tvTradeTotalCount.setText(bean.getTotal());
            tvTradeAveragePrice.setText(bean.getAverage_price());
            tvTradeCount.setText(bean.getTurnover());
            tvTime.setText(bean.getCtime());
            // The fee label is always set to empty text; no fee value from the record is
            // displayed.
            tvFee.setText("");
        }
        hideDialog();
    }
}
