/*
 * A withdrawal screen: the user enters an amount, agrees to the usage rules and picks WeChat or
 * Alipay, then submits the amount in a POST request. The submit button is enabled only when the
 * amount field is non-empty and the agreement image is selected. afterTextChanged, the ll_check
 * click and the first agreement-text span each re-check those two conditions. An InputFilter
 * limits the amount to two decimal places. A successful request posts a wallet-refresh event and
 * closes the screen.
 */
package com.elvonia.winhighly.ui.activity

import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.StringUtils
import com.elvonia.http.EasyHttp
import com.elvonia.http.listener.HttpCallback
import com.elvonia.winhighly.R
import com.elvonia.winhighly.aop.SingleClick
import com.elvonia.winhighly.app.AppActivity
import com.elvonia.winhighly.http.api.RiceGrainWithdrawalApi
import com.elvonia.winhighly.http.model.HttpData
import com.elvonia.winhighly.other.TextParser
import com.elvonia.winhighly.ui.dialog.HintDialog
import com.elvonia.winhighly.utils.LiveDataBusX
import com.elvonia.winhighly.widget.DamiButtonEnter

/**
 * 提现
 */
class WithDrawalActivityKt : AppActivity(){
    /**
     * Mirrors the selected state of iv_select; the ll_check click and the "我已阅读并同意" span both flip
     * it together with the image.
     */
    private var isSelect = false;
    /** 小数位数 */
    private val DECIMAL_DIGITS: Int = 2
    /**
     * Holds WEACHAT_PAY_TYPE or ALI_PAY_TYPE once switchPayType runs. It starts empty until
     * initView selects Alipay.
     */
    private var DEFAULT_PAY_TYPE = ""
    private val WEACHAT_PAY_TYPE = "0"//微信
    private val ALI_PAY_TYPE = "1"//支付宝

    override fun getLayoutId(): Int {
        return R.layout.activity_withdrawal
    }

