/*
 * Drives the merchant centre, the chain wallet and the transfer screens against the test server's
 * store. Each test checks both what the screens show and what the store holds after each action.
 * Most tests log in, open the wallet, pick a pager page, then tap rows to reach the asset detail,
 * transfer, address book and history screens. Results between screens are handed back by hand with
 * receiveResult, since each screen is opened separately. Addresses are recomputed from the mobile
 * here, so texts, clipboard and intents can be compared exactly.
 */
package com.elvonia.winhighly.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elvonia.winhighly.AppTestCase;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.ui.activity.BrowserActivityKt;
import com.elvonia.winhighly.ui.activity.HomeActivity;
import com.elvonia.winhighly.ui.activity.MerchantCenterActivity;
import com.elvonia.winhighly.ui.activity.PayPasswordActivity;
import com.elvonia.winhighly.ui.activity.common_center.AssetDetailActivity;
import com.elvonia.winhighly.ui.activity.common_center.AssetTransactionDetailActivity;
import com.elvonia.winhighly.ui.activity.common_center.AssetTurnOutActivity;
import com.elvonia.winhighly.ui.activity.common_center.AssetTurnOutAddressActivity;
import com.elvonia.winhighly.ui.activity.common_center.CommonCenterActivity;
import com.elvonia.winhighly.ui.activity.common_center.QrCodeActivity;
import com.elvonia.winhighly.ui.activity.common_center.TransactionDetailActivity;
import com.elvonia.winhighly.ui.activity.engineering.EngineeringNewHomeActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.J;

/** Merchant centre, chain wallet overview, asset changes, detail/receive, transfer out, history. */
public class WalletTest extends AppTestCase {

    private static final String ME = "13800000001"; // has a trade password (123456), WIN 1000, MI 50, ZHT 8 locked

    /** The server's wallet address of a mobile ("0x" + 40 hex of sha-256("wallet:" + mobile)). */
    private static String address(String mobile) throws Exception {
        // Worked through: the 32-byte digest, read as a positive BigInteger and padded by %064x to
        // 64 hex digits, keeps its first 40. That gives a 42-character address of 0x and 40
        // digits; the padding keeps leading zero bytes from shortening it.
        byte[] d = MessageDigest.getInstance("SHA-256").digest(("wallet:" + mobile).getBytes("UTF-8"));
        return "0x" + String.format("%064x", new BigInteger(1, d)).substring(0, 40);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // getPrimaryClip returns null when nothing was copied, so this line then throws.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Lets refresh-layout animations run, then the calls they start. */
    private static void flush() {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            settle();
        }
    }

    private static RecyclerView laidOut(RecyclerView rv) {
        // Measures and lays the list out 1080 by 100000, both EXACTLY, so every row is bound and
        // findViewHolderForAdapterPosition finds it. It returns the same list for chaining.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 100000);
        return rv;
    }

