/*
 * Tests for the Mine tab of the home screen and the screens it opens, run under Robolectric
 * against the stub server that `server` exposes. Most tests start from a launcher intent through
 * `mine`, which logs in, launches and switches to the tab. A few open a screen directly with
 * `open`. Each test then clicks views and checks on-screen texts, started intents, toasts, dialogs
 * and rows in `server.store()`. Several tests edit store rows first, or between screens, to show
 * that the UI follows the server's current data. RecyclerViews are laid out at a fixed size before
 * rows are read so that their view holders exist, and `pass` advances the main looper so that
 * refresh and load-more animations reach their requests.
 */
package com.elvonia.winhighly.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvonia.winhighly.AppTestCase;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.ui.activity.BindCommunityMapActivity;
import com.elvonia.winhighly.ui.activity.BrowserActivityKt;
import com.elvonia.winhighly.ui.activity.CollectionActivity;
import com.elvonia.winhighly.ui.activity.GoodsDetailActivity;
import com.elvonia.winhighly.ui.activity.HeadIncomeActivityKt;
import com.elvonia.winhighly.ui.activity.HomeActivity;
import com.elvonia.winhighly.ui.activity.LoginActivity;
import com.elvonia.winhighly.ui.activity.MyAttentionActivity;
import com.elvonia.winhighly.ui.activity.MyWalletActivityKt;
import com.elvonia.winhighly.ui.activity.NotificationMsgtActivity;
import com.elvonia.winhighly.ui.activity.TeamHeaderActivity;
import com.elvonia.winhighly.ui.activity.UserArticleHomepageActivity;
import com.elvonia.winhighly.ui.activity.WithDrawalActivityKt;
import com.elvonia.winhighly.ui.activity.common_center.ScanQRActivity;
import com.elvonia.winhighly.ui.activity.engineering.CommonEmptyActivity;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import stubserver.J;

