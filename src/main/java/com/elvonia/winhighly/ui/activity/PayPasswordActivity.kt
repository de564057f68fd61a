/*
 * Lets the user set, change or reset a password, picking one of three modes from an integer passed
 * in the launching Intent: 1 is set-and-confirm, 2 is old/new/confirm, and 3 is reset by SMS code.
 * initView shows the view groups for the mode, and the forget link can switch an open screen to
 * mode 3. Commit builds an UpPwdApi from the fields that mode shows, then on success saves a
 * rebuilt user record and finishes with result 2001. A sent code starts a 60-second timer that
 * locks the send button.
 */
package com.elvonia.winhighly.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.Group

import com.elvonia.http.EasyHttp
import com.elvonia.http.listener.HttpCallback
import com.elvonia.winhighly.R
import com.elvonia.winhighly.app.AppActivity
import com.elvonia.winhighly.bean.UserBean
import com.elvonia.winhighly.http.api.SendForgetPwdCodeApi
import com.elvonia.winhighly.http.api.UpPwdApi
import com.elvonia.winhighly.http.model.HttpData
import com.elvonia.winhighly.manager.AppEngine

class PayPasswordActivity : AppActivity() {
    private var mTimer: CountDownTimer? = null
    /**
     * Current mode, read by the commit check and by upPwd, so changing it at runtime changes which
     * fields are sent.
     */
    var type = 1

