/*
 * The fragment collects a red packet type, a total amount, a count and an instruction text, then
 * posts them as a new red packet for goodsId after the user confirms a cost dialog. initData
 * starts two independent requests. One stores the per-code price in doubleQrcodePrice and shows
 * it. The other pre-fills the instruction field with a tip. The type dialog sets assetId, and
 * submit refuses to go on while assetId is empty. Confirming the cost dialog calls getData, which
 * reads every field plus the random/average choice, posts them, and on success returns RESULT_OK
 * to the activity and finishes after 1000 ms.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.elvonia.base.BaseDialog
import com.elvonia.http.EasyHttp
import com.elvonia.http.listener.HttpCallback
import com.elvonia.winhighly.R
import com.elvonia.winhighly.app.TitleBarFragment
import com.elvonia.winhighly.http.api.GetSysParamsApi
import com.elvonia.winhighly.http.api.GetUserWinAssetApi
import com.elvonia.winhighly.http.api.RedpacketAddApi
import com.elvonia.winhighly.http.model.HttpData
import com.elvonia.winhighly.manager.InputTextManager
import com.elvonia.winhighly.other.StringUtils
import com.elvonia.winhighly.ui.activity.thingyard.AddRedEnvelopeActivity
import com.elvonia.winhighly.ui.dialog.RedEnvelopeClassifyDialog
import com.elvonia.winhighly.ui.dialog.RedEnvelopePayDialog
import com.elvonia.winhighly.ui.dialog.ToastDialog
import com.elvonia.winhighly.utils.BigDecimalUtils

import org.json.JSONException
import org.json.JSONObject

class AddSecurityCodeFragment : TitleBarFragment<AddRedEnvelopeActivity?>() {
    /**
     * Empty until the type dialog confirms; tv_submit checks it before anything else and sends it
     * as asset_id.
     */
    var assetId= ""
    /**
     * Set by newInstance and reread from the arguments in initView; sent as goods_id.
     */
    var goodsId=""
    /**
     * Filled from user_win_asset_num in the asset response; stays empty if the response data is
     * "[]".
     */
    var userWinAssetNum=""
    /**
     * Stays empty until getUserWinAsset succeeds; submit uses it to build the deduction shown in
     * the pay dialog, and the price hint shows it.
     */
    var doubleQrcodePrice=""

    override fun getLayoutId(): Int {
        return R.layout.fragment_add_security_code
    }

    override fun initView() {
        // The argument takes priority; when the bundle or key is missing, the value already on the
        // field is kept.
        goodsId = arguments?.getString("goodsId") ?: goodsId
        // Registers the three input fields with tv_submit as the main view in InputTextManager.
        InputTextManager.with(activity)
            .addView(requireView().findViewById(R.id.edit_amount_issued))
            .addView(requireView().findViewById(R.id.edit_number_issued))
            .addView(requireView().findViewById(R.id.edit_receive_instruction))
            .setMain(requireView().findViewById(R.id.tv_submit))
            .build()
        // Routes clicks on these four views to onClick below; other views never reach it.
        setOnClickListener(
            R.id.tv_select_red_envelope_type,
            R.id.tv_submit,
            R.id.tv_radio_random,
            R.id.tv_radio_average
        )
        // Only afterTextChanged does work, so the counter follows every edit, including the
        // setText in getSysParams.
        requireView().findViewById<AppCompatEditText>(R.id.edit_receive_instruction).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // Shows the current length over 100, e.g. 37 characters gives "37/100"; this only
                // displays the count and does not cut the text.
                requireView().findViewById<TextView>(R.id.tv_receive_instruction_count).text="${s.toString().length}/100"
            }
        })
    }

    override fun initData() {
        // Both requests run at once, and their responses may arrive in either order.
        getUserWinAsset()
        getSysParams("code_tips")
    }

    override fun onClick(view: View?) {

        when (view?.id) {
            // 打开红包类型分类弹窗
            R.id.tv_select_red_envelope_type -> {

                // The dialog hands back the chosen asset id, its amount and a title; only
                // onConfirm is overridden here.
                RedEnvelopeClassifyDialog.Builder(activity)
                    .setListener(object : RedEnvelopeClassifyDialog.OnListener {
                        override fun onConfirm(
                            dialog: BaseDialog,
                            asset_id: String,
                            asset_num: String,
                            title: String?
                        ) {
                            // The amount is shown after BigDecimalUtils.eightnumber with argument
                            // 4, not as received.
                            requireView().findViewById<TextView>(R.id.tv_issuable_number).text ="您可发放总额:${BigDecimalUtils.eightnumber(asset_num,4)}"
                            // This is the only place assetId is set, so submit works only after at
                            // least one confirm here.
                            assetId=asset_id
                            requireView()
                                .findViewById<AppCompatTextView>(R.id.tv_select_red_envelope_type).text =
                                title ?: "请选择红包类型"
                            dialog.dismiss()
                        }

                    }).show()
            }
            R.id.tv_submit -> {
                // Submit stops here with a toast when no type was picked; the other fields are not
                // checked in this method.
                if(!StringUtils.isNotEmpty(assetId)){
                    toast("请选择红包类型")
                    return
                }
                var number_issued=requireView().findViewById<AppCompatEditText>(R.id.edit_number_issued).text.toString()
                // The deduction shown is BigDecimalUtils.munltiplynumber applied to the entered
                // count and doubleQrcodePrice, so it depends on the asset response having arrived.
                var user_win_asset_num=BigDecimalUtils.munltiplynumber(number_issued,doubleQrcodePrice)
                RedEnvelopePayDialog.Builder(activity)
                    .setMessage("您获取${number_issued}个防伪码将扣除${user_win_asset_num}WIN")
                    .setTips("*扣除成功后您可进入双码管理页面下载双码")
                    .setListener(object : RedEnvelopePayDialog.OnListener {
                        override fun onConfirm(dialog: BaseDialog) {
                            // getData only starts an asynchronous post, so the dialog is dismissed
                            // before the result comes back.
                            getData()
                            dialog.dismiss()
                        }

                        override fun onCancel(dialog: BaseDialog) {
                            dialog.dismiss()
                        }

                    }).show()
            }
            // 随机红包
            R.id.tv_radio_random -> {
                // These branches swap the left drawables of both radio options; isSelected, which
                // getData reads, follows the icons.
                if (requireView().findViewById<TextView>(R.id.tv_radio_random).isSelected) {
                    requireView().findViewById<TextView>(R.id.tv_radio_random)
                        .setCompoundDrawablesWithIntrinsicBounds(
                            context?.let {
                                ContextCompat.getDrawable(
                                    it,
                                    R.mipmap.icon_red_envelipe_radio_un
                                )
                            },
                            null,
                            null,
                            null
                        )
                    requireView().findViewById<TextView>(R.id.tv_radio_average)
                        .setCompoundDrawablesWithIntrinsicBounds(
                            context?.let {
                                ContextCompat.getDrawable(
                                    it,
                                    R.mipmap.icon_red_envelipe_radio
                                )
                            },
                            null,
                            null,
                            null
                        )
                } else {
                    requireView().findViewById<TextView>(R.id.tv_radio_random)
                        .setCompoundDrawablesWithIntrinsicBounds(
                            context?.let {
                                ContextCompat.getDrawable(
                                    it,
                                    R.mipmap.icon_red_envelipe_radio
                                )
                            },
                            null,
                            null,
                            null
                        )
                    requireView().findViewById<TextView>(R.id.tv_radio_average)
                        .setCompoundDrawablesWithIntrinsicBounds(
                            context?.let {
                                ContextCompat.getDrawable(
                                    it,
                                    R.mipmap.icon_red_envelipe_radio_un
                                )
                            },
                            null,
                            null,
                            null
                        )
                }
                // Selection flips on every click rather than just choosing this option. From the
                // start state (average selected), a click sets random true and average false. A
                // second click on random sets random false and average true again.
                val random = requireView().findViewById<TextView>(R.id.tv_radio_random)
                random.isSelected = !random.isSelected
                // Average is always set to the opposite of random, so after any click exactly one
                // option is selected.
                requireView().findViewById<TextView>(R.id.tv_radio_average).isSelected = !random.isSelected
            }
            // 平均红包
            R.id.tv_radio_average -> {
                // This mirrors the random branch with the two options' icons swapped.
                if (requireView().findViewById<TextView>(R.id.tv_radio_average).isSelected) {
                    requireView().findViewById<TextView>(R.id.tv_radio_average)
                        .setCompoundDrawablesWithIntrinsicBounds(
                            context?.let {
                                ContextCompat.getDrawable(
                                    it,
                                    R.mipmap.icon_red_envelipe_radio_un
                                )
                            },
                            null,
                            null,
                            null
                        )
                    requireView().findViewById<TextView>(R.id.tv_radio_random)
                        .setCompoundDrawablesWithIntrinsicBounds(
                            context?.let {
                                ContextCompat.getDrawable(
                                    it,
                                    R.mipmap.icon_red_envelipe_radio
                                )
                            },
                            null,
                            null,
                            null
                        )
                } else {
                    requireView().findViewById<TextView>(R.id.tv_radio_average)
                        .setCompoundDrawablesWithIntrinsicBounds(
                            context?.let {
                                ContextCompat.getDrawable(
                                    it,
                                    R.mipmap.icon_red_envelipe_radio
                                )
                            },
                            null,
                            null,
                            null
                        )
                    requireView().findViewById<TextView>(R.id.tv_radio_random)
                        .setCompoundDrawablesWithIntrinsicBounds(
                            context?.let {
                                ContextCompat.getDrawable(
                                    it,
                                    R.mipmap.icon_red_envelipe_radio_un
                                )
                            },
                            null,
                            null,
                            null
                        )
                }
                // Same toggle seen from the average side; clicking an already selected average
                // hands the selection back to random.
                val average = requireView().findViewById<TextView>(R.id.tv_radio_average)
                average.isSelected = !average.isSelected
                // Keeps the two flags opposite, which is what the type in getData relies on.
                requireView().findViewById<TextView>(R.id.tv_radio_random).isSelected = !average.isSelected
            }


        }
    }

    fun getData(){
        // The three texts are sent as typed; getData itself parses or checks none of them.
        var issuable_number=requireView().findViewById<AppCompatEditText>(R.id.edit_amount_issued).text.toString()
        var number_issued=requireView().findViewById<AppCompatEditText>(R.id.edit_number_issued).text.toString()
        var receive_instruction=requireView().findViewById<AppCompatEditText>(R.id.edit_receive_instruction).text.toString()
        // Sends "1" when 随机 is selected, else "2" (平均, the option shown selected at the start).
        var type= if(requireView().findViewById<TextView>(R.id.tv_radio_random).isSelected) "1" else "2"
        // Every field goes into one RedpacketAddApi; the HttpCallback is bound to this fragment.
        EasyHttp.post(this).api(RedpacketAddApi()
            .setGoods_id(goodsId)
            .setAsset_id(assetId)
            .setSum_asset_num(issuable_number)
            .setSum_num(number_issued)
            .setType(type)
            .setText_mixing(receive_instruction)
        )

            .request(object : HttpCallback<HttpData<*>>(this) {
                // The parent callback runs first, then a 1000 ms success toast is shown.
                override fun onSucceed(result: HttpData<*>?) {
                    super.onSucceed(result)
                    ToastDialog.Builder(activity)
                        .setIcon(R.mipmap.icon_submit_success)
                        .setMessage("提交成功")
                        .setDuration(1000)
                        .show()
                    // The delay matches the toast duration, so the result is set and the page
                    // closed as the toast ends.
                    postDelayed({
                        // The caller receives RESULT_OK with extra type 0.
                        var intent=Intent().putExtra("type",0)
                        // The result is set on the hosting activity, so it reaches whoever started
                        // that activity.
                        activity?.setResult(Activity.RESULT_OK,intent)
                        finish()
                    },1000)
                    }
                // Failure reuses the pay dialog to show the exception message with a blank tip.
                override fun onFail(e: java.lang.Exception?) {
                    super.onFail(e)

                    RedEnvelopePayDialog.Builder(activity)
                        .setMessage(e?.message)
                        .setTips(" ")
                        .setListener(object : RedEnvelopePayDialog.OnListener {
                            // Both buttons only dismiss; nothing is retried and the form keeps its
                            // input.
                            override fun onConfirm(dialog: BaseDialog) {
                                dialog.dismiss()
                            }

                            override fun onCancel(dialog: BaseDialog) {
                                dialog.dismiss()
                            }

                        }).show()
                }
            })

    }

    /**
     * Returns the opposite of the base class setting.
     */
    override fun isStatusBarEnabled(): Boolean {
        // 使用浸色状态栏模式
        return !super.isStatusBarEnabled()
    }

    companion object {

        /**
         * goodsId is stored on the instance and in the arguments, which a fragment the system makes
         * again reads in initView, and is sent as goods_id when the red packet is added.
         */
        fun newInstance(goodsId:String): AddSecurityCodeFragment {
            val fragment = AddSecurityCodeFragment()
            fragment.goodsId=goodsId
            fragment.arguments = Bundle().apply { putString("goodsId", goodsId) }
            return fragment
        }

    }

    private fun getUserWinAsset() {

        // The body is taken as a raw String and parsed by hand.
        EasyHttp.post(this).api(GetUserWinAssetApi())
            .request(object : HttpCallback<String>(this) {
                override fun onSucceed(result: String?) {
                    super.onSucceed(result)
                    // JSONObject(result) and the getString calls in this callback run without a
                    // try, unlike in getSysParams.
                    var root = JSONObject(result)
                    // A data value of "[]" means no record; returning here avoids calling
                    // getJSONObject on an array and leaves both fields empty.
                    if ("[]" == root.getString("data")) return
                    var obj=root.getJSONObject("data")
                    userWinAssetNum=obj.getString("user_win_asset_num")
                    doubleQrcodePrice=obj.getString("double_qrcode_price")

                    // The hint text is updated only after the price is known, so it keeps its
                    // layout text until then.
                    requireView().findViewById<TextView>(R.id.tv_qrcode_price).text="发放个数等于防伪码数量，每获取1个码将消耗${doubleQrcodePrice}WIN"

                }
            })
    }

    private fun getSysParams(code:String) {

        // The code argument is sent as the attribute to look up; initData passes "code_tips".
        EasyHttp.post(this).api(GetSysParamsApi().setAttribute(code))
            .request(object : HttpCallback<String>(this) {
                override fun onSucceed(result: String) {
                    super.onSucceed(result)
                    try {
                        var root = JSONObject(result)
                        // A "[]" data value leaves the instruction field untouched.
                        if ("[]" == root.getString("data")) return
                        // Always reads the key "code_tips", whatever code was passed.
                        var tips=root.getJSONObject("data").getString("code_tips")
                        // setText fires the TextWatcher, so the counter shows the tip's length
                        // straight away.
                        requireView().findViewById<AppCompatEditText>(R.id.edit_receive_instruction).setText(tips)

                    } catch (e: JSONException) {
                        // Parse errors are only printed; the field keeps whatever it had.
                        e.printStackTrace()
                    }
                }
            })
    }


}
