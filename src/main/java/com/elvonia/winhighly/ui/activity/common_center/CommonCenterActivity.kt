/*
 * Wallet screen for the current user. initData shows a loading dialog and fetches the wallet
 * index. A successful reply fills the masked address on screen and stores address and help_url,
 * which the click handlers read. If password_flag is 0, a prompt that cannot be cancelled opens
 * PayPasswordActivity through mIntentActivityResultLauncher. A result code of 2001 closes that
 * prompt and fetches again. Two fragments share a tabbed pager, and the name row is refreshed on
 * every resume.
 */
package com.elvonia.winhighly.ui.activity.common_center

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ActivityUtils
import com.google.android.material.tabs.TabLayout
import com.elvonia.base.BaseDialog
import com.elvonia.base.FragmentPagerAdapter
import com.elvonia.http.EasyHttp
import com.elvonia.http.listener.HttpCallback
import com.elvonia.widget.layout.NestedViewPager
import com.elvonia.winhighly.R
import com.elvonia.winhighly.app.AppActivity
import com.elvonia.winhighly.bean.WalletIndexData
import com.elvonia.winhighly.http.api.GetWalletIndexApi
import com.elvonia.winhighly.http.model.HttpData
import com.elvonia.winhighly.manager.AppEngine
import com.elvonia.winhighly.ui.activity.BrowserActivityKt
import com.elvonia.winhighly.ui.activity.PayPasswordActivity
import com.elvonia.winhighly.ui.dialog.MessageDialog
import com.elvonia.winhighly.ui.fragment.common_center.CommonCenterAssetListFragment
import com.elvonia.winhighly.ui.fragment.common_center.CommonCenterDetailChangeFragment
import com.elvonia.winhighly.utils.ViewHelper
import com.elvonia.winhighly.utils.WalletUtil
import com.elvonia.winhighly.widget.RTextView

class CommonCenterActivity : AppActivity() {

    private var mPagerAdapter: FragmentPagerAdapter<Fragment>? = null

    /**
     * Replaced with a new Bundle on each help click; it is only read inside that click branch.
     */
    private var bundles: Bundle? = null

    /**
     * Stays null until the first successful fetch, so the copy and QR clicks do nothing before
     * then.
     */
    var address: String? = null

    var help_url: String? = null

    /**
     * The help click reads help_url from here with !!. That is safe only because help_url is set
     * from this same object in the same callback.
     */
    var walletIndexData: WalletIndexData? = null

