/*
 * Settings screen that shows the cache size and the current version name, and sends taps to
 * pay-password setup, cache clearing, the version check, the about page and logout. The logout
 * button is shown only when AppEngine reports a logged-in user, and logout runs only after a
 * choice in a non-cancelable dialog. The version check posts the current version name. It then
 * compares the returned version_code as a number with the local version code, and passes a newer
 * build to updateApp.
 */
package com.elvonia.winhighly.ui.activity

import android.view.View
import com.elvonia.base.BaseDialog
import com.elvonia.http.EasyHttp
import com.elvonia.http.listener.HttpCallback
import com.elvonia.winhighly.R
import com.elvonia.winhighly.app.AppActivity
import com.elvonia.winhighly.bean.CheckVersionBean
import com.elvonia.winhighly.http.api.CheckVersionApi
import com.elvonia.winhighly.http.model.HttpData
import com.elvonia.winhighly.manager.AppEngine
import com.elvonia.winhighly.manager.CacheDataManager
import com.elvonia.winhighly.other.AppConfig
import com.elvonia.winhighly.ui.dialog.DaMiMessageDialog
import kotlinx.android.synthetic.main.activity_setting.*

class SettingActivity : AppActivity() {

    override fun getLayoutId() = R.layout.activity_setting

    override fun initView() {
        // Visibility is decided once, when the view is set up, and is not refreshed later.
        btn_logout.visibility = if (AppEngine.isLogin()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        setOnClickListener(R.id.sb_pay_pwd_manager, R.id.sb_clear_cache, R.id.sb_check_version, R.id.sb_about, R.id.btn_logout)
    }

    override fun initData() {
        // 获取应用缓存大小
        sb_clear_cache.setRightText(CacheDataManager.getTotalCacheSize(this))
        sb_check_version.setRightText("当前版本" + AppConfig.getVersionName())
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        when (view?.id) {
            R.id.sb_pay_pwd_manager -> {
                val userInfo = AppEngine.getUserInfo()
                // Pwd "0" opens PayPasswordActivity in mode 1; any other value, or missing user
                // info, opens it in mode 2.
                if ("0" == userInfo?.pwd) {
                    PayPasswordActivity.start(this, 1)
                } else {
                    PayPasswordActivity.start(this, 2)
                }
            }
            R.id.sb_clear_cache -> {
                // 清除应用缓存
                CacheDataManager.clearAllCache(this)
                toast("清除缓存成功")
                // 更新缓存大小
                sb_clear_cache.setRightText("0KB")
            }
            R.id.sb_check_version -> {
                checkUpdate()
            }
            R.id.sb_about -> {
                startActivity(AboutActivity::class.java)
            }
            R.id.btn_logout -> {
                val message = DaMiMessageDialog.Builder(this)
                        .setTitle("你是否确认退出登录?")
                        .setConfirmStyle()
                        .setCancelStyle()
                        .setConfirmText("取消")
                        .setCancelText("确定")
                        .setListener(
                                object : DaMiMessageDialog.OnListener {
                                    // Logout runs from onCancel, the callback for the button whose
                                    // text comes from setCancelText; onConfirm only closes the
                                    // dialog.
                                    override fun onCancel(dialog: BaseDialog) {
                                        super.onCancel(dialog)
                                        logout()
                                        dialog.dismiss()
                                    }

                                    override fun onConfirm(dialog: BaseDialog) {
                                        dialog.dismiss()
                                    }

                                })
                        .setCancelable(false)
                // With setCancelable(false), back presses and outside taps do not close the
                // dialog, so one of its two buttons must be used.
                message?.show()
            }
        }
    }

    private fun checkUpdate() {
        EasyHttp.post(this)
                .api(CheckVersionApi().setType("0").setVersion(AppConfig.getVersionName()))
                .request(object : HttpCallback<HttpData<CheckVersionBean>>(this) {
                    override fun onSucceed(result: HttpData<CheckVersionBean>) {
                        super.onSucceed(result)
                        val checkVersionBean = result.data
                        val versionCode = checkVersionBean?.version_code
                        // A null bean and a null or empty version_code are both reported as
                        // already up to date.
                        if (versionCode.isNullOrEmpty()) {
                            toast("当前已是最新版本")
                            return
                        }
                        // Integer.parseInt throws NumberFormatException on a non-numeric code.
                        // Example: a server code of "12" against a local 11 calls updateApp, and
                        // force_update 1 makes that update forced.
                        if (Integer.parseInt(versionCode) > AppConfig.getVersionCode()) {
                            // The non-null assertion holds here because a non-empty versionCode
                            // can only come from a non-null bean.
                            updateApp(checkVersionBean!!.download_url,
                                    checkVersionBean.describe,
                                    checkVersionBean.version_name,
                                    checkVersionBean.force_update == 1)
                        } else {
                            toast("当前已是最新版本")
                        }

                    }
                })
    }

}
