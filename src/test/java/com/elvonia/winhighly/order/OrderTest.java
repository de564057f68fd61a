/*
 * Exercises the shopping flows after login: cart editing and checkout, ConfirmOrderActivity with
 * each payment method, the order list pages, order search, detail actions, logistics, refunds,
 * exchange codes and the web offline-pay bridge. Each test drives real activities under
 * Robolectric and then checks the stub server's store, so most assertions pair a toast or a view
 * text with the row it should have changed. Helpers at the end build the checkout and detail
 * intents, find cart lines by their shop_id:gid:aid key, tap the payment password pad and switch
 * order-list pages. A JUnit @After clears the PayTask test result between tests.
 */
package com.elvonia.winhighly.order;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alipay.sdk.app.PayTask;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.bean.LoctionBean;
import com.elvonia.winhighly.manager.AppEngine;
import com.elvonia.winhighly.ui.activity.*;
import com.elvonia.winhighly.ui.fragment.NewHomeFragment;
import com.elvonia.winhighly.ui.fragment.OrderManagerFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.List;

import stubserver.J;

/** Cart, confirm and pay, my orders, search, order detail, logistics, refund, exchange codes, offline pay. */
public class OrderTest extends OrderTestCase {

    /**
     * Seeded user with addresses, payment password 123456 and, as the tests below find it, a
     * rice_grain balance of 500.
     */
    private static final String U1 = "13800000001";

    @After
    public void resetPayments() {
        // Runs after every test, so a PayTask result set for one test never reaches the next.
        PayTask.setTestResult(null);
    }

    // ---- cart ----

    @Test
    public void cartFromMineTabTicksCountsAndChecksOutTheTickedKeys() {
        loginAs(U1);
        locate();
        HomeActivity home = launchHome();
        // Tab 3 is the Mine tab.
        showTab(home, 3);
        click(home.findViewById(R.id.mine_cart));
        CartActivity cart = open(CartActivity.class, started(CartActivity.class));
        RecyclerView shops = cart.findViewById(R.id.recy_goods);
        // Two shop rows; the one invalid line, key 3:6:61, is counted separately and is cleared in
        // the delete test.
        assertEquals(2, shops.getAdapter().getItemCount());
        assertEquals("失效宝贝 (1件)", text(cart, R.id.tv_invalid_goods_count));

        // First goods line of the second shop: key 2:4:41 at ¥29.00.
        View tea = goodsLine(shops, 1, 0);
        assertEquals("龙井茶包", text(tea, R.id.tv_goods_name));
        click(tea.findViewById(R.id.img_shop_select));
        // Ticking one line gives a total of 1 × 29.00 and a count of one in the select-all label.
        assertEquals("¥29.00", text(cart, R.id.tv_mili_count));
        assertEquals("全选(1)", text(cart, R.id.tv_select_all_goods_count));

        later();
        // Plus raises the stored number to 2 and the total to 2 × 29.00 = 58.00; the line is
        // looked up again because the adapter may have rebound its view.
        click(tea.findViewById(R.id.btn_add_count));
        assertEquals(2, J.i(cartLine(U1, "2:4:41"), "number"));
        assertEquals("2", text(goodsLine(shops, 1, 0), R.id.edit_count));
        assertEquals("¥58.00", text(cart, R.id.tv_mili_count));

        click(cart.findViewById(R.id.btn_confirm_pay));
        Intent confirm = started(ConfirmOrderActivity.class);
        // Only the ticked line's key is passed on, and type 0 marks a cart checkout.
        assertEquals("2:4:41", confirm.getStringExtra("index_key"));
        assertEquals(0, confirm.getIntExtra("type", -1));
    }

