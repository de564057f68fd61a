/*
 * Password-reset screen where initData registers tvSend and tvCommit for clicks. onClick reads the
 * trimmed mobile number from editMobile into mMobile on tvSend, and the trimmed code from editCode
 * into mCode on tvCommit.
 */
package com.elvonia.winhighly.ui.activity

import android.view.View
import android.widget.EditText
import com.blankj.utilcode.util.RegexUtils
import com.elvonia.winhighly.R
import com.elvonia.winhighly.app.AppActivity

class ForgetPwdActivityKt : AppActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_forget_pwd
    }

    override fun initView() {
    }

    /**
     * Both stay null until their button is first tapped and are overwritten on every later tap.
     */
    private var mMobile:String?=null
    private var mCode:String?=null

    override fun initData() {
        setOnClickListener(*intArrayOf(R.id.tvSend, R.id.tvCommit))
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvSend -> {
                mMobile = findViewById<EditText>(R.id.editMobile).text.toString().trim()
                RegexUtils.isMobileExact(mMobile)
            }
            R.id.tvCommit -> {
                mCode = findViewById<EditText>(R.id.editCode).text.trim().toString()
            }
        }
    }

    private suspend fun countDown(){
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
