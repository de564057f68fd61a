/*
 * Loads one on-chain transaction by the "transaction_id" extra and shows its status, amount,
 * addresses, fee, hash, block, time and memo. initData shows a loading dialog and calls
 * chainTransactionDetails, which posts GetChainTransactionDetailsApi; its success and failure
 * paths both close the dialog and end any pull-to-refresh. On success the returned record is
 * stored in transactionDetail and refreshUi draws it, and a pull-to-refresh repeats the same
 * request. The copy button, shown only when the status is not 0, copies the stored hash to the
 * clipboard.
 */
package com.elvonia.winhighly.ui.activity.common_center;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.elvonia.http.EasyHttp;
import com.elvonia.http.listener.HttpCallback;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.app.AppActivity;
import com.elvonia.winhighly.bean.TransactionDetailData;
import com.elvonia.winhighly.http.api.GetChainTransactionDetailsApi;
import com.elvonia.winhighly.http.model.HttpData;
import com.elvonia.winhighly.utils.ViewHelper;
import com.elvonia.winhighly.utils.WalletUtil;

/**
 * 交易详情
 */
public final class TransactionDetailActivity extends AppActivity implements OnRefreshLoadMoreListener {
    private ImageView stateImage;
    private TextView stateTv;
    private TextView coinNum;
    private TextView unitTv;
    private TextView tipTv;
    private TextView from;
    private TextView to;
    private TextView gas;
    private SmartRefreshLayout refreshLayout;
    private TextView copy;
    private TextView hash;
    private TextView blockNumber;
    private TextView time;
    private TextView tvMark;
    String transaction_id;
    /**
     * refreshUi puts this prefix in front of the hash to form the text encoded into a QR bitmap.
     */
    String hashUrl = "https://deals.example/dealDetail?hash=";//交易哈希链接前缀
    /**
     * Assigned only by a successful response; refreshUi and onClick both return early while it is
     * null.
     */
    private TransactionDetailData.TransactionDetail transactionDetail;
    /**
     * Coin unit from the "coin_unit" extra; it is shown once in initView and is never taken from
     * the response.
     */
    String unit;

    @Override
    protected int getLayoutId() {
        return R.layout.transaction_detail_activity;
    }

    @Override
    protected void initView() {
        transaction_id = getIntent().getStringExtra("transaction_id");
        unit = getIntent().getStringExtra("coin_unit");
        stateImage = (ImageView) findViewById(R.id.stateImage);
        stateTv = (TextView) findViewById(R.id.stateTv);
        coinNum = (TextView) findViewById(R.id.coinNum);
        unitTv = (TextView) findViewById(R.id.unit);
        tipTv = (TextView) findViewById(R.id.tipTv);
        from = (TextView) findViewById(R.id.from);
        to = (TextView) findViewById(R.id.to);
        gas = (TextView) findViewById(R.id.gas);
        refreshLayout = (SmartRefreshLayout) findViewById(com.elvonia.dami.R.id.refreshLayout);
        copy = (TextView) findViewById(R.id.copy);
        hash = (TextView) findViewById(R.id.hash);
        blockNumber = (TextView) findViewById(R.id.blockNumber);
        time = (TextView) findViewById(R.id.time);
        tvMark = (TextView) findViewById(R.id.tv_mark);
        unitTv.setText(unit);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // Load-more is turned off because the screen shows a single record, which is why
        // onLoadMore is empty.
        refreshLayout.setEnableLoadMore(false);
        setOnClickListener(copy);
    }

    @Override
    protected void initData() {
        showDialog();
        chainTransactionDetails(transaction_id);
    }

    //交易详情
    private void chainTransactionDetails(String transaction_id) {
        EasyHttp.post(this)
                .api(new GetChainTransactionDetailsApi().setTransactionId(transaction_id))
                .request(new HttpCallback<HttpData<TransactionDetailData>>(this) {
                    @Override
                    public void onSucceed(HttpData<TransactionDetailData> data) {
                        super.onSucceed(data);
                        // The dialog and the refresh indicator are closed on both paths, so a
                        // failed pull-to-refresh does not leave the spinner running.
                        hideDialog();
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        TransactionDetailData transactionDetailData = data.getData();
                        // The record sits in the payload's list field; if that field is null,
                        // refreshUi returns and the screen keeps its previous content.
                        transactionDetail = transactionDetailData.list;
                        refreshUi();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        hideDialog();
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        // Shows the exception message; data from an earlier successful load stays
                        // on screen.
                        toast(e.getMessage());
                    }
                });

    }

    //刷新ui
    private void refreshUi() {
        if (transactionDetail == null) {
            return;
        }
        // Status codes map to text and icon: 0 is in transfer, 1 success, 2 failure and -1 under
        // verification, with 0 and -1 sharing the waiting icon. Any other value leaves the text
        // empty and the icon unchanged.
        String statusStr = "";
        if (transactionDetail.status == 0) {
            statusStr = getString(R.string.str_transfer_ing);
            stateImage.setImageResource(R.mipmap.icon_wallet_wait);
        } else if (transactionDetail.status == 1) {
            statusStr = getString(R.string.str_transfer_successful);
            stateImage.setImageResource(R.mipmap.icon_wallet_success);
        } else if (transactionDetail.status == 2) {
            statusStr = getString(R.string.str_transfer_fail);
            stateImage.setImageResource(R.mipmap.icon_wallet_fail);
        } else if (transactionDetail.status == -1) {
            statusStr = getString(R.string.str_verify_ing);
            stateImage.setImageResource(R.mipmap.icon_wallet_wait);
        }

        stateTv.setText(statusStr);
        // quantity is parsed as a double and shown with four decimals, e.g. "12.345678" becomes
        // 12.3457. A null or non-numeric value throws, and the default locale decides the decimal
        // separator.
        coinNum.setText(String.format("%.4f", Double.valueOf(transactionDetail.quantity)));
        tipTv.setText(transactionDetail.hint);
        from.setText(transactionDetail.from);
        to.setText(transactionDetail.to);
        gas.setText(transactionDetail.gas_used);
        hash.setText(transactionDetail.hash);
        blockNumber.setText(transactionDetail.block);
        time.setText(transactionDetail.format_time);
        //生成hash二维码
        Bitmap qrBitmap = WalletUtil.createImage(hashUrl + transactionDetail.hash, SizeUtils.dp2px(100), SizeUtils.dp2px(100), null);
        // Copy appears only when the code was generated and the status is not 0. Nothing here
        // hides it again, so after a refresh it stays visible.
        if (qrBitmap != null && transactionDetail.status != 0) {
            copy.setVisibility(View.VISIBLE);
        }
        // A null memo keeps whatever text the layout or an earlier refresh left in the view.
        if (transactionDetail.memo != null) {
            tvMark.setText(transactionDetail.memo);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Reruns the request with the same id; unlike initData, it shows no loading dialog.
        chainTransactionDetails(transaction_id);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {

    }

    @Override
    public void onClick(View view) {
        if (view == copy) {
            //复制
            if (transactionDetail == null) return;
            // Copies the hash alone, without the prefix that was encoded into the QR bitmap.
            ViewHelper.copy(this, transactionDetail.hash);
        }
    }
}
