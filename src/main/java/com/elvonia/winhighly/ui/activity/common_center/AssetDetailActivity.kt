/*
 * Shows one wallet asset passed in as the "coin_item" extra: its address, available balance,
 * locked amount and their total, each to four decimal places. The asset is fetched again by its id
 * in initData, on every onResume and on pull-to-refresh. A successful reply replaces item, and
 * showDetail redraws the fields. The buttons copy the address or open the QR, transfer-out,
 * receive and transaction-history screens, each handed the current item. Methods that dereference
 * item with !! need the extra to be present.
 */
package com.elvonia.winhighly.ui.activity.common_center

import android.content.Intent
import android.view.View

import com.blankj.utilcode.util.ActivityUtils
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.elvonia.dami.R
import com.elvonia.http.EasyHttp
import com.elvonia.http.listener.HttpCallback
import com.elvonia.winhighly.app.AppActivity
import com.elvonia.winhighly.bean.AllWalletIndexBean
import com.elvonia.winhighly.bean.WalletDetailData
import com.elvonia.winhighly.http.api.GetUserAssetDetailsApi
import com.elvonia.winhighly.http.model.HttpData
import com.elvonia.winhighly.utils.BigDecimalUtils
import com.elvonia.winhighly.utils.ViewHelper
import kotlinx.android.synthetic.main.asset_detail_activity.*

class AssetDetailActivity :AppActivity(),OnRefreshListener {

    // Starts as the passed-in asset and is later swapped for the server copy, so later clicks
    // forward the freshest data.
    private var item : AllWalletIndexBean? = null;
    override fun initView() {
        item = getSerializable("coin_item") as AllWalletIndexBean?
        setTitle(item?.asset_name)
        setOnClickListener(R.id.img_copy, R.id.img_qr, R.id.tv_out, R.id.tv_in, R.id.tv_transaction_details)

        refresh_Layout.setOnRefreshListener(this)
    }

    override fun initData() {
        // Drawing the passed-in values first fills the screen before the request returns.
        showDetail()
        showDialog()
        userAssetDetails(item!!.asset_id)
    }

    override fun onClick(view: View) {
        if (view === img_copy) {
            ViewHelper.copy(this,item!!.address)
        } else if (view === img_qr) {

            intent = Intent(activity, QrCodeActivity::class.java)
            intent.putExtra("wallet_address",item!!.address)
            ActivityUtils.startActivity(intent)
        } else if (view === tv_out) {

            intent = Intent(this,AssetTurnOutActivity::class.java);
            intent.putExtra("coin_item",item)
            startActivity(intent)
        } else if (view === tv_in) {
            intent = Intent(this,QrCodeActivity::class.java);
            intent.putExtra("coin_item",item)
            // Opens the same target as the QR button, but this path sends the whole asset plus
            // type 2 instead of only wallet_address.
            intent.putExtra("type", 2)
            startActivity(intent)
        } else if (view === tv_transaction_details) {
            intent = Intent(this,AssetTransactionDetailActivity::class.java);
            intent.putExtra("coin_item",item)
            ActivityUtils.startActivity(intent)
        }

    }

    override fun getLayoutId(): Int {
        return com.elvonia.winhighly.R.layout.asset_detail_activity
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        userAssetDetails(item!!.asset_id)
    }

    private fun showDetail() {
        // When item is null, the fields keep whatever text the layout gave them.
        if (item != null) {
            tv_wallet_address.text = item!!.address
            tv_account_balance.text = BigDecimalUtils.eightnumber(item!!.quantity,4)
            tv_lock_up.text = BigDecimalUtils.eightnumber(item!!.lock_quantity,4)
            // The total is computed locally rather than taken from the server; for example,
            // quantity 1.5 and lock_quantity 0.25 give 1.75 before formatting.
            var sum = BigDecimalUtils.addnumber(item!!.quantity,item!!.lock_quantity,4)
            tv_asset_sum.text = sum
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-fetching on every resume means balances changed on a screen opened from here show up
        // on return.
        userAssetDetails(item!!.asset_id)
    }

    private fun userAssetDetails(asset_id : String) {

        var assetDetailsApi : GetUserAssetDetailsApi = GetUserAssetDetailsApi()
            .setAsset_id(asset_id)
        EasyHttp.post(this).api(assetDetailsApi)
            .request(object  : HttpCallback<HttpData<WalletDetailData>>(this) {

                override fun onSucceed(result: HttpData<WalletDetailData>) {
                    super.onSucceed(result)
                    hideDialog()
                    // Both the refresh and load-more indicators are stopped, because this one
                    // request serves every trigger.
                    refresh_Layout.finishRefresh()
                    refresh_Layout.finishLoadMore()
                    // A reply with no data keeps the previous item, and showDetail redraws it
                    // unchanged.
                    if (result.data != null) {
                        item = result.data!!.list
                    }
                    showDetail()
                }

                override fun onFail(e: Exception) {
                    super.onFail(e)
                    hideDialog()
                    // Indicators are stopped on failure too, so a failed pull does not leave the
                    // spinner running.
                    refresh_Layout.finishRefresh()
                    refresh_Layout.finishLoadMore()
                    toast(e.message)
                }
            })
    }

}
