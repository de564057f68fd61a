/*
 * Hosts a payment web page in a BrowserView and lets that page drive native actions through a
 * JavaScript bridge named android: opening login, opening a goods detail screen, and starting an
 * offline payment. An offline payment moves from the bridge onto the UI thread, through
 * SelectPayTypeDialog, then to CreatePayOrderApi. The returned entity goes either to
 * socialHelper.payWX or to AlipayBridgeModule, depending on the chosen pay type. Results of the
 * first path come back through SocialPayCallback. Results of the AlipayBridgeModule path arrive as
 * a local broadcast with action aliPay, caught by EventBroadcastRecevier, which is registered in
 * initView and unregistered in onDestroy.
 */
package com.elvonia.winhighly.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import bean.WXPayEntity;

import com.blankj.utilcode.util.ThreadUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.elvonia.dami.R;
import com.elvonia.dami.wxapi.SocialHelper;
import com.elvonia.dami.wxapi.SocialUtil;
import com.elvonia.http.EasyHttp;
import com.elvonia.http.lifecycle.ApplicationLifecycle;
import com.elvonia.http.listener.HttpCallback;
import com.elvonia.winhighly.app.AppActivity;
import com.elvonia.winhighly.http.api.CreatePayOrderApi;
import com.elvonia.winhighly.http.model.HttpData;
import com.elvonia.winhighly.manager.AlipayBridgeModule;
import com.elvonia.winhighly.ui.dialog.SelectPayTypeDialog;
import com.elvonia.winhighly.widget.BrowserView;
import com.elvonia.winhighly.widget.StatusLayout;

import interf.SocialPayCallback;

public final class WActivity extends AppActivity {
    private BrowserView webview;
    private SmartRefreshLayout slBrowserRefresh;
    private ProgressBar pbBrowserProgress;
    private StatusLayout hlBrowserHint;
    private EventBroadcastRecevier mEventBroadcastReceiver;
    private LocalBroadcastManager mLocalBroadcatManager;
    /**
     * Assigned in initData; pay calls straight into it, so a payment must not start before
     * initData has run.
     */
    private SocialHelper socialHelper;


    @Override
    protected void initView() {
        pbBrowserProgress=(ProgressBar)findViewById(R.id.pb_browser_progress);
        hlBrowserHint=(StatusLayout) findViewById(R.id.hl_browser_hint);
        slBrowserRefresh=(SmartRefreshLayout)findViewById(R.id.sl_browser_refresh);
        webview = (BrowserView) findViewById(R.id.wv_browser_view);
        // The chrome client copies the page title, icon and load progress into this activity's
        // title bar and progress bar.
        webview.setBrowserChromeClient(new AppBrowserChromeClient(webview));
        // Page scripts call WebAppInterface as window.android; only its methods marked
        // @JavascriptInterface are reachable.
        webview.addJavascriptInterface(new WebAppInterface(), "android");
        // The bridge only works with JavaScript on, and it is enabled before loadUrl so the first
        // page load already has it.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl(getString(com.elvonia.winhighly.R.string.offline_pay_url));



        // 初始化 LocalBroadcastManager
        mLocalBroadcatManager = LocalBroadcastManager.getInstance(this);
        // Kept in a field so onDestroy can unregister the same instance that is registered here
        // for the aliPay action.
        mEventBroadcastReceiver = new EventBroadcastRecevier();
        // 注册事件订阅
        mLocalBroadcatManager.registerReceiver(mEventBroadcastReceiver,
                new IntentFilter("aliPay"));
    }


    @Override
    protected void initData() {
        socialHelper = SocialUtil.getInstance().socialHelper();
    }


    /**
     * Methods exposed to page JavaScript; WebView invokes them on its own background thread, not
     * the UI thread.
     */
    public class WebAppInterface {

        /**
         * 跳转登录
         */
        @JavascriptInterface
        public void start() {
            startActivity(LoginActivity.class);
        }

