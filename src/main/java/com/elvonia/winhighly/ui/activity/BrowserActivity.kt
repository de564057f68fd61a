/*
 * Shows one web page in a BrowserView inside a pull-to-refresh layout, with a progress bar and a
 * status layout for the loading and error states. start() packs the URL into an Intent. initView
 * wires the lifecycle owner and the refresh listener, and initData then shows loading, attaches
 * the two inner clients and loads the URL. The view client drives page state: it shows the bar on
 * start, clears everything and posts the URL on the bus on finish, and shows a retry state on
 * error. The chrome client feeds the title, site icon and progress back to the activity.
 */
package com.elvonia.winhighly.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.elvonia.winhighly.R
import com.elvonia.winhighly.action.StatusAction
import com.elvonia.winhighly.aop.CheckNet
import com.elvonia.winhighly.app.AppActivity
import com.elvonia.winhighly.utils.LiveDataBus
import com.elvonia.winhighly.widget.BrowserView
import com.elvonia.winhighly.widget.StatusLayout

class BrowserActivityKt : AppActivity(), StatusAction, OnRefreshListener {

    companion object {
        private const val INTENT_KEY_IN_URL: String = "url"

        /**
         * A null or empty URL returns at once, so the activity is never opened without a page to
         * load.
         */
        fun start(context: Context, url: String?) {
            if (url.isNullOrEmpty()) {
                return
            }
            val intent = Intent(context, BrowserActivityKt::class.java)
            intent.putExtra(INTENT_KEY_IN_URL, url)
            // A non-Activity context such as an application context has no task of its own, so the
            // new-task flag is added only in that case.
            if (context !is Activity) {
                //如果不是在Activity中启动Activity，必须要加下面这个falg
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Holds the URL loaded in initData and stays empty until then. Links followed inside the page
     * do not change it, so it is always the starting URL.
     */
    private var webUrl: String = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_browser
    }

    override fun initView() {
        // The BrowserView gets this activity as its lifecycle owner; how it uses it is up to
        // BrowserView.
        findViewById<BrowserView>(R.id.wv_browser_view)!!.setLifecycleOwner(this)
        findViewById<SmartRefreshLayout>(R.id.sl_browser_refresh)!!.setOnRefreshListener(this)
    }

    override fun initData() {
        // Loading is shown before the first load; onPageFinished clears it with showComplete(),
        // and onReceivedError replaces it with the error state.
        showLoading()
        findViewById<BrowserView>(R.id.wv_browser_view)!!.setBrowserViewClient(AppBrowserViewClient())
        findViewById<BrowserView>(R.id.wv_browser_view)!!.setBrowserChromeClient(
            AppBrowserChromeClient(
                findViewById(R.id.wv_browser_view)!!
            )
        )
        // The URL is looked up by the same key that start() stored it under.
        webUrl = getString(INTENT_KEY_IN_URL)
        findViewById<BrowserView>(R.id.wv_browser_view)!!.loadUrl(webUrl)

    }

    override fun getStatusLayout(): StatusLayout {
        return findViewById(R.id.hl_browser_hint)
    }

    override fun onLeftClick(v: View?) {
        finish()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back first walks the WebView history. Only when there is no earlier page does the key go
        // on to the superclass handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && findViewById<BrowserView>(R.id.wv_browser_view)!!.canGoBack()) {
            findViewById<BrowserView>(R.id.wv_browser_view)!!.goBack() // 后退
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Pull-to-refresh, through onRefresh, and the error retry button both end here.
     */
    @CheckNet
    fun reload() {
        findViewById<BrowserView>(R.id.wv_browser_view)!!.reload()
    }

    inner class AppBrowserViewClient : BrowserView.BrowserViewClient() {
        override fun onReceivedError(
            view: WebView?,
            errorCode: Int,
            description: String?,
            failingUrl: String?
        ) {
            // The error state is queued with post() instead of being shown directly inside the
            // WebView callback.
            post {
                showError(StatusLayout.OnRetryListener {
                    reload()
                })
            }
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            findViewById<ProgressBar>(R.id.pb_browser_progress)!!.visibility = View.VISIBLE
        }

        /**
         * This runs for every finished page, including ones reached by links or back navigation.
         * Each time it posts the starting webUrl under the readMessage key.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            findViewById<ProgressBar>(R.id.pb_browser_progress)!!.visibility = View.GONE
            findViewById<SmartRefreshLayout>(R.id.sl_browser_refresh)!!.finishRefresh()
            showComplete()
            LiveDataBus.getInstance().with("readMessage", String::class.java)
                .postValue(webUrl)
        }
    }

    inner class AppBrowserChromeClient(view: BrowserView) : BrowserView.BrowserChromeClient(view) {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            // A null title leaves the current title in place.
            if (title == null) {
                return
            }
            setTitle(title)
        }

        override fun onReceivedIcon(view: WebView?, icon: Bitmap?) {
            // 设置网站图标显示
            if (icon == null) {
                return
            }
            // The site icon is wrapped as a drawable and shown as the right icon; a null icon
            // keeps the previous one.
            rightIcon = BitmapDrawable(resources, icon)
        }

        /**
         * WebView reports progress from 0 to 100, which matches the bar's value directly.
         */
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            findViewById<ProgressBar>(R.id.pb_browser_progress)!!.progress = newProgress
        }
    }


    override fun onRefresh(refreshLayout: RefreshLayout) {
        reload()
    }
}