    /** The texts of each row the list shows (header rows included). */
    private static List<List<String>> rows(RecyclerView rv) {
        laidOut(rv);
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) out.add(texts(rv.getChildAt(i)));
        return out;
    }

    private static void clickRow(RecyclerView rv, int position) {
        click(laidOut(rv).findViewHolderForAdapterPosition(position).itemView);
    }

    private static void has(List<String> row, String... want) {
        // The failure message names the row and the missing texts; order and extra texts in the
        // row do not matter.
        assertTrue(row + " lacks " + List.of(want), row.containsAll(List.of(want)));
    }

    private static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails both when no dialog exists and when the newest one has been dismissed.
        assertTrue(d != null && d.isShowing());
        return d;
    }

    private static CommonCenterActivity wallet(String mobile) {
        // Logging in first makes the wallet's first load be for that mobile.
        loginAs(mobile);
        return open(CommonCenterActivity.class, new Intent(RuntimeEnvironment.getApplication(), CommonCenterActivity.class));
    }

    /** The current page's fragment list of the wallet. */
    private static RecyclerView page(CommonCenterActivity cc, int index) {
        ViewPager pager = cc.findViewById(R.id.viewPager);
        // The pager is switched and the looper run first, so the page's fragment has a view and
        // its list has loaded before it is returned.
        pager.setCurrentItem(index);
        settle();
        flush();
        View root = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
        return root.findViewById(R.id.recyclerview);
    }

    private static AssetDetailActivity winDetail(CommonCenterActivity cc) {
        clickRow(page(cc, 0), 1); // row 0 is the header
        return next(cc, AssetDetailActivity.class);
    }

    @Test
    public void merchantCentreFromTheMineTab() {
        loginAs("13800000002"); // asset_hidden "1"
        // The home screen is built from a launcher intent and fully set up.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setClassName("com.elvonia.winhighly", HomeActivity.class.getName())).setup().get();
        settle();
        RecyclerView navigation = home.findViewById(R.id.rv_home_navigation);
        // Row 3 of the navigation list shows the grid whose first tile is the merchant centre.
        clickRow(navigation, 3);
        RecyclerView grid = home.findViewById(R.id.recy_grid);
        assertEquals("商家中心", rows(grid).get(0).get(0));
        clickRow(grid, 0);
        MerchantCenterActivity centre = next(home, MerchantCenterActivity.class);
        assertEquals(View.VISIBLE, centre.findViewById(R.id.cl_data_manager).getVisibility());
        click(centre.findViewById(R.id.cl_engineering));
        // getNextStartedActivity removes the intent it returns, so the second check sees only the
        // intent from the second tap.
        assertEquals(EngineeringNewHomeActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
        click(centre.findViewById(R.id.cl_data_manager));
        assertEquals(CommonCenterActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());

        // a user whose profile says asset_hidden "0" does not see the wallet tile
        MerchantCenterActivity other = open(MerchantCenterActivity.class,
                new Intent(home, MerchantCenterActivity.class).putExtra("assetHidden", "0"));
        assertEquals(View.GONE, other.findViewById(R.id.cl_data_manager).getVisibility());
    }

    @Test
    public void walletWithoutTradePasswordLeadsToSettingOneThenReloads() throws Exception {
        CommonCenterActivity cc = wallet("13800000002"); // no trade password yet
        // A mobile without a trade password gets this prompt as soon as the wallet opens, while
        // the address and assets still load behind it.
        Dialog prompt = dialog();
        assertEquals("设置钱包交易密码", ((TextView) prompt.findViewById(R.id.tv_message_message)).getText().toString());
        String mine = address("13800000002");
        // Masking keeps the first six and last six of the 42 characters: substring(0, 6) is 0x
        // plus four digits, and substring(36) is the last six.
        assertEquals(mine.substring(0, 6) + "******" + mine.substring(36), text(cc, R.id.tv_asset_address));
        List<List<String>> assets = rows(page(cc, 0));
        has(assets.get(1), "WIN", "20.0000");
        // Four rows: the header plus three assets, with WIN on row 1.
        assertEquals(4, assets.size());

        click(prompt.findViewById(R.id.tv_message_confirm));
        Intent set = shadowOf(cc).getNextStartedActivity();
        // The confirm tap must start the password screen with type 1.
        assertEquals(1, set.getIntExtra("type", 0));
        PayPasswordActivity pwd = open(PayPasswordActivity.class, set);
        ((EditText) pwd.findViewById(R.id.edit_pwd)).setText("246810");
        ((EditText) pwd.findViewById(R.id.edit_confirm_new_pwd)).setText("246810");
        click(pwd.findViewById(R.id.btn_commit));
        assertEquals(2001, shadowOf(pwd).getResultCode());
        assertEquals("246810", J.s(server.store().user("13800000002"), "pay_pwd"));
        // receiveResult delivers the 2001 result to the wallet as if the password screen had
        // returned. After settling, the prompt must be closed.
        shadowOf(cc).receiveResult(set, 2001, null);
        settle();
        assertFalse(prompt.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() == prompt); // the reload asks no more

        click(cc.findViewById(R.id.tv_copy_address));
        assertEquals(mine, clipboard());
        click(cc.findViewById(R.id.tv_look_qr));
        Intent qr = shadowOf(cc).getNextStartedActivity();
        assertEquals(mine, qr.getStringExtra("wallet_address"));
        QrCodeActivity code = open(QrCodeActivity.class, qr);
        // The QR page names the address by its last four characters, substring(38) of the 42.
        assertEquals("尾号" + mine.substring(38) + "二维码", text(code, R.id.tv_code));
        click(cc.findViewById(R.id.iv_help));
        Intent help = shadowOf(cc).getNextStartedActivity();
        assertEquals(BrowserActivityKt.class.getName(), help.getComponent().getClassName());
        // The help link is the server's base url plus the wallet-help page.
        assertEquals(server.url() + "AppWeb/page?title=wallet-help", help.getStringExtra("url"));
    }

    @Test
    public void decliningToSetATradePasswordLeavesTheWallet() {
        CommonCenterActivity cc = wallet("13800000003");
        click(dialog().findViewById(R.id.tv_message_cancel));
        // Cancelling the prompt closes the wallet.
        assertTrue(cc.isFinishing());
    }

    @Test
    public void assetChangesShowOnlyThePickedDayAndAsset() {
        CommonCenterActivity cc = wallet(ME);
        RecyclerView list = page(cc, 1);
        // The asset-change list starts empty for the current day. Its data is read from the
        // BaseQuickAdapter, since there are no rows to lay out.
        assertEquals(0, ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size()); // none today
        TextView day = cc.findViewById(R.id.tv_select_time);
        click(day);
        ((DatePicker) dialog().findViewById(R.id.dp_date)).updateDate(2024, 2, 7);
        // DatePicker months count from zero, so updateDate(2024, 2, 7) picks March 7, shown as
        // 2024-03-07. Confirming reloads the list for that day.
        click(dialog().findViewById(R.id.tv_date_confirm));
        flush();
        assertEquals("2024-03-07", day.getText().toString());
        List<List<String>> records = rows(list);
        // That day holds two changes, the member reward first.
        assertEquals(2, records.size());
        has(records.get(0), "会员奖励", "MI", "+50", "2024-03-07 15:00:00");
        has(records.get(1), "链上转入", "WIN", "+990");

        click(cc.findViewById(R.id.tv_filter));
        // The asset filter is a dialog holding a NumberPicker, found by walking its view tree.
        Dialog picker = dialog();
        ((NumberPicker) findPicker(picker.getWindow().getDecorView())).setValue(1); // 0 全部, 1 WIN
        click(picker.findViewById(R.id.tv_finish));
        flush();
        records = rows(list);
        // Only the WIN change is left after the filter.
        assertEquals(1, records.size());
        has(records.get(0), "链上转入");
    }

    /**
     * Depth-first search of the view tree; returns the first NumberPicker met, or null when there
     * is none.
     */
    private static View findPicker(View v) {
        if (v instanceof NumberPicker) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = findPicker(((android.view.ViewGroup) v).getChildAt(i));
                if (f != null) return f;
            }
        }
        return null;
    }

    @Test
    public void assetDetailShowsTheAssetsOwnAddressAndItsReceiveCode() throws Exception {
        CommonCenterActivity cc = wallet(ME);
        AssetDetailActivity detail = winDetail(cc);
        String mine = address(ME);
        // The detail shows the full address, and WIN's balance of 1000 with four decimals.
        assertEquals(mine, text(detail, R.id.tv_wallet_address));
        assertEquals("1000.0000", text(detail, R.id.tv_account_balance));
        click(detail.findViewById(R.id.img_copy));
        assertEquals(mine, clipboard());

        // The receive button opens the QR page with the same address and a title naming the asset.
        click(detail.findViewById(R.id.tv_in));
        QrCodeActivity receive = next(detail, QrCodeActivity.class);
        assertEquals(mine, text(receive, R.id.tv_transfer_in_code));
        assertEquals("WIN转入地址", text(receive, R.id.tv_title));
        click(receive.findViewById(R.id.tv_copy_address));
        assertEquals(mine, clipboard());

        // an asset that cannot be moved (ZHT, is_withdraw 0) opens no detail
        clickRow(page(cc, 0), 3);
        assertNull(shadowOf(cc).getNextStartedActivity());
    }

    @Test
    public void anAssetRowHandsItsOwnAddressToTheDetail() throws Exception {
        CommonCenterActivity cc = wallet(ME);
        clickRow(page(cc, 0), 1); // WIN
        Intent opened = shadowOf(cc).getNextStartedActivity();
        // The started intent carries the row's bean under coin_item, and its address must equal
        // the one derived from ME.
        assertEquals(address(ME), ((com.elvonia.winhighly.bean.AllWalletIndexBean) opened.getSerializableExtra("coin_item")).getAddress());
    }

    @Test
    public void transferOutToASavedAddressThenItShowsUnderTransfersOut() throws Exception {
        CommonCenterActivity cc = wallet(ME);
        AssetDetailActivity detail = winDetail(cc);
        click(detail.findViewById(R.id.tv_out));
        AssetTurnOutActivity out = next(detail, AssetTurnOutActivity.class);
        // The available balance is shown here without decimals.
        assertEquals("可用 1000 WIN", text(out, R.id.tv_available_count));

        click(out.findViewById(R.id.img_address_list));
        // The address-book pick is started for a result, and the book is opened from that intent.
        // A row tap sets result 1020 with the chosen address, and receiveResult hands it back to
        // the transfer screen.
        Intent pick = shadowOf(out).getNextStartedActivity();
        AssetTurnOutAddressActivity book = open(AssetTurnOutAddressActivity.class, pick);
        RecyclerView saved = book.findViewById(R.id.recyclerview);
        has(rows(saved).get(0), "赵六");
        clickRow(saved, 0);
        assertEquals(1020, shadowOf(book).getResultCode());
        shadowOf(out).receiveResult(pick, 1020, shadowOf(book).getResultIntent());
        String peer = address("13800000004");
        // The saved address of the first book row is the one derived from 13800000004.
        assertEquals(peer, text(out, R.id.edit_asset_address));

        ((EditText) out.findViewById(R.id.edit_count)).setText("100");
        // An amount of 100 enables confirm; the refusal test shows an amount below the minimum
        // leaves it disabled.
        assertTrue(out.findViewById(R.id.tv_confirm).isEnabled());
        click(out.findViewById(R.id.tv_confirm));
        click(dialog().findViewById(R.id.btnOk));
        assertEquals("请输入交易密码", lastToast()); // empty password: the dialog stays
        ((EditText) dialog().findViewById(R.id.edit_pwd)).setText("123456");
        click(dialog().findViewById(R.id.btnOk));
        assertEquals("转账成功", lastToast());
        // Success closes the transfer screen and opens the transaction detail of the new transfer.
        assertTrue(out.isFinishing());
        TransactionDetailActivity tx = next(out, TransactionDetailActivity.class);
        assertEquals(peer, text(tx, R.id.to));
        assertEquals("已到账", text(tx, R.id.stateTv));
        assertEquals("100.0000", text(tx, R.id.coinNum));
        // The store held one chain transaction for this user before, so index 1 is the one this
        // transfer added; its hash must be shown.
        JsonObject sent = server.store().rows("chainTxs", "mobile", ME).get(1);
        assertEquals(J.s(sent, "hash"), text(tx, R.id.hash));
        assertEquals("899.5", J.s(server.store().rows("userAssets", "mobile", ME).get(0), "quantity")); // 100 + 0.5% fee
        // The receiver's first asset row must read 105.0 afterwards.
        assertEquals("105.0", J.s(server.store().rows("userAssets", "mobile", "13800000004").get(0), "quantity"));

        // the history's 转出 page lists it, and a row opens its detail
        click(detail.findViewById(R.id.tv_transaction_details));
        AssetTransactionDetailActivity history = next(detail, AssetTransactionDetailActivity.class);
        ViewPager pages = history.findViewById(R.id.viewpager);
        // Pager page 2 lists transfers out and page 1 transfers in; each is switched to and
        // flushed before its list is read.
        pages.setCurrentItem(2);
        flush();
        RecyclerView outs = ((FragmentPagerAdapter) pages.getAdapter()).getItem(2).getView().findViewById(R.id.recyclerview);
        List<List<String>> shown = rows(outs);
        assertEquals(1, shown.size());
        has(shown.get(0), "转出", "-100.0000");
        clickRow(outs, 0);
        // A history row opens the same transaction, matched by its hash.
        TransactionDetailActivity again = next(history, TransactionDetailActivity.class);
        assertEquals(J.s(sent, "hash"), text(again, R.id.hash));
        pages.setCurrentItem(1);
        flush();
        List<List<String>> ins = rows(((FragmentPagerAdapter) pages.getAdapter()).getItem(1).getView().findViewById(R.id.recyclerview));
        assertEquals(1, ins.size());
        has(ins.get(0), "转入", "+990.0000");
    }

    @Test
    public void theHistoryMadeAgainByTheSystemStillListsTheAssetsTransactions() {
        AssetDetailActivity detail = winDetail(wallet(ME));
        click(detail.findViewById(R.id.tv_transaction_details));
        // Built with a controller from the intent the detail started, so recreate can be called on
        // it.
        org.robolectric.android.controller.ActivityController<AssetTransactionDetailActivity> history =
                Robolectric.buildActivity(AssetTransactionDetailActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
        settle();
        history.recreate(); // as after a rotation: the pages come back from saved state
        settle();
        ViewPager pages = history.get().findViewById(R.id.viewpager);
        // After recreate, the pager's fragments come back from saved state, so the list is read
        // from the fragment the app's adapter reports as shown.
        RecyclerView all = ((com.elvonia.base.FragmentPagerAdapter<?>) pages.getAdapter()).getShowFragment().getView().findViewById(R.id.recyclerview);
        has(rows(all).get(0), "转入", "+990.0000");
    }

    @Test
    public void transferOutRefusalsMoveNothing() {
        CommonCenterActivity cc = wallet(ME);
        AssetDetailActivity detail = winDetail(cc);
        click(detail.findViewById(R.id.tv_out));
        AssetTurnOutActivity out = next(detail, AssetTurnOutActivity.class);
        EditText to = out.findViewById(R.id.edit_asset_address), count = out.findViewById(R.id.edit_count);
        // A well-formed address keeps the checks on the amount and the password.
        to.setText("0x4b8e1d2c3a5f6e7d8c9b0a1f2e3d4c5b6a7f8e9d");
        count.setText("0.3"); // below the code's minimum 0.5
        assertFalse(out.findViewById(R.id.tv_confirm).isEnabled());
        // Each case is amount, password and expected server message: a wrong password, then an
        // amount beyond the balance of 1000.
        for (String[] tryIt : new String[][]{{"100", "111111", "交易密码错误"}, {"5000", "123456", "WIN余额不足"}}) {
            count.setText(tryIt[0]);
            click(out.findViewById(R.id.tv_confirm));
            ((EditText) dialog().findViewById(R.id.edit_pwd)).setText(tryIt[1]);
            click(dialog().findViewById(R.id.btnOk));
            assertEquals(tryIt[2], lastToast()); // the server's words
            assertFalse(out.isFinishing());
            assertNull(shadowOf(out).getNextStartedActivity());
        }
        // After both refusals the store still has only the one earlier chain transaction, and the
        // full 1000 WIN.
        assertEquals(1, server.store().rows("chainTxs", "mobile", ME).size());
        assertEquals("1000", J.s(server.store().rows("userAssets", "mobile", ME).get(0), "quantity"));
    }

    @Test
    public void savedAddressesAreAddedAndDeleted() {
        loginAs(ME);
        AssetTurnOutAddressActivity book = open(AssetTurnOutAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AssetTurnOutAddressActivity.class));
        // The book's confirm button starts the add-address form.
        click(book.findViewById(R.id.tv_confirm));
        Intent add = shadowOf(book).getNextStartedActivity();
        com.elvonia.winhighly.ui.activity.common_center.AssetAddAddressActivity form =
                open(com.elvonia.winhighly.ui.activity.common_center.AssetAddAddressActivity.class, add);
        ((EditText) form.findViewById(R.id.edit_address_name)).setText("交易所");
        ((EditText) form.findViewById(R.id.edit_address)).setText("0x12");
        click(form.findViewById(R.id.tv_confirm_add));
        // A short address is refused by the form before anything is saved.
        assertEquals("钱包地址格式不正确", lastToast());
        ((EditText) form.findViewById(R.id.edit_address)).setText("0x00000000000000000000000000000000000000ab");
        // A 0x address with 40 hex digits is accepted. The form closes with result code 1030,
        // which the book receives by hand below and answers by reloading.
        click(form.findViewById(R.id.tv_confirm_add));
        assertEquals(1030, shadowOf(form).getResultCode());
        shadowOf(book).receiveResult(add, 1030, null);
        settle();
        RecyclerView list = book.findViewById(R.id.recyclerview);
        has(rows(list).get(0), "交易所");
        // Three stored addresses now: the two the user had plus the new one, which the list shows
        // first.
        assertEquals(3, server.store().rows("chainAddresses", "mobile", ME).size());

        // Deleting row 0 through its delete icon removes it both from the list and from the store.
        click(laidOut(list).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_del));
        assertEquals("删除成功", lastToast());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, server.store().rows("chainAddresses", "mobile", ME).size());
    }

    @Test
    public void oldTradeDetailOpensFromItsManifestEntry() {
        // The bean is built here rather than taken from a list: type 1, a title and an amount.
        com.elvonia.winhighly.bean.TradeDetailsBean.ListBean bean = new com.elvonia.winhighly.bean.TradeDetailsBean.ListBean();
        bean.setType(1);
        bean.setTitle("WIN/USDT");
        bean.setTransfer_num("12");
        Activity detail = open(com.elvonia.winhighly.ui.activity.common_center.DetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                com.elvonia.winhighly.ui.activity.common_center.DetailActivity.class).putExtra("bean", bean));
        // Type 1 is shown as 转出.
        assertEquals("转出", text(detail, R.id.tv_trade_type));
        assertEquals("WIN/USDT", text(detail, R.id.tv_trade_coin));
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing)); // no loading cover left
    }
}
