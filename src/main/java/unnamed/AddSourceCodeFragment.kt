/*
 * Lets the user enter how many source codes to issue for a goods item and submits them after a
 * confirmation dialog. On initData it fetches the user's asset data and the per-code price,
 * storing qrCodePrice, which onClick combines with the entered count to show the cost. Confirming
 * in that dialog calls getData, which posts goodsId and the count. Success shows a toast and,
 * after 1000 ms, sets RESULT_OK on the host activity and finishes; failure shows the error message
 * in a dialog.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText

import com.elvonia.base.BaseDialog
import com.elvonia.http.EasyHttp
import com.elvonia.http.listener.HttpCallback
import com.elvonia.winhighly.R
import com.elvonia.winhighly.app.TitleBarFragment
import com.elvonia.winhighly.http.api.CreateGoodsQrcodeApi
import com.elvonia.winhighly.http.api.GetUserWinAssetApi
import com.elvonia.winhighly.http.model.HttpData
import com.elvonia.winhighly.manager.InputTextManager
import com.elvonia.winhighly.ui.activity.thingyard.AddRedEnvelopeActivity
import com.elvonia.winhighly.ui.dialog.RedEnvelopePayDialog
import com.elvonia.winhighly.ui.dialog.ToastDialog
import com.elvonia.winhighly.utils.BigDecimalUtils

import org.json.JSONObject

/**
 * Issues source codes for goodsId, which is empty unless the fragment is created through
 * newInstance (or made again by the system from such a fragment's arguments).
 */
class AddSourceCodeFragment : TitleBarFragment<AddRedEnvelopeActivity?>() {
    var goodsId = ""
    var userWinAssetNum = ""
    /**
     * Per-code price as text, filled from the asset response; it stays empty until that response
     * arrives, and onClick passes it to BigDecimalUtils with the entered count.
     */
    var qrCodePrice = ""
    override fun getLayoutId(): Int {
        return com.elvonia.dami.R.layout.fragment_add_source_code
    }

    override fun initView() {
        // Prefers the argument over the property, so a fragment the system recreates still gets
        // its goods id; the property's value is kept only when no argument is present.
        goodsId = arguments?.getString("goodsId") ?: goodsId
        InputTextManager.with(activity)
            .addView(requireView().findViewById<AppCompatEditText>(R.id.edit_source_number_issued))
            .setMain(requireView().findViewById<TextView>(R.id.tv_source_submit))
            .build()
        setOnClickListener(
            com.elvonia.dami.R.id.tv_source_submit
        )
    }

    override fun initData() {
        // The price request starts here, so the submit dialog can show a cost once the response
        // has come back.
        getUserWinAsset()
    }

    fun getData() {
        // The count is read from the field at request time and sent as raw text, exactly as typed.
        EasyHttp.post(this)
            .api(CreateGoodsQrcodeApi().setGoods_id(goodsId).setNum(requireView().findViewById<AppCompatEditText>(R.id.edit_source_number_issued).text.toString()))
            .request(object : HttpCallback<HttpData<*>?>(this) {
                override fun onSucceed(result: HttpData<*>?) {
                    super.onSucceed(result)
                    ToastDialog.Builder(activity)
                        .setIcon(com.elvonia.dami.R.mipmap.icon_submit_success)
                        .setMessage("提交成功")
                        .setDuration(1000)
                        .show()
                    // The delay equals the toast's 1000 ms duration, so the toast is seen before
                    // the activity closes with RESULT_OK and type 1.
                    postDelayed({
                        val intent = Intent().putExtra("type", 1)
                        activity?.setResult(Activity.RESULT_OK, intent)
                        finish()
                    }, 1000)
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    // The tips line is blanked, and both buttons only dismiss, so a failed submit
                    // leaves the user on this screen to try again.
                    RedEnvelopePayDialog.Builder(activity).setMessage(e?.message).setTips(" ").setListener(object : RedEnvelopePayDialog.OnListener {
                        override fun onConfirm(dialog: BaseDialog) {
                            dialog.dismiss()
                        }

                        override fun onCancel(dialog: BaseDialog) {
                            dialog.dismiss()
                        }
                    })
                        .show()
                }
            })
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            com.elvonia.dami.R.id.tv_source_submit -> {
                val asset_num_str = requireView().findViewById<AppCompatEditText>(R.id.edit_source_number_issued).text.toString()
                // The cost comes from BigDecimalUtils applied to the entered count and
                // qrCodePrice, both as strings.
                val asset_price = BigDecimalUtils.munltiplynumber(asset_num_str, qrCodePrice)
                RedEnvelopePayDialog.Builder(activity).setMessage("您获取" + asset_num_str + "个溯源码将扣除" + asset_price + "WIN").setTips("*扣除成功后您可进入双码管理页面下载双码").setListener(object : RedEnvelopePayDialog.OnListener {
                    override fun onConfirm(dialog: BaseDialog) {
                        // The request is sent only from this confirm path; cancelling sends
                        // nothing.
                        getData()
                        dialog.dismiss()
                    }

                    override fun onCancel(dialog: BaseDialog) {
                        dialog.dismiss()
                    }
                })
                    .show()
            }
            else -> {}
        }
    }

    override fun isStatusBarEnabled(): Boolean {
        // Returns the opposite of the base class's setting for this fragment.
        return !super.isStatusBarEnabled()
    }

    companion object {
        /**
         * goodsId is set as a property and in the arguments, which a fragment the system makes
         * again reads in initView.
         */
        fun newInstance(goodsId: String): AddSourceCodeFragment {
            val fragment = AddSourceCodeFragment()
            fragment.goodsId = goodsId
            fragment.arguments = Bundle().apply { putString("goodsId", goodsId) }
            return fragment
        }
    }

    private fun getUserWinAsset() {
        EasyHttp.post(this)
            .api(GetUserWinAssetApi())
            .request(object : HttpCallback<String?>(this) {
                override fun onSucceed(result: String?) {
                    super.onSucceed(result)
                    val jsonObject = JSONObject(result)
                    // JSONObject.getString turns a JSON array into its text, so an empty data
                    // array compares equal to "[]"; in that case both fields and the price label
                    // keep their earlier values.
                    if ("[]" != jsonObject.getString("data")) {
                        val data = jsonObject.getJSONObject("data")
                        userWinAssetNum = data.getString("user_win_asset_num")
                        qrCodePrice = data.getString("qrcode_price")
                        requireView().findViewById<TextView>(R.id.tv_qrcode_price).text = "*每获取1个码将消耗" + qrCodePrice + "WIN"
                    }
                }
            })
    }
}