    /**
     * Registers the click targets, then starts the submit button disabled and the agreement
     * unchecked. A non-empty amount alone therefore never enables submitting.
     */
    override fun initView() {
        setOnClickListener(
            R.id.tv_all_out, R.id.ll_check, R.id.ll_pay_wx, R.id.ll_pay_ali,
            R.id.btn_withdrawl
        )
        setClickble(false)
        val select = findViewById<ImageView>(R.id.iv_select)
        select.isSelected = false
        //默认支付宝
        switchPayType(2)
        //输入框监听
        findViewById<EditText>(R.id.et_withdrawValue).addTextChangedListener(object : TextWatcher {
            // Enables the button only for a non-empty amount with the agreement image selected.
            // Clearing the field always disables it.
            override fun afterTextChanged(s: Editable) {
                if (!StringUtils.isEmpty(s.toString())) {
                    //选择了已阅读同意
                    if (findViewById<ImageView>(R.id.iv_select).isSelected){
                        setClickble(true)
                    }else{
                        setClickble(false)
                    }
                }else {
                    setClickble(false)
                }
            }
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
        // Input passes the two-decimal filter, and LengthFilter caps the whole text at 15
        // characters. lengthfilter is a property, so it is already initialized when the instance
        // is constructed.
        findViewById<EditText>(R.id.et_withdrawValue).filters =
            arrayOf(lengthfilter, InputFilter.LengthFilter(15))
    }

    /**
     * 选择微信支付或支付宝支付
     * 1：微信2：支付宝
     */
    private fun switchPayType(int: Int) {
        // Only 1 and 2 are handled; any other value leaves the pay type and both images unchanged.
        if (1 == int) {
            DEFAULT_PAY_TYPE = WEACHAT_PAY_TYPE
            findViewById<ImageView>(R.id.img_wx_pay).isSelected = true
            findViewById<ImageView>(R.id.img_ali_pay).isSelected = false
        } else if (2 == int) {
            DEFAULT_PAY_TYPE = ALI_PAY_TYPE
            findViewById<ImageView>(R.id.img_ali_pay).isSelected = true
            findViewById<ImageView>(R.id.img_wx_pay).isSelected = false
        }
    }


    override fun initData() {
        // Both texts are filled only when the starter supplied "canWithDraw"; otherwise the
        // layout's own text stays.
        if (intent.hasExtra("canWithDraw")){
            var canWithDraw = intent.getStringExtra("canWithDraw")
            var withdrawDes = intent.getStringExtra("withdrawDes")
            findViewById<TextView>(R.id.tvRiceValue).setText(canWithDraw)
            findViewById<TextView>(R.id.tvWithDrawalDes).setText(withdrawDes)
        }
        //已阅读并同意
        val parser = TextParser()
        // The spans are appended in display order. Clicking this first span toggles the agreement
        // just like ll_check. It enables the button only if the trimmed amount is non-empty.
        parser.append(
            "我已阅读并同意",
            0,
            Color.parseColor("#999999"),
            object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    //如果是false 就设置true
                    if (!findViewById<ImageView>(R.id.iv_select).isSelected) {
                        setSelectCheckBox(true)
                        isSelect = true
                        //如果输入框有值，则启用按钮
                        val textCount = findViewById<EditText>(R.id.et_withdrawValue).text.toString()
                        if (!TextUtils.isEmpty(textCount.trim { it <= ' ' })) {
                            setClickble(true)
                        }
                    } else {
                        setSelectCheckBox(false)
                        setClickble(false)
                        isSelect = false
                    }
                }
            })
        // Opens the rules page in BrowserActivityKt; the privacy span below works the same way
        // with its own page.
        parser.append("《${getString(R.string.app_name)}使用规则》", 0, Color.parseColor("#333333"), object :
            View.OnClickListener {
            override fun onClick(p0: View?) {
                BrowserActivityKt.start(this@WithDrawalActivityKt, "http://app.host.example/web/AppWeb/detail/id/14")
            }
        })
        parser.append(
            "及",
            0,
            Color.parseColor("#999999")
        )
        parser.append(
            "《隐私协议》",
            0,
            Color.parseColor("#333333"),
            object : View.OnClickListener {
                override fun onClick(p0: View?) {
                        BrowserActivityKt.start(this@WithDrawalActivityKt, "http://app.host.example/web/AppWeb/detail/id/15")
                }
            }
        )
        // Renders all appended spans into tv_userAgree; this must come after every append to
        // include them.
        parser.parse(findViewById<TextView>(R.id.tv_userAgree))
    }

    /**
     * Changes only clickability and colour. When not clickable, the button's onClick is not
     * dispatched, so riceGrainWithdrawal cannot run.
     */
    private fun setClickble(isclickble: Boolean) {
        if (isclickble) {
            //按钮可点击
            findViewById<DamiButtonEnter>(R.id.btn_withdrawl).isClickable = isclickble
            findViewById<DamiButtonEnter>(R.id.btn_withdrawl).setBtnColor(Color.BLACK)
        } else {
            //按钮不可点击
            findViewById<DamiButtonEnter>(R.id.btn_withdrawl).isClickable = isclickble
            findViewById<DamiButtonEnter>(R.id.btn_withdrawl).setBtnColor(Color.parseColor("#999999"))
        }
    }