    @Test
    public void cartSkuChangeQuantityFromTheInputDialogAndStockRefusal() {
        loginAs(U1);
        CartActivity cart = open(CartActivity.class, new Intent(context(), CartActivity.class));
        RecyclerView shops = cart.findViewById(R.id.recy_goods);
        // Changing the SKU of the first line replaces its key 1:1:11 with 1:1:12 and carries the
        // quantity 2 over.
        click(goodsLine(shops, 0, 0).findViewById(R.id.tv_goods_sku));
        Dialog sku = ShadowDialog.getLatestDialog();
        click(row(sku.findViewById(R.id.recy_sku), 1).findViewById(R.id.tv_sku_title));
        click(sku.findViewById(R.id.tv_confirm));
        assertEquals(null, cartLine(U1, "1:1:11"));
        assertEquals(2, J.i(cartLine(U1, "1:1:12"), "number"));
        assertEquals("5kg", text(goodsLine(shops, 0, 0), R.id.tv_goods_sku));

        later();
        click(goodsLine(shops, 0, 0).findViewById(R.id.edit_count));
        Dialog input = ShadowDialog.getLatestDialog();
        // The input dialog opens with the current quantity.
        assertEquals("2", text(input.findViewById(R.id.et_input_content)));
        ((EditText) input.findViewById(R.id.et_input_content)).setText("3");
        click(input.findViewById(R.id.tv_input_confirm));
        assertEquals(3, J.i(cartLine(U1, "1:1:12"), "number"));

        later();
        click(goodsLine(shops, 0, 0).findViewById(R.id.edit_count));
        input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input_content)).setText("4");
        // Four exceeds the stock for 1:1:12, so the server refuses and the stored number stays 3.
        click(input.findViewById(R.id.tv_input_confirm));
        assertEquals("库存不足", lastToast());
        assertEquals(3, J.i(cartLine(U1, "1:1:12"), "number"));
    }

    @Test
    public void deleteModeRemovesTickedLinesAfterTheDialogAndInvalidGoodsClear() {
        loginAs(U1);
        CartActivity cart = open(CartActivity.class, new Intent(context(), CartActivity.class));
        RecyclerView shops = cart.findViewById(R.id.recy_goods);
        // The title's right button toggles delete mode, and its label reads 完成 while the mode is
        // on.
        click(cart.getTitleBar().getRightView());
        assertEquals("完成", cart.getRightTitle().toString());
        click(goodsLine(shops, 0, 0).findViewById(R.id.img_shop_select));
        assertEquals("全选(1)", text(cart, R.id.tv_select_all_del));
        click(cart.findViewById(R.id.btn_select_delete));
        Dialog ask = ShadowDialog.getLatestDialog();
        // In this dialog the btn_cancel view carries the confirm label, and clicking it performs
        // the delete.
        assertEquals("确认", text(ask.findViewById(R.id.btn_cancel)));
        click(ask.findViewById(R.id.btn_cancel));
        // The success message appears as a dialog rather than a system toast, so it is read from
        // the latest dialog.
        assertEquals("删除成功", text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_toast_message)));
        assertEquals(null, cartLine(U1, "1:1:11"));
        // Removing the only line of the first shop drops that shop's row, leaving one.
        assertEquals(1, shops.getAdapter().getItemCount());

        // Leaves delete mode before clearing the invalid goods.
        click(cart.getTitleBar().getRightView());
        click(cart.findViewById(R.id.tv_clear_invalid_goods));
        assertEquals(null, cartLine(U1, "3:6:61"));
        assertEquals("失效宝贝 (0件)", text(cart, R.id.tv_invalid_goods_count));
        // Only 2:4:41 remains in user 1's cart.
        assertEquals(1, server.store().rows("carts", "user_id", 1).size());
    }

    // ---- confirm and pay ----

    @Test
    public void confirmPayByBalanceWithThePasswordThenPayStatusThenOrders() {
        loginAs(U1);
        // Cart checkout of 2:4:41 with type 0; balance is the preselected payment method.
        ConfirmOrderActivity confirm = open(ConfirmOrderActivity.class, checkout("2:4:41", 0, 0));
        assertEquals("张三", text(confirm, R.id.tv_address_name));
        assertEquals("29.00 元", text(confirm, R.id.tv_mili_count));
        assertTrue(confirm.findViewById(R.id.img_mili_pay).isSelected());
        click(confirm.findViewById(R.id.btn_confirm_pay));
        // Confirming creates the order as unpaid (status 1) before the password is asked for.
        JsonObject order = newestOrder();
        assertEquals(1, J.i(order, "status"));
        typePassword("123456");
        assertEquals(2, J.i(order, "status"));
        assertEquals("米粒支付", J.s(order, "pay_type"));
        // The balance of 500 minus the 29.00 order leaves 471, and the paid line also leaves the
        // cart.
        assertEquals(471.0, J.n(server.store().user(U1), "rice_grain"), 1e-6);
        assertEquals(null, cartLine(U1, "2:4:41"));
        assertTrue(confirm.isFinishing());

        Intent status = started(PayStatusActivity.class);
        assertEquals("29.00", status.getStringExtra("price"));
        PayStatusActivity paid = open(PayStatusActivity.class, status);
        // The amount arrives as a string extra and is shown on a second line of the title.
        assertEquals("您已支付成功\n29.00元", text(paid, R.id.tv_pay_title));
        click(paid.findViewById(R.id.btn_confirm));
        started(OrderManagerActivity.class);
    }

    @Test
    public void wrongPasswordLeavesTheOrderUnpaidAndTheRetryPaysTheSameOrder() {
        loginAs(U1);
        ConfirmOrderActivity confirm = open(ConfirmOrderActivity.class, checkout("2:4:41", 0, 0));
        click(confirm.findViewById(R.id.btn_confirm_pay));
        typePassword("111111");
        assertEquals("支付密码错误", lastToast());
        JsonObject order = newestOrder();
        assertEquals(1, J.i(order, "status"));
        // The order count is kept so the retry is shown to pay this same order rather than create
        // another.
        int count = server.store().rows("orders").size();

        click(confirm.findViewById(R.id.btn_confirm_pay));
        typePassword("123456");
        assertEquals(count, server.store().rows("orders").size());
        assertEquals(2, J.i(order, "status"));
    }

    @Test
    public void noAddressAsksForOneAndNoPayPasswordOpensItsSetting() {
        // User 4 has no address, so the no-address block is shown and confirming is refused before
        // any order is created.
        loginAs("13800000004");
        ConfirmOrderActivity confirm = open(ConfirmOrderActivity.class, checkout("2:4:41", 1, 1));
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.ll_no_address).getVisibility());
        int before = server.store().rows("orders").size();
        click(confirm.findViewById(R.id.btn_confirm_pay));
        assertEquals("请选择收货地址", lastToast());
        assertEquals(before, server.store().rows("orders").size());

        // User 3 has an address but no payment password, so confirming opens the password setup
        // with type 1 and again creates no order.
        loginAs("13800000003");
        confirm = open(ConfirmOrderActivity.class, checkout("2:4:41", 1, 1));
        click(confirm.findViewById(R.id.btn_confirm_pay));
        assertEquals(1, started(PayPasswordActivity.class).getIntExtra("type", 0));
        assertEquals(before, server.store().rows("orders").size());
    }

    @Test
    public void wechatAlipayAndUnionPayLeaveTheOrderUnpaid() {
        loginAs(U1);
        ConfirmOrderActivity confirm = open(ConfirmOrderActivity.class, checkout("2:4:41", 0, 0));
        click(confirm.findViewById(R.id.ll_pay_wx));
        // WeChat payment does not complete in the test environment, which leaves the created order
        // at status 1.
        click(confirm.findViewById(R.id.btn_confirm_pay));
        assertEquals("微信支付未完成", lastToast());
        JsonObject order = newestOrder();
        assertEquals(1, J.i(order, "status"));

        click(confirm.findViewById(R.id.ll_pay_ali));
        click(confirm.findViewById(R.id.btn_confirm_pay));
        // The Alipay result arrives asynchronously, so the test waits for the cancel toast instead
        // of reading it at once.
        waitFor(() -> "取消支付".equals(lastToast()));
        assertEquals(1, J.i(order, "status"));

        click(confirm.findViewById(R.id.ll_pay_yinlian));
        click(confirm.findViewById(R.id.btn_confirm_pay));
        // UnionPay opens the in-app browser on a URL that names the order's order_list value.
        Intent bank = started(BrowserActivityKt.class);
        assertTrue(bank.getStringExtra("url").contains("pay/unionpay?order_list=" + J.s(order, "order_list")));
        assertEquals(1, J.i(order, "status"));
        // None of the three methods touched the balance.
        assertEquals(500.0, J.n(server.store().user(U1), "rice_grain"), 1e-6);
    }

    // ---- my orders by status ----

    @Test
    public void ordersFromMineTabListOnlyTheirStatusAndPayAnUnpaidOne() {
        loginAs(U1);
        locate();
        HomeActivity home = launchHome();
        showTab(home, 3);
        click(home.findViewById(R.id.mine_order));
        OrderManagerActivity orders = open(OrderManagerActivity.class, started(OrderManagerActivity.class));
        // Page 0 lists all five seeded orders of user 1, and page 1 lists only the unpaid one.
        RecyclerView all = page(orders, 0);
        assertEquals(5, all.getAdapter().getItemCount());

        RecyclerView unpaid = page(orders, 1);
        assertEquals(1, unpaid.getAdapter().getItemCount());
        View first = row(unpaid, 0);
        assertEquals("待付款", text(first, R.id.tv_status));
        click(first.findViewById(R.id.btn_buy));
        // Paying from the list goes through a method dialog; choosing balance then leads to the
        // same password pad.
        Dialog pay = ShadowDialog.getLatestDialog();
        ((RadioButton) pay.findViewById(R.id.rb_pay_balance)).setChecked(true);
        click(pay.findViewById(R.id.btn_pay_confirm));
        typePassword("123456");
        assertEquals(2, J.i(server.store().find("orders", "order_id", 1), "status"));
        // Order 1 costs 19.90.
        assertEquals("19.90", started(PayStatusActivity.class).getStringExtra("price"));
    }

    @Test
    public void confirmReceiptMovesAShippedOrderToDone() {
        loginAs(U1);
        OrderManagerActivity orders = open(OrderManagerActivity.class, new Intent(context(), OrderManagerActivity.class));
        // Page 3 holds the shipped orders, here only order 3.
        RecyclerView shipped = page(orders, 3);
        assertEquals(1, shipped.getAdapter().getItemCount());
        click(row(shipped, 0).findViewById(R.id.btn_confirm_receipt));
        assertEquals("确认收货成功", lastToast());
        assertEquals(4, J.i(server.store().find("orders", "order_id", 3), "status"));
        // The adapter counts its empty view as an item, so subtracting it leaves zero real rows.
        assertEquals(0, shipped.getAdapter().getItemCount() - emptyViews(shipped));
        // Page 4 now holds order 3 next to the finished order that was already there.
        assertEquals(2, page(orders, 4).getAdapter().getItemCount());
    }

    @Test
    public void theAllPageLoadsTwentyAtATime() {
        loginAs(U1);
        JsonObject seed = server.store().find("orders", "order_id", 1);
        // Twenty copies of order 1 join the five seeded orders, making 25 in all.
        for (int i = 0; i < 20; i++) {
            server.store().insert("orders", "order_id", seed.deepCopy());
        }
        OrderManagerActivity orders = open(OrderManagerActivity.class, new Intent(context(), OrderManagerActivity.class));
        RecyclerView all = page(orders, 0);
        // The first load stops at 20, and one load-more fetches the remaining 5.
        assertEquals(20, all.getAdapter().getItemCount());
        OrderManagerFragment f = (OrderManagerFragment) orders.getPagerAdapter().getItem(0);
        // Load-more is triggered by calling the fragment's listener with its own refresh layout
        // rather than by scrolling.
        f.onLoadMore(f.requireView().findViewById(R.id.refreshLayout));
        settle();
        assertEquals(25, all.getAdapter().getItemCount());
    }

    // ---- search my orders ----

    @Test
    public void searchByGoodsNameThenOpenTheOrder() {
        loginAs(U1);
        OrderManagerActivity orders = open(OrderManagerActivity.class, new Intent(context(), OrderManagerActivity.class));
        click(orders.findViewById(R.id.et_search));
        OrderManagerSearchActivity search = open(OrderManagerSearchActivity.class, started(OrderManagerSearchActivity.class));
        RecyclerView list = search.findViewById(R.id.recycler_view);
        // With an empty query, the search lists all five orders.
        assertEquals(5, list.getAdapter().getItemCount());
        EditText box = search.findViewById(R.id.et_search);
        box.setText("蜂蜜");
        // The query is sent through the keyboard's send action, the path the screen listens on.
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        settle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(texts(row(list, 0)).contains("秦岭土蜂蜜"));
        click(row(list, 0));
        Intent detail = started(OrderDetailActivity.class);
        // The honey order is order 3.
        assertEquals("3", detail.getStringExtra("id"));

        // Clearing the box restores the full list without a new send.
        box.setText("");
        settle();
        assertEquals(5, list.getAdapter().getItemCount());
    }

    @Test
    public void searchSentFromTheKeyboardListsEachFoundOrderOnce() {
        loginAs(U1);
        // the user types in the box, so the window and the box have the focus
        OrderManagerSearchActivity search = Robolectric.buildActivity(OrderManagerSearchActivity.class,
                new Intent(context(), OrderManagerSearchActivity.class)).setup().windowFocusChanged(true).get();
        settle();
        RecyclerView list = search.findViewById(R.id.recycler_view);
        EditText box = search.findViewById(R.id.et_search);
        box.requestFocus();
        box.setText("蜂蜜");
        settle();
        // the server answers only after the phone has handled the keyboard's send (a slower network)
        synchronized (server.store()) {
            box.onEditorAction(EditorInfo.IME_ACTION_SEND);
            later();
        }
        settle();
        // However late the answer arrives, the found order must appear once, not once per request.
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(texts(row(list, 0)).contains("秦岭土蜂蜜"));
    }

    // ---- order detail ----

    @Test
    public void cancelAnUnpaidOrderAfterTheConfirmDialog() {
        loginAs(U1);
        // Type 1 with order 1, the unpaid order.
        OrderDetailActivity detail = open(OrderDetailActivity.class, detailIntent(1, "1"));
        assertEquals("待付款", text(detail, R.id.tv_order_status_pay_type));
        assertEquals("请在30分钟内完成支付", text(detail, R.id.tv_order_status_pay_intro));
        // An unpaid order has no payment time, so the parent of that row is hidden.
        assertEquals(View.GONE, ((View) detail.findViewById(R.id.tv_pay_time).getParent()).getVisibility());
        click(detail.findViewById(R.id.btn_pending_payment_cancel_order));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        assertEquals("订单取消成功", lastToast());
        // Status 5 means cancelled, and the cancel-button block disappears with it.
        assertEquals(5, J.i(server.store().find("orders", "order_id", 1), "status"));
        assertEquals("已取消", text(detail, R.id.tv_order_status_pay_type));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_pending_payment_cancel_order).getVisibility());
    }

    @Test
    public void cancelAPaidOrderRefundsTheBalanceAndShippedOrdersConfirmReceipt() {
        loginAs(U1);
        // Order 2 is paid, so cancelling it refunds the balance.
        OrderDetailActivity paid = open(OrderDetailActivity.class, detailIntent(2, "2"));
        assertEquals(View.VISIBLE, paid.findViewById(R.id.ll_paid_btn_layout).getVisibility());
        click(paid.findViewById(R.id.btn_cancel_order));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        assertEquals(5, J.i(server.store().find("orders", "order_id", 2), "status"));
        // The balance rises to 628, 128 above the 500 seen when nothing has been paid.
        assertEquals(628.0, J.n(server.store().user(U1), "rice_grain"), 1e-6);

        OrderDetailActivity shipped = open(OrderDetailActivity.class, detailIntent(3, "3"));
        click(shipped.findViewById(R.id.btn_confirm_receipt));
        assertEquals("确认收货成功", lastToast());
        assertEquals(4, J.i(server.store().find("orders", "order_id", 3), "status"));
        // After receipt, the big logistics button shows and the shipped-state buttons are hidden.
        assertEquals(View.VISIBLE, shipped.findViewById(R.id.btn_view_logistics_big).getVisibility());
        assertEquals(View.GONE, shipped.findViewById(R.id.ll_shipped_btn_layout).getVisibility());
    }

    @Test
    public void copyTheNumberAndContinueShopping() {
        loginAs(U1);
        OrderDetailActivity detail = open(OrderDetailActivity.class, detailIntent(2, "2"));
        click(detail.findViewById(R.id.tv_copy_order));
        assertEquals("复制成功", lastToast());
        ClipboardManager clip = context().getSystemService(ClipboardManager.class);
        // Order 2's order number is put on the clipboard as plain text.
        assertEquals("WH2024060100002", clip.getPrimaryClip().getItemAt(0).getText().toString());
        click(detail.findViewById(R.id.btn_continue_go));
        Intent home = started(HomeActivity.class);
        // The home intent names the fragment to show, so its extras' string form must contain that
        // fragment's class name.
        assertTrue(String.valueOf(home.getExtras()).contains(NewHomeFragment.class.getName()));
    }

    // ---- logistics ----

    @Test
    public void logisticsOfAShippedOrderFromItsDetail() {
        loginAs(U1);
        OrderDetailActivity detail = open(OrderDetailActivity.class, detailIntent(3, "3"));
        click(detail.findViewById(R.id.btn_view_logistics));
        LogisticsActivity logistics = open(LogisticsActivity.class, started(LogisticsActivity.class));
        // Order 3's waybill; its three steps are listed with the delivery step first.
        assertEquals("SF1000000001", text(logistics, R.id.tv_code));
        assertEquals("顺丰速运", text(logistics, R.id.tv_name));
        RecyclerView steps = logistics.findViewById(R.id.recycler_view);
        assertEquals(3, steps.getAdapter().getItemCount());
        assertTrue(texts(row(steps, 0)).contains("快件正在派送"));
    }

    // ---- refund ----

    @Test
    public void refundWithReasonTextAndAPhotoFromTheOrderDetail() throws Exception {
        loginAs(U1);
        // Writes an 8×8 PNG into the app's external files directory for the photo picker to
        // return.
        File photo = new File(context().getExternalFilesDir(null), "broken.png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ApplyForRefundActivity refund = refundFor("2");
        pickReason(refund, 1);
        assertEquals("商品破损", text(refund, R.id.tvSelectRefundType));
        ((EditText) refund.findViewById(R.id.et_live_url)).setText("坏了");
        RecyclerView pics = refund.findViewById(R.id.mRecyclerView);
        click(row(pics, 0).findViewById(R.id.iv_add));
        // Adding the photo grows the picture list from one item to two.
        assertEquals(2, pics.getAdapter().getItemCount());

        later();
        // Uses performClick plus waitFor because the upload and the submission finish
        // asynchronously.
        refund.findViewById(R.id.btn_open).performClick();
        waitFor(refund::isFinishing);
        assertEquals("退款申请已提交，请等待审核", lastToast());
        JsonObject row = server.store().rows("refunds").get(0);
        assertEquals("商品破损", J.s(row, "refundType"));
        assertEquals("坏了", J.s(row, "reason"));
        assertEquals(2, J.i(row, "order_goods_id"));
        List<String> urls = J.strings(row.get("refundPics"));
        assertEquals(1, urls.size());
        // The one picture URL must be a file the stub server actually received.
        assertTrue(urls.get(0), server.store().uploaded(urls.get(0)));
        assertEquals(1, J.i(server.store().find("orders", "order_id", 2).getAsJsonArray("goods").get(0).getAsJsonObject(), "is_return"));
        // After submitting, the app returns to the order list.
        started(OrderManagerActivity.class);
    }

    @Test
    public void refundNeedsATypeAndAReasonAndAPaidOrder() {
        loginAs(U1);
        ApplyForRefundActivity refund = refundFor("2");
        // Submitting with nothing selected is refused first for the missing type, then for the
        // missing reason text.
        later();
        click(refund.findViewById(R.id.btn_open));
        assertEquals("请选择退款类型", lastToast());
        pickReason(refund, 0);
        later();
        click(refund.findViewById(R.id.btn_open));
        assertEquals("请输入退款原因", lastToast());

        // Order 1 is unpaid, so even a complete form is refused and no refund row is written.
        ApplyForRefundActivity unpaid = refundFor("1");
        pickReason(unpaid, 0);
        ((EditText) unpaid.findViewById(R.id.et_live_url)).setText("不想要了");
        later();
        click(unpaid.findViewById(R.id.btn_open));
        assertEquals("当前订单不能申请退款", lastToast());
        assertEquals(0, server.store().rows("refunds").size());
    }

    @Test
    public void aRefundRefusedAndSentAgainCarriesItsPhotoOnce() throws Exception {
        loginAs(U1);
        File photo = new File(context().getExternalFilesDir(null), "broken.png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The first attempt goes to unpaid order 1 with one photo, and the server refuses it.
        ApplyForRefundActivity refund = refundFor("1");
        pickReason(refund, 1);
        ((EditText) refund.findViewById(R.id.et_live_url)).setText("坏了");
        click(row(refund.findViewById(R.id.mRecyclerView), 0).findViewById(R.id.iv_add));
        later();
        refund.findViewById(R.id.btn_open).performClick();
        waitFor(() -> "当前订单不能申请退款".equals(lastToast()));

        // the order is paid meanwhile, and the same refund is sent again
        server.store().find("orders", "order_id", 1).addProperty("status", 2);
        // Resending the same form must still carry exactly one picture URL, not one per attempt.
        later();
        refund.findViewById(R.id.btn_open).performClick();
        waitFor(refund::isFinishing);
        List<String> urls = J.strings(server.store().rows("refunds").get(0).get("refundPics"));
        assertEquals(1, urls.size());
        assertTrue(urls.get(0), server.store().uploaded(urls.get(0)));
    }

    // ---- exchange codes ----

    @Test
    public void everyExchangeCodeIsRefusedAndTheRecordsShowWhatTheServerHolds() {
        loginAs(U1);
        MineExchangeActivity exchange = open(MineExchangeActivity.class, new Intent(context(), MineExchangeActivity.class));
        click(exchange.findViewById(R.id.btn_exchange));
        // An empty code is refused before anything is sent.
        assertEquals("请输入兑换码", lastToast());
        ((EditText) exchange.findViewById(R.id.et_code)).setText("ABC123");
        click(exchange.findViewById(R.id.btn_exchange));
        Intent intent = started(ConfirmOrderActivity.class);
        // The code is passed to ConfirmOrderActivity as type 3 with the code extra; the server
        // refuses it there and no order is created.
        assertEquals(3, intent.getIntExtra("type", 0));
        assertEquals("ABC123", intent.getStringExtra("code"));
        int before = server.store().rows("orders").size();
        open(ConfirmOrderActivity.class, intent);
        assertEquals("兑换码无效或已被使用", lastToast());
        assertEquals(before, server.store().rows("orders").size());

        click(exchange.getTitleBar().getRightView());
        ExchangeRecodeActivity records = open(ExchangeRecodeActivity.class, started(ExchangeRecodeActivity.class));
        // The records list shows only its empty view: one adapter item, and that item is the empty
        // view.
        later();
        settle();
        RecyclerView list = records.findViewById(R.id.rvExchangeRecode);
        assertEquals(1, emptyViews(list));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    // ---- offline pay page ----

    @Test
    public void offlinePayPageIsTheSettingAndItsBridgeCreatesAnOrderThatStaysUnpaid() {
        loginAs(U1);
        // WActivity loads its page from the offline_pay_url string resource.
        WActivity page = open(WActivity.class, new Intent(context(), WActivity.class));
        WebView web = page.findViewById(R.id.wv_browser_view);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(page.getString(R.string.offline_pay_url), url);
        assertFalse(url.contains("203.0.113"));

        // The page's JavaScript bridge is registered under the name android, and the test calls it
        // directly as page script would.
        WActivity.WebAppInterface bridge = (WActivity.WebAppInterface) shadowOf(web).getJavascriptInterface("android");
        bridge.offlinePay("1", "10");
        settle();
        Dialog pay = ShadowDialog.getLatestDialog();
        // The offline payment dialog offers neither balance nor UnionPay.
        assertEquals(View.GONE, pay.findViewById(R.id.rb_pay_balance).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.rb_pay_union).getVisibility());
        click(pay.findViewById(R.id.btn_pay_confirm));
        // With the default WeChat choice the payment fails, yet the offline order stays recorded
        // with pay_type 1, price 10.00 and status 0.
        assertEquals("支付失败", lastToast());
        JsonObject wx = server.store().rows("offlineOrders").get(0);
        assertEquals("1", J.s(wx, "pay_type"));
        assertEquals("10.00", J.s(wx, "price"));
        assertEquals(0, J.i(wx, "status"));

        bridge.offlinePay("1", "10");
        settle();
        pay = ShadowDialog.getLatestDialog();
        ((RadioButton) pay.findViewById(R.id.rb_pay_alipay)).setChecked(true);
        // Clears earlier toasts so the wait for the same failure text cannot match the first
        // attempt's toast.
        ShadowToast.reset();
        click(pay.findViewById(R.id.btn_pay_confirm));
        waitFor(() -> "支付失败".equals(lastToast()));
        // The second offline order records Alipay as pay_type 2.
        assertEquals("2", J.s(server.store().rows("offlineOrders").get(1), "pay_type"));
    }

    // ---- helpers ----

    private static void showTab(HomeActivity home, int position) {
        RecyclerView navigation = home.findViewById(R.id.rv_home_navigation);
        click(row(navigation, position));
        // Confirms that the tap really switched the pager.
        assertEquals(position, ((ViewPager) home.findViewById(R.id.vp_home_pager)).getCurrentItem());
    }

    /** A user the app has located before (the cart and orders entries then open directly). */
    private static void locate() {
        LoctionBean location = new LoctionBean();
        location.setCityCode("0571");
        location.setLat("30.2741");
        location.setLng("120.1551");
        AppEngine.updateLoctionInfo(location);
    }

    /** The intent ConfirmOrderActivity.start builds (cart: type 0; buy now: type 1 with a number). */
    private static Intent checkout(String indexKey, int number, int type) {
        return new Intent(context(), ConfirmOrderActivity.class).putExtra("index_key", indexKey).putExtra("number", number)
                .putExtra("type", type).putExtra("order_id", "").putExtra("code", "").putExtra("data", (Serializable) null);
    }

    private static Intent detailIntent(int type, String id) {
        // In these tests the type follows the order's state: 1 unpaid, 2 paid, 3 shipped;
        // refundFor passes 0.
        return new Intent(context(), OrderDetailActivity.class).putExtra("type", type).putExtra("id", id);
    }

    /** The refund screen opened from the order detail's goods status button. */
    private static ApplyForRefundActivity refundFor(String orderId) {
        OrderDetailActivity detail = open(OrderDetailActivity.class, detailIntent(0, orderId));
        View goods = row(detail.findViewById(R.id.recycler_view), 0);
        // The goods line in the detail offers the refund action, and tapping it closes the detail
        // and opens the refund screen.
        assertEquals("申请退款", text(goods, R.id.tv_goods_status));
        click(goods.findViewById(R.id.tv_goods_status));
        assertTrue(detail.isFinishing());
        return open(ApplyForRefundActivity.class, started(ApplyForRefundActivity.class));
    }

    private static void pickReason(ApplyForRefundActivity refund, int position) {
        // The reason dialog needs a row tapped and then confirmed; position 1 is 商品破损.
        later();
        click(refund.findViewById(R.id.tvSelectRefundType));
        Dialog reasons = ShadowDialog.getLatestDialog();
        RecyclerView list = reasons.findViewById(R.id.rvRelationRecyclerView);
        click(row(list, position));
        row(list, position);
        click(reasons.findViewById(R.id.btn_confirm));
    }

    private static RecyclerView page(OrderManagerActivity orders, int position) {
        ViewPager pager = orders.findViewById(R.id.view_pager);
        // ViewPager only creates pages near the current one, so the page is selected and settled
        // before its view is read.
        pager.setCurrentItem(position);
        settle();
        return orders.getPagerAdapter().getItem(position).requireView().findViewById(R.id.recycler_view);
    }

    private static JsonObject cartLine(String mobile, String key) {
        // Cart rows hold no combined key, so it is rebuilt as shop_id:gid:aid to match keys such
        // as 2:4:41; the result is null when the user has no such line.
        for (JsonObject l : server.store().rows("carts", "user_id", J.s(server.store().user(mobile), "user_id"))) {
            if ((J.s(l, "shop_id") + ":" + J.s(l, "gid") + ":" + J.s(l, "aid")).equals(key)) return l;
        }
        return null;
    }

    private static JsonObject newestOrder() {
        List<JsonObject> all = server.store().rows("orders");
        // Relies on rows being kept in insertion order, so the last row is the most recent order.
        return all.get(all.size() - 1);
    }

    /** Types the password on the PayPasswordDialog's number pad. */
    private static void typePassword(String password) {
        RecyclerView keys = ShadowDialog.getLatestDialog().findViewById(R.id.rv_pay_password_keyboard);
        for (char c : password.toCharArray()) {
            // The pad holds digits 1–9 at positions 0–8 and 0 at position 10, so '1' maps to c -
            // '1' = 0 and '0' maps to 10; 123456 taps rows 0 to 5.
            row(keys, c == '0' ? 10 : c - '1').performClick();
        }
        settle();
    }

    /** Goods line [line] of shop row [shop] in the cart. */
    private static View goodsLine(RecyclerView shops, int shop, int line) {
        // Each shop row nests its own goods list under the same recycler_view id.
        return row(row(shops, shop).findViewById(R.id.recycler_view), line);
    }

    private static int emptyViews(RecyclerView list) {
        // BaseQuickAdapter counts an empty view as one item, so this gives the amount to subtract
        // from the item count.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).hasEmptyView() ? 1 : 0;
    }

    private static String text(Activity activity, int id) {
        // Overload that reads a view's text by id from an activity.
        return text(activity.findViewById(id));
    }
}