        /**
         * 跳转到商品详情
         */
        @JavascriptInterface
        public void  startGoodsDetail(String id) {
            // The id string comes straight from the page and is passed unchanged to the detail
            // screen.
            GoodsDetailActivity.Companion.start(getActivity(),id);
        }

        @JavascriptInterface
        public void  offlinePay(String shop_id,String price){

            // Showing a dialog needs the UI thread, which bridge calls are not on, so the work is
            // posted there.
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The page passes shop_id then price, but createOrderPay takes the amount
                    // first, hence the swapped order here.
                    createOrderPay(price,shop_id);
                }
            });
        }
    }




    /**
     * 创建线下支付订单
     */
    private void createOrderPay(String payMoney,String shop_id){
        // The balance and Yun options are hidden, so the dialog offers only the remaining pay
        // types; the chosen type is sent to the server as a string and also picks the payment path
        // on success.
        new SelectPayTypeDialog.Builder(getActivity())
                .setPayMoney(payMoney)
                .isVisibleYue(false)
                .isVisibleYun(false)
                .setListener(payType -> {
                    // The request is bound to an ApplicationLifecycle rather than to this
                    // activity.
                    EasyHttp.post(new ApplicationLifecycle())
                            .api(new CreatePayOrderApi()
                                    .setPay_type(String.valueOf(payType))
                                    .setPrice(payMoney)
                                    .setShop_id(shop_id))
                            .request(new HttpCallback<HttpData<WXPayEntity>>(this) {
                                @Override
                                public void onSucceed(HttpData<WXPayEntity> data) {
                                    super.onSucceed(data);
                                    WXPayEntity payEntity = data.getData();
                                    // payType 1 hands the whole entity to pay; any other value,
                                    // for example 2, sends only its order_no to aliPay.
                                    if (payType==1){
                                        pay(payEntity);
                                    }else {
                                        aliPay(payEntity.order_no);
                                    }
                                }
                            });
                }).show();

    }



    public void pay(WXPayEntity mWxEntity){
        // The outcome is reported through this callback: PaySuccess shows a success tip, and
        // socialError shows a failure tip without using its message.
        socialHelper.payWX(WActivity.this, new SocialPayCallback() {
            @Override
            public void PaySuccess() {
                showTipsSuccess("支付成功");
            }

            @Override
            public void socialError(String msg) {
                showTipsError("支付失败");
            }
        }, mWxEntity);
    }


    public void aliPay(String order_id) {
        // This only starts the payment; the result comes back later as an aliPay broadcast handled
        // by EventBroadcastRecevier.
        new AlipayBridgeModule(WActivity.this).pay(order_id);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 注销事件订阅
        if (mEventBroadcastReceiver != null) {
            mLocalBroadcatManager.unregisterReceiver(mEventBroadcastReceiver);
        }
    }



    private class AppBrowserChromeClient extends BrowserView.BrowserChromeClient {

        private AppBrowserChromeClient(BrowserView view) {
            super(view);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // 标题为空就直接返回
            if (title == null) {
                return;
            }
            WActivity.this.setTitle(title);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            // 网站图标为空就直接返回
            if (icon == null) {
                return;
            }
            WActivity.this.setRightIcon(new BitmapDrawable(getResources(), icon));
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // newProgress is the 0 to 100 value reported by WebView, written straight to the bar.
            pbBrowserProgress.setProgress(newProgress);
        }
    }

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return com.elvonia.winhighly.R.layout.activity_browser;
    }



    public class EventBroadcastRecevier extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("aliPay")) {
                // A broadcast with the right action but a PAY extra other than AliPay is ignored.
                // Within AliPay, any result except the exact string success, including a missing
                // extra, is shown as a failure.
                if ("AliPay".equals(intent.getStringExtra("PAY"))) {
                    if (("success").equals(intent.getStringExtra("result"))) {
                        WActivity.this.showTipsSuccess("支付成功");
                    } else {
                        WActivity.this.showTipsError("支付失败");

                    }
                }
            }
        }
    }

}