    /**
     * Other code reads iv_select.isSelected as the agreement state, so the flag and the icon are
     * always set together.
     */
    private fun setSelectCheckBox(isSelect: Boolean) {
        if (isSelect) {
            findViewById<ImageView>(R.id.iv_select).isSelected = isSelect
            findViewById<ImageView>(R.id.iv_select)
                .setImageResource(R.mipmap.select_reason)
        } else {
            findViewById<ImageView>(R.id.iv_select).isSelected = isSelect
            findViewById<ImageView>(R.id.iv_select)
                .setImageResource(R.mipmap.notselect_reason)
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            //全部提现
            R.id.tv_all_out -> {
                // Copies the trimmed available balance into the amount field. setText fires the
                // TextWatcher, so the button state is re-evaluated.
                var allOut = findViewById<TextView>(R.id.tvRiceValue).text.toString()
                val value = allOut.trim()
                findViewById<EditText>(R.id.et_withdrawValue).setText(value)
            }
            //选择规则
            R.id.ll_check -> {
                //如果没有选择，则禁用按钮
                isSelect = !isSelect
                // isSelect was flipped above. Checking enables the button only with a non-empty
                // amount, while unchecking always disables it.
                if (isSelect) {
                    setSelectCheckBox(true)
                    //如果输入框有值，则启用按钮
                    val textCount = findViewById<EditText>(R.id.et_withdrawValue).text.toString()
                    if (!TextUtils.isEmpty(textCount.trim())) {
                        setClickble(true)
                    }
                } else {
                    setSelectCheckBox(false)
                    setClickble(false)
                }
            }
            //微信支付
            R.id.ll_pay_wx -> {
                switchPayType(1)
            }
            //支付宝支付
            R.id.ll_pay_ali -> {
                switchPayType(2)
            }
            R.id.btn_withdrawl -> {
                //提现
                riceGrainWithdrawal()
            }
        }
    }

    /**
     * 大米提现/申请提现
     */
    @SingleClick
    private fun riceGrainWithdrawal() {
        // The loading dialog is shown before the request, and each callback below hides it. The
        // amount is sent trimmed, exactly as typed.
        showDialog()
        EasyHttp.post(this).api(
            RiceGrainWithdrawalApi()
                .setMoney(findViewById<EditText>(R.id.et_withdrawValue).text.toString().trim())
        ).request(object : HttpCallback<HttpData<Any?>>(this) {
            override fun onSucceed(result: HttpData<Any?>) {
                super.onSucceed(result)
                hideDialog()
                HintDialog.Builder(this@WithDrawalActivityKt)
                    .setIcon(R.drawable.finish_ic)
                    .setMessage(result.message)
                    .show()
                // Posts an empty string on "refreshu_wallet" so observers can reload the wallet.
                // finish() then closes this screen.
                LiveDataBusX.getInstance().with("refreshu_wallet", String::class.java)
                    .postValue("")
                finish()
            }

            // On failure the screen stays open with the exception message shown, so the user can
            // retry.
            override fun onFail(e: Exception) {
                hideDialog()
                HintDialog.Builder(this@WithDrawalActivityKt)
                    .setIcon(R.drawable.warning_ic)
                    .setMessage(e.message)
                    .show()
            }
        })
    }

    /** 限制输入的小数位数 */
    private var lengthfilter: InputFilter = object : InputFilter {
        // Runs before each edit is applied; it works from dest, the current text, to count digits
        // already after the point.
        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            // 删除等特殊字符，直接返回
            if ("" == source.toString()) {
                // Deletions arrive with an empty source; returning null accepts the edit
                // unchanged.
                return null
            }
            // Splitting on a literal dot gives more than one part only when dest already contains
            // a point.
            val dindex = dest.toString().split("\\.".toRegex()).toTypedArray()
            if (dindex.size > 1) {
                // diff is how many incoming characters would exceed two decimals. For "12.3", diff
                // = 1 + 1 - 2 = 0, so typing 4 gives "12.34". For "12.34", diff = 2 + 1 - 2 = 1.
                val diff: Int = dindex[1].length + 1 - DECIMAL_DIGITS
                if (diff > 0) {
                    // Drops the last diff characters of source, never below start. For "12.34"
                    // plus "5", this is subSequence(0, 0), so the digit is rejected.
                    return source.subSequence(start, Math.max(start, end - diff))
                }
            }
            return null
        }
    }

}