/** The Mine tab and the screens it opens (QR pixels need the native graphics). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineTest extends AppTestCase {

    /**
     * Shared by the helpers and the tests: permissions are granted on it, and intents started from
     * any screen are read back from it.
     */
    private static final Application APP = RuntimeEnvironment.getApplication();

    /**
     * The usual entry point: the permissions are in place before the app starts.
     */
    private static HomeActivity mine(String mobile) {
        return mine(mobile, true);
    }

    /** The app from the launcher, on the Mine tab; location, camera and storage allowed (before or after the start). */
    private static HomeActivity mine(String mobile, boolean locatedAtStart) {
        // With `locatedAtStart` false, these permissions are granted only after setup. The home
        // screen's start then sees them missing, which walletFirstLocatesAndThenNeedsACommunity
        // relies on. The grant after setup happens in both cases, so later screens such as the
        // wallet or the scanner find them.
        String[] allowed = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (locatedAtStart) shadowOf(APP).grantPermissions(allowed);
        // A null mobile skips the login and leaves the app logged out, as
        // loggedOutTapsGoToTheLoginGate needs.
        if (mobile != null) loginAs(mobile);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(APP.getPackageName(), HomeActivity.class.getName());
        // setup() drives the activity through create, start and resume, and settle() then runs the
        // work the start queued before the navigation is touched.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
        settle();
        shadowOf(APP).grantPermissions(allowed);
        RecyclerView nav = home.findViewById(R.id.rv_home_navigation);
        // The navigation must be laid out (here 1080x200) before findViewHolderForAdapterPosition
        // can return anything. Without that it gives null and the click throws. Position 3 is the
        // fourth navigation entry, the Mine tab.
        nav.measure(0, 0);
        nav.layout(0, 0, 1080, 200);
        click(nav.findViewHolderForAdapterPosition(3).itemView);
        // Drops the intents queued by startup and the tab switch, so each test's own next() or
        // getNextStartedActivity() sees only what its own clicks started.
        shadowOf(APP).clearNextStartedActivities();
        return home;
    }

    /** Lets animations and delayed work (pull-to-refresh) run. */
    private static void pass() {
        // Each round moves the clock on by one second so that delayed runnables fire, then settles
        // what they started. The second round catches delayed work posted during the first, such
        // as a reply that updates the list after the refresh animation.
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            settle();
        }
    }

    /**
     * The exact 6000 px height lets far positions, such as row 26 in
     * walletRecordsLoadPastTheFirstPage, get a bound holder. With a screen-sized height,
     * off-screen positions would have no holder and row() would throw.
     */
    private static RecyclerView laid(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        return rv;
    }

    /**
     * Lays the list out again on every call so that the holder reflects any adapter change since
     * the last call.
     */
    private static View row(RecyclerView rv, int position) {
        return laid(rv).findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> grid(HomeActivity home) {
        return texts(laid(home.findViewById(R.id.recy_grid)));
    }

    /**
     * Tries each position in order and clicks the first row whose texts include the title. The
     * test fails if no row matches.
     */
    private static void tapGrid(HomeActivity home, String title) {
        RecyclerView g = laid(home.findViewById(R.id.recy_grid));
        for (int i = 0; i < g.getAdapter().getItemCount(); i++) {
            if (texts(row(g, i)).contains(title)) {
                click(row(g, i));
                return;
            }
        }
        fail("no grid entry " + title);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Joins all visible texts of the latest dialog with spaces. The screens here answer some
     * submissions in a dialog rather than a toast.
     */
    private static String dialogText() {
        return String.join(" ", texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }

    private static void refresh(Activity a, int id) {
        ((SmartRefreshLayout) a.findViewById(id)).autoRefresh();
        pass();
    }

    @Test
    public void summaryAndGridFollowTheUsersFlags() {
        HomeActivity home = mine("13800000002");
        assertEquals("李四", text(home, R.id.tv_name));
        assertEquals("V3", text(home, R.id.tv_level));
        assertEquals("所属社区:阳光社区", text(home, R.id.tvCommunityName));
        assertEquals("社区编号：HZ0001", text(home, R.id.tvCommunityNum));
        // This user has both flags set, so the grid shows all eight entries in this order.
        assertEquals(Arrays.asList("商家中心", "推荐官管理", "团长管理", "直播管理", "数据中心", "客服中心", "分享中心", "地址管理"), grid(home));

        // the server drops the flags: a pull rebuilds the grid without them
        JsonObject u = server.store().user("13800000002");
        // Only the store changes here. The grid loses two entries after the pull, which shows it
        // is rebuilt from each fresh response rather than kept from launch.
        u.addProperty("is_mass", 0);
        u.addProperty("is_live", 0);
        refresh(home, R.id.mineSmartRefreshLayout);
        assertEquals(Arrays.asList("商家中心", "团长管理", "数据中心", "客服中心", "分享中心", "地址管理"), grid(home));

        // A second home screen for a user with neither flag: five entries. The counts come from
        // that user's seeded follows, collects and coupons.
        HomeActivity first = mine("13800000001");
        assertEquals("1", text(first, R.id.tv_follow_num));
        assertEquals("4", text(first, R.id.tv_collection_num));
        assertEquals("2", text(first, R.id.coupons_count));
        assertEquals(Arrays.asList("商家中心", "数据中心", "客服中心", "分享中心", "地址管理"), grid(first));
    }

    @Test
    public void loggedOutTapsGoToTheLoginGate() {
        HomeActivity home = mine(null);
        // No user is logged in, so the name field stays empty.
        assertEquals("", text(home, R.id.tv_name));
        // Each of these three entry points must start the login screen instead of its own target.
        for (int id : new int[]{R.id.ll_follow, R.id.iv_bar_message, R.id.mine_wallet}) {
            click(home.findViewById(id));
            next(home, LoginActivity.class);
        }
    }

    @Test
    public void noticesListNewestFirstAndARowWithAPageOpensIt() {
        HomeActivity home = mine("13800000001");
        click(home.findViewById(R.id.iv_bar_message));
        NotificationMsgtActivity notices = next(home, NotificationMsgtActivity.class);
        // Lets the list's request return before rows are read.
        pass();
        RecyclerView rv = notices.findViewById(R.id.recyclerview);
        assertEquals(3, rv.getAdapter().getItemCount());
        // Row 0 is the newest notice: its date, title and body.
        assertEquals(Arrays.asList("2024-06-03 09:00:00", "提现规则调整", "提现到账时间缩短至1-3个工作日。"), texts(row(rv, 0)));
        click(row(rv, 0));
        // Tapping a notice that has no page starts nothing.
        assertNull(shadowOf(APP).getNextStartedActivity()); // no page behind this one
        click(row(rv, 2));
        Intent browser = shadowOf(APP).getNextStartedActivity();
        assertEquals(BrowserActivityKt.class.getName(), browser.getComponent().getClassName());
        // The page URL is the server's base URL plus the notice's path.
        assertEquals(server.url() + "AppWeb/page?title=notice1", browser.getStringExtra("url"));
    }

    @Test
    public void unfollowRemovesTheRowAndARowOpensTheirPage() {
        HomeActivity home = mine("13800000001");
        click(home.findViewById(R.id.ll_follow));
        MyAttentionActivity follows = next(home, MyAttentionActivity.class);
        pass();
        RecyclerView rv = follows.findViewById(R.id.recyclerview);
        assertTrue(texts(row(rv, 0)).contains("李四"));
        click(row(rv, 0));
        // Row 0 is the followed user, and their homepage receives that user's id (2) as an int
        // extra.
        assertEquals(2, next(follows, UserArticleHomepageActivity.class).getIntent().getIntExtra("user_id", 0));

        // The unfollow button inside the row, not the row itself. The follow row for user 1 is
        // deleted in the store, and the list is left with only the empty-state text.
        click(row(rv, 0).findViewById(R.id.tvAttention));
        assertEquals("已取消", lastToast());
        assertTrue(server.store().rows("follows", "user_id", 1).isEmpty());
        assertEquals(Arrays.asList("暂无数据"), texts(laid(rv)));
    }

    @Test
    public void collectionsListWhatWasCollectedOnTheirFourPages() {
        loginAs("13800000001");
        // Goods 3 is collected first through its detail screen, which raises the seeded count of 4
        // to the 5 checked below.
        GoodsDetailActivity goods = open(GoodsDetailActivity.class, new Intent(APP, GoodsDetailActivity.class).putExtra("gid", "3"));
        click(goods.findViewById(R.id.tv_collect));
        assertEquals("收藏成功", lastToast());

        HomeActivity home = mine("13800000001");
        assertEquals("5", text(home, R.id.tv_collection_num));
        click(home.findViewById(R.id.ll_collection));
        CollectionActivity collection = next(home, CollectionActivity.class);
        // Texts from every page held by the pager, joined with "|", so that both membership and
        // order can be checked on one string.
        String pages = String.join("|", texts(collection.findViewById(R.id.searchViewPager)));
        for (String shown : new String[]{"明前西湖龙井", "五常稻花香大米", "西湖龙井茶园", "稻花香里说丰年", "文三路体验店"}) {
            assertTrue(shown + " in " + pages, pages.contains(shown));
        }
        // The goods collected just now comes before the seeded one.
        assertTrue(pages.indexOf("明前西湖龙井") < pages.indexOf("五常稻花香大米")); // newest first

        click(row(collection.findViewById(R.id.recyclerViewUser), 0));
        // The first goods row opens the detail screen for the goods just collected.
        assertEquals("3", next(collection, GoodsDetailActivity.class).getIntent().getStringExtra("gid"));
    }

    @Test
    public void experienceShopCollectionsLoadPastTheFirstTen() {
        // Twelve copies of the first seeded shop, each inserted under a new experience_id that is
        // read back from the copy and collected (type 3) by user 1. With the seeded collect this
        // makes 13.
        for (int i = 0; i < 12; i++) {
            JsonObject shop = server.store().rows("experienceShops").get(0).deepCopy();
            shop.addProperty("shop_name", "体验店" + i);
            server.store().insert("experienceShops", "experience_id", shop);
            server.store().table("collects").add(J.o("user_id", 1, "type", 3, "any_id", J.i(shop, "experience_id")));
        }
        HomeActivity home = mine("13800000001");
        click(home.findViewById(R.id.ll_collection));
        CollectionActivity collection = next(home, CollectionActivity.class);
        pass();
        RecyclerView rv = collection.findViewById(R.id.rvExperienceCenterTab);
        // The first page holds ten shops.
        assertEquals(10, rv.getAdapter().getItemCount());
        ((SmartRefreshLayout) collection.findViewById(R.id.mExperienceSmartRefreshLayout)).autoLoadMore();
        pass();
        // Load-more appends the remaining three with no repeats, and row 12 is the seeded shop.
        assertEquals(13, rv.getAdapter().getItemCount()); // the seed's shop after the 12, no repeats
        assertTrue(texts(row(rv, 12)).contains("文三路体验店"));
    }

    @Test
    public void aQrCodeReadFromAnImageOpensItsUrl() throws Exception {
        HomeActivity home = mine("13800000001");
        click(home.findViewById(R.id.iv_bar_qrcode));
        // peek leaves the intent queued so that next() can still take it. It is also kept as the
        // request that home later receives the scanner's result for.
        Intent scanIntent = shadowOf(APP).peekNextStartedActivity();
        ScanQRActivity scan = next(home, ScanQRActivity.class);
        // Opening the scanner already shows the decode-failure toast.
        assertEquals("解析二维码失败", lastToast()); // the camera stand-in reads nothing
        click(scan.findViewById(R.id.light_image));
        // The light button sets the scanner's static isOpen flag.
        assertTrue(ScanQRActivity.isOpen);

        // an image with no code in it
        ShadowToast.reset();
        click(scan.findViewById(R.id.from_image));
        Intent pick = shadowOf(scan).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A blank 200x200 bitmap saved as PNG and returned as the picked image: decoding fails and
        // the scanner stays open.
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)))));
        settle();
        assertEquals("解析二维码失败", lastToast());
        assertFalse(scan.isFinishing());

        click(scan.findViewById(R.id.from_image));
        pick = shadowOf(scan).getNextStartedActivity();
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png(CodeUtils.createImage("https://example.com", 300, 300, null)))));
        assertEquals("解析中...", lastToast());
        // Polled because the scanner finishes only once decoding is done, after the progress
        // toast.
        waitFor(scan::isFinishing);
        assertEquals(1010, shadowOf(scan).getResultCode());
        // Result code 1010 carries the decoded text. Handing that result to home as the reply to
        // the scan request makes home open the browser at the decoded URL.
        shadowOf(home).receiveResult(scanIntent, 1010, shadowOf(scan).getResultIntent());
        Intent browser = shadowOf(APP).getNextStartedActivity();
        assertEquals(BrowserActivityKt.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://example.com", browser.getStringExtra("url"));
    }

    /**
     * Writes the bitmap to a temporary PNG that is deleted when the JVM exits. The quality
     * argument has no effect for PNG.
     */
    private static File png(Bitmap bitmap) throws Exception {
        File file = File.createTempFile("scan", ".png");
        file.deleteOnExit();
        // try-with-resources closes the stream before the scanner reads the file.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void couponRowOpensTheCouponPageOnlyWhenTheServerGivesOne() {
        HomeActivity home = mine("13800000001");
        click(home.findViewById(R.id.ll_coupons));
        Intent browser = shadowOf(APP).getNextStartedActivity();
        assertEquals(BrowserActivityKt.class.getName(), browser.getComponent().getClassName());
        // With the seeded coupon_url, the coupon row opens the browser at the server's coupon
        // page.
        assertEquals(server.url() + "AppWeb/page?title=coupons", browser.getStringExtra("url"));

        // An empty coupon_url, fetched again by the pull, leaves the coupon row starting nothing.
        server.store().user("13800000001").addProperty("coupon_url", "");
        refresh(home, R.id.mineSmartRefreshLayout);
        click(home.findViewById(R.id.ll_coupons));
        assertNull(shadowOf(APP).getNextStartedActivity());
    }

    @Test
    public void customerServiceAndDataCentreFromTheGrid() {
        HomeActivity home = mine("13800000001");
        // Cleared so that get(0) below is the log entry written by this tap.
        ShadowLog.clear();
        tapGrid(home, "客服中心");
        // the Qiyu stand-in has no chat to open: it gets the user handed on and returns
        assertTrue(ShadowLog.getLogsForTag("Unicorn").get(0).msg.contains("\"客服中心\" is not opened (user 1)"));
        tapGrid(home, "数据中心");
        // The data-centre entry opens CommonEmptyActivity, whose content view is shown.
        assertTrue(next(home, CommonEmptyActivity.class).findViewById(android.R.id.content).isShown());
    }

    @Test
    public void withdrawingRiceShowsTheAnswerAndTheWalletShowsTheNewBalance() {
        HomeActivity home = mine("13800000001");
        click(home.findViewById(R.id.mine_wallet));
        MyWalletActivityKt wallet = next(home, MyWalletActivityKt.class);
        pass();
        // Seeded balances for user 1: 500 rice in total, 200 that can be withdrawn, 50 already
        // withdrawn.
        assertEquals("500.00", text(wallet, R.id.tvRiceValue));
        assertEquals("200.00", text(wallet, R.id.tvCanWithDrawal));
        assertEquals("50.00", text(wallet, R.id.tvAlreadyWithDrawal));
        RecyclerView records = wallet.findViewById(R.id.recyclerview);
        assertEquals(Arrays.asList("下单抵扣", "-10.00", "2024-06-02 12:00:00"), texts(row(records, 0)));

        click(wallet.findViewById(R.id.tvWithDrawal));
        WithDrawalActivityKt withdraw = next(wallet, WithDrawalActivityKt.class);
        // The withdrawal screen receives the withdrawable 200.00 from the wallet, not the 500.00
        // total.
        assertEquals("200.00", text(withdraw, R.id.tvRiceValue));
        assertEquals("提现金额不低于1米粒，1-3个工作日到账", text(withdraw, R.id.tvWithDrawalDes));
        ((EditText) withdraw.findViewById(R.id.et_withdrawValue)).setText("10");
        // The agreement tick, then WeChat as the payout, before the submit.
        click(withdraw.findViewById(R.id.ll_check));
        click(withdraw.findViewById(R.id.ll_pay_wx));
        click(withdraw.findViewById(R.id.btn_withdrawl));
        assertEquals("提现申请已提交，请等待审核", dialogText());
        // The server's answer is shown in a dialog and the form finishes itself.
        assertTrue(withdraw.isFinishing());

        // Lets the wallet reload after the form closes: 500 - 10 = 490 total, 200 - 10 = 190
        // withdrawable, 10 pending, and the store's can_withdraw is now 190.
        pass();
        assertEquals("490.00", text(wallet, R.id.tvRiceValue));
        assertEquals("190.00", text(wallet, R.id.tvCanWithDrawal));
        assertEquals("10.00", text(wallet, R.id.tvWithDrawaling));
        // The new withdrawal record is now the first row.
        assertEquals(Arrays.asList("提现", "-10.00"), texts(row(records, 0)).subList(0, 2));
        assertEquals(190, J.i(server.store().user("13800000001"), "can_withdraw"));
    }

    @Test
    public void walletRecordsLoadPastTheFirstPage() {
        // 25 more records for user 1, added to the 2 already seeded for that user, give 27 rows.
        for (int i = 0; i < 25; i++) {
            server.store().table("riceRecords").add(J.o("user_id", 1, "type", 1, "title", "奖励" + i, "money", "+1.00",
                    "types", "1", "ctime", "2024-07-01 10:00:00"));
        }
        HomeActivity home = mine("13800000001");
        click(home.findViewById(R.id.mine_wallet));
        MyWalletActivityKt wallet = next(home, MyWalletActivityKt.class);
        pass();
        RecyclerView records = wallet.findViewById(R.id.recyclerview);
        // The first page holds 20.
        assertEquals(20, records.getAdapter().getItemCount());
        ((SmartRefreshLayout) wallet.findViewById(R.id.mSmartRefreshLayout)).autoLoadMore();
        pass();
        // Load-more adds the other 7, and the last row (position 26) is a seeded record.
        assertEquals(27, records.getAdapter().getItemCount()); // the seed's two after the 25, no repeats
        assertEquals("推荐奖励", texts(row(records, 26)).get(0));
    }

    @Test
    public void walletRecordsPageThatFailedToLoadIsAskedForAgain() {
        for (int i = 0; i < 25; i++) {
            server.store().table("riceRecords").add(J.o("user_id", 1, "type", 1, "title", "奖励" + i, "money", "+1.00",
                    "types", "1", "ctime", "2024-07-01 10:00:00"));
        }
        HomeActivity home = mine("13800000001");
        click(home.findViewById(R.id.mine_wallet));
        MyWalletActivityKt wallet = next(home, MyWalletActivityKt.class);
        pass();
        RecyclerView records = wallet.findViewById(R.id.recyclerview);
        SmartRefreshLayout layout = wallet.findViewById(R.id.mSmartRefreshLayout);
        // Port 1 on the loopback address has nothing listening, so this one load-more fails to
        // connect. The next line points the client back at the stub server.
        com.elvonia.http.EasyConfig.getInstance().setServer("http://127.0.0.1:1/"); // the server is out of reach once
        layout.autoLoadMore();
        pass();
        com.elvonia.http.EasyConfig.getInstance().setServer(server.url());
        // The failed page added nothing.
        assertEquals(20, records.getAdapter().getItemCount());
        layout.autoLoadMore();
        pass();
        // The retry asks for the same second page. Had the failed attempt moved the page on, these
        // seven rows would never load and the count would stay at 20.
        assertEquals(27, records.getAdapter().getItemCount()); // the second page after all
    }

    @Test
    public void withdrawalNeedsTheTickAndTheServersConsent() {
        loginAs("13800000001");
        // Opened directly with 200.00 withdrawable and a placeholder description.
        Intent intent = new Intent(APP, WithDrawalActivityKt.class).putExtra("canWithDraw", "200.00").putExtra("withdrawDes", "x");
        WithDrawalActivityKt withdraw = open(WithDrawalActivityKt.class, intent);
        View button = withdraw.findViewById(R.id.btn_withdrawl);
        // The "all out" action fills in the whole withdrawable amount.
        click(withdraw.findViewById(R.id.tv_all_out));
        assertEquals("200.00", ((EditText) withdraw.findViewById(R.id.et_withdrawValue)).getText().toString());
        // The submit button stays unclickable until the agreement box is ticked.
        assertFalse(button.isClickable()); // not ticked
        click(withdraw.findViewById(R.id.ll_check));
        assertTrue(button.isClickable());

        ((EditText) withdraw.findViewById(R.id.et_withdrawValue)).setText("300");
        click(button);
        assertEquals("可提现米粒不足", dialogText());
        assertFalse(withdraw.isFinishing());
        assertEquals(200, J.i(server.store().user("13800000001"), "can_withdraw"));
    }

    @Test
    public void theAgreementWordsTickTheBoxAndTheRowThenUnticksIt() {
        loginAs("13800000001");
        Intent intent = new Intent(APP, WithDrawalActivityKt.class).putExtra("canWithDraw", "200.00").putExtra("withdrawDes", "x");
        WithDrawalActivityKt withdraw = open(WithDrawalActivityKt.class, intent);
        View button = withdraw.findViewById(R.id.btn_withdrawl);
        ((EditText) withdraw.findViewById(R.id.et_withdrawValue)).setText("50");
        TextView words = withdraw.findViewById(R.id.tv_userAgree);
        ((android.text.Spanned) words.getText()).getSpans(0, 1, android.text.style.ClickableSpan.class)[0].onClick(words);
        assertTrue(withdraw.findViewById(R.id.iv_select).isSelected());
        // Ticking by the words also enables the submit button, and untapping the row below clears
        // both again.
        assertTrue(button.isClickable());
        click(withdraw.findViewById(R.id.ll_check));
        assertFalse(withdraw.findViewById(R.id.iv_select).isSelected());
        assertFalse(button.isClickable());
    }

    @Test
    public void theOldWithdrawalFormSendsTheTypedAmount() {
        loginAs("13800000001");
        // The older form answers with a toast rather than a dialog, and sends the typed amount:
        // 200 - 50 = 150 left in the store.
        Intent intent = new Intent(APP, com.elvonia.winhighly.ui.activity.WithDrawalActivity.class).putExtra("canWithDraw", "200.00");
        Activity withdraw = open(com.elvonia.winhighly.ui.activity.WithDrawalActivity.class, intent);
        ((EditText) withdraw.findViewById(R.id.et_withdrawValue)).setText("50");
        click(withdraw.findViewById(R.id.ll_check));
        click(withdraw.findViewById(R.id.btn_withdrawl));
        assertEquals("提现申请已提交，请等待审核", lastToast());
        assertEquals(150, J.i(server.store().user("13800000001"), "can_withdraw"));
    }

    @Test
    public void anAmountPastedWithManyDecimalsTakesNoFurtherDigits() {
        loginAs("13800000001");
        Intent intent = new Intent(APP, com.elvonia.winhighly.ui.activity.WithDrawalActivity.class).putExtra("canWithDraw", "200.00");
        Activity withdraw = open(com.elvonia.winhighly.ui.activity.WithDrawalActivity.class, intent);
        EditText amount = withdraw.findViewById(R.id.et_withdrawValue);
        // All eight decimals of the pasted text are kept, but the extra digit appended afterwards
        // is dropped.
        amount.setText("0.12345678"); // pasted into the empty box
        amount.append("9");
        assertEquals("0.12345678", amount.getText().toString());
    }

    @Test
    public void anAmountPastedWithManyDecimalsIntoTheWalletsWithdrawalTakesNoFurtherDigits() {
        HomeActivity home = mine("13800000001");
        click(home.findViewById(R.id.mine_wallet));
        MyWalletActivityKt wallet = next(home, MyWalletActivityKt.class);
        pass();
        click(wallet.findViewById(R.id.tvWithDrawal));
        WithDrawalActivityKt withdraw = next(wallet, WithDrawalActivityKt.class);
        EditText amount = withdraw.findViewById(R.id.et_withdrawValue);
        // The same on the newer form reached from the wallet: four pasted decimals are kept and
        // the appended 5 is dropped.
        amount.setText("10.1234"); // pasted into the empty box
        amount.append("5");
        assertEquals("10.1234", amount.getText().toString());
    }

    @Test
    public void walletFirstLocatesAndThenNeedsACommunity() {
        // A user without a community, with no location permission when the app starts.
        HomeActivity home = mine("13800000003", false);
        click(home.findViewById(R.id.mine_wallet));
        // The first wallet tap goes to community binding instead of the wallet.
        next(home, BindCommunityMapActivity.class);
        // Only the store changes here. The second tap reaching the wallet shows that the check
        // uses the server's current user, not a copy from launch.
        server.store().user("13800000003").addProperty("community_id", 2);
        click(home.findViewById(R.id.mine_wallet));
        next(home, MyWalletActivityKt.class);
    }

    @Test
    public void groupLeaderCardLeadsToTheHeadCodeIncome() {
        // 25 head-code records for user 2, all with one ctime, added to the single type-2 record
        // already seeded for that user, give 26 rows.
        for (int i = 0; i < 25; i++) {
            server.store().table("riceRecords").add(J.o("user_id", 2, "type", 2, "title", "头码收益" + i, "money", "+1.00",
                    "types", "1", "ctime", "2024-07-01 10:00:00"));
        }
        HomeActivity home = mine("13800000002");
        tapGrid(home, "团长管理");
        TeamHeaderActivity team = next(home, TeamHeaderActivity.class);
        // The leader card: the screen title, the leader's name, the community name and number, and
        // the entry to head-code income.
        assertEquals(Arrays.asList("团长管理", "李四", "所属社区：阳光社区", "社区编号：HZ0001", "头码收益"),
                texts(team.getWindow().getDecorView()));
        click(team.findViewById(R.id.tv_head_income));
        HeadIncomeActivityKt income = next(team, HeadIncomeActivityKt.class);
        pass();
        RecyclerView rv = income.findViewById(R.id.recyclerview);
        assertEquals(20, rv.getAdapter().getItemCount()); // one page of 20, type 2 only, newest first
        // Although all 25 share one ctime, the last one added comes first.
        assertEquals("头码收益24", texts(row(rv, 0)).get(0));
        ((SmartRefreshLayout) income.findViewById(R.id.mSmartRefreshLayout)).autoLoadMore();
        pass();
        assertEquals(26, rv.getAdapter().getItemCount()); // then the rest, no repeats
        // The seeded type-2 record closes the second page at position 25.
        assertEquals("团长收益", texts(row(rv, 25)).get(0));
    }
}
