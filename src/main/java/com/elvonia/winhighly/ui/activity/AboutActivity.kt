/*
 * Shows the about screen: the app name and version, four settings rows whose right-hand text comes
 * from the about-us request, and a hint line with two tappable agreement links. initData shows a
 * loading dialog and starts the request, and both the success and failure callbacks hide it again.
 * Tapping the phone row asks for the call permission and dials the loaded number. The other three
 * rows copy their loaded text to the clipboard, so taps made before the request succeeds act on
 * whatever text the rows already hold.
 */
package com.elvonia.winhighly.ui.activity

import android.content.pm.PackageManager
import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat

import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.PhoneUtils
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.elvonia.http.EasyHttp
import com.elvonia.http.listener.HttpCallback
import com.elvonia.widget.layout.SettingBar
import com.elvonia.winhighly.R
import com.elvonia.winhighly.app.AppActivity
import com.elvonia.winhighly.bean.AboutUsBean
import com.elvonia.winhighly.http.api.AboutUsApi
import com.elvonia.winhighly.http.model.HttpData
import com.elvonia.winhighly.other.AppConfig
import com.elvonia.winhighly.other.PermissionCallback
import com.elvonia.winhighly.other.TextParser

/**
 * describe:关于我们界面
 */
class AboutActivity : AppActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_about
    }

    override fun initView() {
        val tvAppName = findViewById<TextView>(R.id.tv_app_name)
        tvAppName.text = resources.getString(R.string.app_name)
        val tvVersion = findViewById<TextView>(R.id.tv_version)
        tvVersion.text = "版本号" + AppConfig.getVersionName()
        setOnClickListener(
            com.elvonia.dami.R.id.sb_mobile,
            com.elvonia.dami.R.id.sb_email,
            com.elvonia.dami.R.id.sb_url,
            com.elvonia.dami.R.id.sb_the_public
        )
        setUserAgreement()
    }

    override fun initData() {
        showDialog()
        getData()
    }

    fun getData() {
        EasyHttp.post(this)
            .api(AboutUsApi())
            .request(object : HttpCallback<HttpData<AboutUsBean>>(this) {
                // Each row takes one field of the response; a null result or null data passes null
                // to every row's right text.
                override fun onSucceed(result: HttpData<AboutUsBean>?) {
                    super.onSucceed(result)
                    hideDialog()
                    val data: AboutUsBean? = result?.data
                    findViewById<SettingBar>(R.id.sb_url).rightText = data?.official_website
                    findViewById<SettingBar>(R.id.sb_email).rightText = data?.email
                    findViewById<SettingBar>(R.id.sb_the_public).rightText =
                        data?.official_account
                    findViewById<SettingBar>(R.id.sb_mobile).rightText = data?.phone
                }

                // On failure the rows keep their current text, the dialog is hidden and the
                // exception message is shown as a toast.
                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    hideDialog()
                    toast(e?.message)
                }
            })
    }

    /**
     * 设置用户协议
     */
    private fun setUserAgreement() {
        // Segments are appended in order, so the hint reads service agreement, then the joining
        // word, then privacy policy; only the two bracketed segments get click listeners, each
        // opening its page in BrowserActivityKt.
        val parser = TextParser()
        parser.append(
            "《服务协议》",
            0,
            -13447886,
            object : View.OnClickListener {
                override fun onClick(view: View) {

                    BrowserActivityKt.start(
                        this@AboutActivity,
                        "http://beta.host.example/web/AppWeb/detail/id/14"
                    )

                }
            })
        parser.append("和", 0, Color.parseColor("#333333"))
        parser.append(
            "《隐私政策》",
            0,
            -13447886,
            object : View.OnClickListener {
                override fun onClick(view: View) {

                    BrowserActivityKt.start(
                        this@AboutActivity,
                        "http://beta.host.example/web/AppWeb/detail/id/15"
                    )
                }
            })
        // Nothing is shown until parse applies the collected segments to the tvHint view.
        parser.parse(findViewById<AppCompatTextView>(R.id.tvHint))
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        when (view?.id) {
            // Dialing goes through the permission request first; the email, website and public
            // account rows share one pattern: copy the row's trimmed right text and confirm with a
            // toast.
            com.elvonia.dami.R.id.sb_mobile -> getPermissions()
            com.elvonia.dami.R.id.sb_email -> {
                ClipboardUtils.copyText(findViewById<SettingBar>(R.id.sb_email).rightText.toString().trim())
                toast("复制成功")
            }
            com.elvonia.dami.R.id.sb_url -> {
                ClipboardUtils.copyText(findViewById<SettingBar>(R.id.sb_url).rightText.toString().trim())
                toast("复制成功")
            }
            com.elvonia.dami.R.id.sb_the_public -> {
                ClipboardUtils.copyText(findViewById<SettingBar>(R.id.sb_the_public).rightText.toString().trim())
                toast("复制成功")
            }
            else -> {
            }
        }
    }

    /**
     * Only the granted callback is overridden here, so dialing happens only on that path.
     */
    private fun getPermissions() {
        // 申请运行时权限
        XXPermissions.with(this)
            .permission(Permission.CALL_PHONE)
            .request(object : PermissionCallback {

                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    // The explicit check returns early unless CALL_PHONE is actually granted, so
                    // PhoneUtils.call is reached only with that permission in place.
                    if (ActivityCompat.checkSelfPermission(
                            this@AboutActivity,
                            Permission.CALL_PHONE
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        return
                    }
                    // Dials the trimmed text of the phone row, which is the number filled in by
                    // getData.
                    PhoneUtils.call(findViewById<SettingBar>(R.id.sb_mobile).rightText.toString().trim())
                }


            })
    }


}