    override fun getLayoutId(): Int {
        return R.layout.co_build_activity
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "共建中心"
        setOnClickListener(
            R.id.tv_look_qr,
            R.id.tv_copy_address,
            R.id.iv_help,
            R.id.tv_aga,
            R.id.iv_back
        )

        // addFragment order fixes the tab order. The titles passed here become the tab labels.
        mPagerAdapter = FragmentPagerAdapter(this)
        mPagerAdapter?.addFragment(CommonCenterAssetListFragment.newInstance(), "数值列表")

        mPagerAdapter?.addFragment(CommonCenterDetailChangeFragment.newInstance(), "明细变动")
        findViewById<NestedViewPager>(R.id.viewPager).adapter = mPagerAdapter
        // Must run after the adapter is attached, because the tabs are built from the adapter's
        // pages and titles.
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<NestedViewPager>(R.id.viewPager));
    }

    override fun initData() {
        // Both onSucceed and onFail call hideDialog, so the loader is closed whether the request
        // succeeds or fails.
        showDialog()
        getWalletIndex()
    }

    override fun onResume() {
        super.onResume()
        // The !! throws if no user info is stored. Reading it here rather than in initView
        // refreshes the name each time the user returns from another screen.
        val mUserInfo = AppEngine.getUserInfo()!!
        findViewById<TextView>(R.id.tv_name).text = mUserInfo.nickname + " | " + mUserInfo.mobile
    }

    private fun getWalletIndex() {
        EasyHttp.post(this)
            .api(
                GetWalletIndexApi()
                    .setPage(0)
            )
            .request(object : HttpCallback<HttpData<WalletIndexData?>>(this) {
                override fun onSucceed(result: HttpData<WalletIndexData?>) {
                    super.onSucceed(result)
                    hideDialog()
                    // Any exception while filling the view is only printed. The password prompt is
                    // then skipped, and the fields keep whatever was assigned before the throw.
                    try {
                        walletIndexData = result.data
                        // The safe calls leave address and help_url null when data or item is
                        // missing.
                        address = result.data?.item?.address
                        help_url = result.data?.item?.help_url
                        findViewById<TextView>(R.id.tv_asset_address).text =
                            WalletUtil.getInvisibleCenterAddress(address)
                        if (walletIndexData != null) {
                            if (walletIndexData?.item != null) {
                                // No wallet password yet: ask the user to set one
                                if (walletIndexData!!.item!!.password_flag == 0) {
                                    // The prompt cannot be dismissed from outside, so the user
                                    // must either set a password or leave. The onCancel branch
                                    // below finishes the activity.
                                    MessageDialog.Builder(this@CommonCenterActivity).setCancelable(
                                        false
                                    )
                                        .setTitle("设置密码")
                                        .setMessage("设置钱包交易密码")
                                        .setListener(object : MessageDialog.OnListener {
                                            override fun onConfirm(dialog: BaseDialog) {
                                                // onConfirm does not dismiss the prompt. It keeps a
                                                // reference so the result callback can close it once
                                                // the password screen reports 2001.
                                                this@CommonCenterActivity.dialog = dialog
                                                var intent = Intent(
                                                    this@CommonCenterActivity,
                                                    PayPasswordActivity::class.java
                                                )
                                                intent.putExtra("type", 1)
                                                mIntentActivityResultLauncher.launch(intent)
                                            }

                                            override fun onCancel(dialog: BaseDialog) {
                                                dialog.dismiss()
                                                finish()
                                            }
                                        })
                                        .show()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFail(e: Exception) {
                    super.onFail(e)
                    hideDialog()
                    toast(e.message)
                }
            })
    }

    var dialog: BaseDialog? = null
    /**
     * Registered as a property initializer so registration happens during construction, before the
     * activity is started, as the Activity Result API requires.
     */
    private val mIntentActivityResultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult? ->
        // Close the password prompt and reload the wallet data
        if (result != null && 2001 == result.resultCode) {
            if (dialog != null) {
                if (dialog!!.isShowing) {
                    dialog!!.dismiss()
                }
            }
            // This refetch does not call showDialog. If the password is now set, password_flag is
            // no longer 0 and the prompt is not shown again.
            getWalletIndex()
        }
    }


    override fun onClick(view: View) {
        // Views are matched by identity, looking up each candidate with findViewById on every
        // click.
        if (view === findViewById<TextView>(R.id.tv_copy_address)) {
            if (TextUtils.isEmpty(address)) {
                return
            }
            ViewHelper.copy(this, address)
        } else if (view === findViewById<RTextView>(R.id.tv_look_qr)) {
            if (TextUtils.isEmpty(address)) {
                return
            }
            val intent = Intent(this, QrCodeActivity::class.java);
            intent.putExtra("wallet_address", address)
            // The same type value 1 is also sent to PayPasswordActivity above.
            intent.putExtra("type", 1)
            ActivityUtils.startActivity(intent)
        } else if (view === findViewById<ImageView>(R.id.iv_help)) {
            if (TextUtils.isEmpty(help_url)) {
                return
            }
            bundles = Bundle()
            // This reads help_url from walletIndexData, not from the help_url field checked just
            // above. Both come from the same response.
            bundles!!.putString("url", walletIndexData!!.item!!.help_url)
            bundles!!.putString("title", "使用说明")
            ActivityUtils.startActivity(bundles!!, BrowserActivityKt::class.java)
        } else if (view === findViewById<ImageView>(R.id.iv_back)) {
            finish()
        }
    }
}