    companion object {
        fun start(context: Context?, type: Int){
            val intent = Intent(context, PayPasswordActivity::class.java)
            intent.putExtra("type",type)
            context?.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return  R.layout.activity_pay_password
    }

    override fun initView() {
        // Values other than 1, 2 or 3 match no branch and leave the layout's default visibility as
        // it is.
        type = getInt("type")
        when(type){
            1->{
                // Passing false to viewGone makes these views VISIBLE.
                viewGone(false,findViewById<Group>(R.id.group_pwd),findViewById<Group>(R.id.group_confirm_new_pwd),findViewById<TextView>(
                    R.id.tv_tips))
                findViewById<EditText>(R.id.edit_pwd).setHint("请输入您要设置的密码")
                findViewById<EditText>(R.id.edit_confirm_new_pwd).setHint("请再次确认密码")

            }
            2->{
                viewGone(false,findViewById<Group>(R.id.group_old_pwd),findViewById<Group>(R.id.group_new_pwd),findViewById<Group>(R.id.group_confirm_new_pwd),findViewById<TextView>(R.id.tv_forget_pwd))
            }
            3->{
                // Mode 3 hides the old-password fields and the forget link, then shows the code,
                // mobile and new-password groups, just as the forget-link click does.
                viewGone(true,findViewById<Group>(R.id.group_old_pwd),findViewById<Group>(R.id.group_new_pwd),findViewById<TextView>(R.id.tv_forget_pwd))
                viewGone(false,findViewById<Group>(R.id.group_mobile_code),findViewById<TextView>(R.id.tv_tips),findViewById<Group>(R.id.group_pwd),findViewById<Group>(R.id.group_confirm_new_pwd))
                findViewById<TextView>(R.id.tv_mobile).text = AppEngine.getUserInfo()?.mobile
            }
        }
    }

    override fun initData() {
        setOnClickListener(R.id.tv_send_code,R.id.btn_commit,R.id.tv_forget_pwd)
    }

    private fun sendCode(){
        val api = SendForgetPwdCodeApi()
        EasyHttp.post(this)
            .api(api)
            .request(object : HttpCallback<HttpData<Any>>(this) {
                override fun onSucceed(result: HttpData<Any>?) {
                    super.onSucceed(result)
                    countDownTime()
                }
            })
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        when(view?.id){
            R.id.tv_send_code->{
                sendCode()
            }
            R.id.btn_commit->{
                // Only mode 3 checks input here: an empty code shows a toast and sends no request.
                // The other modes send whatever text is typed.
                if(3 == type){
                    if (TextUtils.isEmpty(findViewById<EditText>(R.id.edit_code).text.toString())){
                        toast(getString(R.string.str_input_code))
                        return
                    }
                }
                upPwd()
            }
            R.id.tv_forget_pwd->{
                // Setting type before swapping the views makes the next commit take the code-based
                // branch in upPwd and require a code.
                type = 3
                viewGone(true,findViewById<Group>(R.id.group_old_pwd),findViewById<Group>(R.id.group_new_pwd),findViewById<TextView>(R.id.tv_forget_pwd))
                viewGone(false,findViewById<Group>(R.id.group_mobile_code),findViewById<TextView>(R.id.tv_tips),findViewById<Group>(R.id.group_pwd),findViewById<Group>(R.id.group_confirm_new_pwd))
                findViewById<TextView>(R.id.tv_mobile).text = AppEngine.getUserInfo()?.mobile
            }
        }
    }

    private fun upPwd(){
        val api = UpPwdApi()
        // The else branch covers mode 3 and any other value, and sends forget_code instead of
        // old_pass.
        when(type){
            1->{
                api.setNew_pass(findViewById<EditText>(R.id.edit_pwd).text.toString()).setConfirm_pass(findViewById<EditText>(R.id.edit_confirm_new_pwd).text.toString())
            }
            2->{
                api.setNew_pass(findViewById<EditText>(R.id.edit_new_pwd).text.toString()) .setConfirm_pass( findViewById<EditText>(R.id.edit_confirm_new_pwd).text.toString()).setOld_pass(findViewById<EditText>(R.id.edit_old_pwd).text.toString())
            }
            else->{
                api.setNew_pass(findViewById<EditText>(R.id.edit_pwd).text.toString()) .setConfirm_pass( findViewById<EditText>(R.id.edit_confirm_new_pwd).text.toString()).setForget_code(findViewById<EditText>(R.id.edit_code).text.toString())
            }
        }
        EasyHttp.post(this)
            .api(api)
            .request(object : HttpCallback<HttpData<Any>>(this) {
                override fun onSucceed(result: HttpData<Any>?) {
                    super.onSucceed(result)
                    toast(result?.message)
                    // A fresh UserBean copies only nickname, head, user_id, mobile and token from
                    // the current user, so any other fields keep the bean's defaults.
                    val bean = UserBean()
                    bean.nickname = getUserInfo().nickname
                    bean.head = getUserInfo().head
                    bean.user_id = getUserInfo().user_id
                    // pwd is stored as the literal "1", not the typed password.
                    bean.pwd = "1"
                    bean.mobile = getUserInfo().mobile
                    bean.token = getUserInfo().token
                    AppEngine.updateUserInfo(bean)
                    setResult(2001)
                    finish()
                }
            })
    }

    private fun countDownTime(){
        // The timer runs 60,000 ms with a tick every 1,000 ms, and the label shows whole seconds,
        // so 59,400 ms left displays "59s".
        mTimer = object : CountDownTimer((60 * 1000).toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Skips the label update once onDestroy has cleared mTimer.
                if (mTimer != null) {
                    findViewById<TextView>(R.id.tv_send_code)
                        .setTextColor(Color.parseColor("#999999"))
                    findViewById<TextView>(R.id.tv_send_code).setText((millisUntilFinished / 1000).toString() + "s"
                    )
                }
            }

            override fun onFinish() {
                // Restores the send button's colour, enabled state and re-send text so a new code
                // can be requested.
                try {
                    findViewById<TextView>(R.id.tv_send_code).setTextColor(Color.parseColor("#E38B19"))
                    findViewById<TextView>(R.id.tv_send_code).setEnabled(true)
                    findViewById<TextView>(R.id.tv_send_code).setText(getString(R.string.str_re_send))
                    cancel()
                } catch (e: Exception) {
                }
            }
        }.start()
        // The button is disabled right after the timer starts, so repeated taps cannot request
        // more codes until onFinish enables it again.
        findViewById<TextView>(R.id.tv_send_code).setEnabled(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops further ticks from touching views after the activity is destroyed.
        mTimer?.cancel()
        mTimer = null
    }

    /**
     * A flag of true sets every given view to GONE, and false sets each one to VISIBLE.
     */
    private fun viewGone(flag: Boolean,vararg view : View){
        view.forEach {
            if(flag) it.visibility = View.GONE else it.visibility =  View.VISIBLE
        }
    }
}
