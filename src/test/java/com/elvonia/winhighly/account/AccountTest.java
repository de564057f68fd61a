/*
 * Drives the account screens end to end under Robolectric against the stub server. Each test puts
 * a user in place, either directly through the server's login or through the login screen. It then
 * opens activities by launch, by tab taps or from the intent the previous screen started, and
 * types and clicks. Afterwards it checks toasts, view state, started intents and the server's
 * stored records. Every click goes through AppTestCase.click, which settles in-flight requests
 * before the next assertion. The store is reset before each test, so each test starts from the
 * same preloaded users.
 */
package com.elvonia.winhighly.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elvonia.widget.layout.SettingBar;
import com.elvonia.winhighly.AppTestCase;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.manager.AppEngine;
import com.elvonia.winhighly.ui.activity.AboutActivity;
import com.elvonia.winhighly.ui.activity.BrowserActivityKt;
import com.elvonia.winhighly.ui.activity.ForgetPwdActivity;
import com.elvonia.winhighly.ui.activity.ForgetPwdActivityKt;
import com.elvonia.winhighly.ui.activity.HomeActivity;
import com.elvonia.winhighly.ui.activity.LoginActivity;
import com.elvonia.winhighly.ui.activity.MineInfoActivity;
import com.elvonia.winhighly.ui.activity.PayPasswordActivity;
import com.elvonia.winhighly.ui.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.J;

/** Login by SMS code, browser pages, settings, about, payment password, forget-password, profile. */
public class AccountTest extends AppTestCase {

    /**
     * The stub store holds no SMS code for this number until a test asks for one. The expected
     * display name in the login test carries its last four digits, 0009.
     */
    private static final String NEW = "13900000009";

    /** The user has granted the location permission; the app starts from the launcher. */
    private static HomeActivity launch() {
        // The permissions are granted before the activity is built, so HomeActivity's setup finds
        // them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // An explicit MAIN/LAUNCHER intent starts HomeActivity the way the system launcher would.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.elvonia.winhighly", HomeActivity.class.getName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
        settle();
        return home;
    }

    /** Taps bottom tab i and gives that page's view. */
    private static View tab(HomeActivity home, int i) {
        // The navigation list gets an explicit measure and layout at 1080 by 200. Without a layout
        // pass, RecyclerView binds no holders, and findViewHolderForAdapterPosition would return
        // null.
        RecyclerView nav = home.findViewById(R.id.rv_home_navigation);
        nav.measure(0, 0);
        nav.layout(0, 0, 1080, 200);
        click(nav.findViewHolderForAdapterPosition(i).itemView);
        ViewPager pager = home.findViewById(R.id.vp_home_pager);
        return ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    /**
     * setText fires the EditText's text watchers. The login tests rely on this when typing the
     * six-digit code triggers the login by itself.
     */
    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Advances the main looper's clock, so delayed countdown steps run as if this many seconds had
     * passed.
     */
    private static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The latest toast's text, also for toasts that show their own view (blankj ToastUtils). */
    private static String shownToast() {
        Toast toast = ShadowToast.getLatestToast();
        String text = lastToast();
        // When the plain lookup gives no text, falls back to joining every visible text inside the
        // toast's own view.
        return text != null || toast == null || toast.getView() == null ? text : String.join("", texts(toast.getView()));
    }

    /**
     * The user is stored before launch, so tab 3, the mine page, shows the logged-in state with
     * the settings icon.
     */
    private static SettingActivity settingsOf(String mobile) {
        loginAs(mobile);
        HomeActivity home = launch();
        click(tab(home, 3).findViewById(R.id.iv_bar_setting));
        return next(home, SettingActivity.class);
    }

    /** Login screen in step 2: phone typed, agreement ticked, code sent. */
    private static LoginActivity codeSentTo(String mobile) {
        LoginActivity login = open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        type(login, R.id.edit_phone, mobile);
        // Tapping ll_check ticks the agreement. Without it, btn_login only shows a refusal and
        // sends no code.
        click(login.findViewById(R.id.ll_check));
        click(login.findViewById(R.id.btn_login));
        return login;
    }

    // ---- login ----

    @Test
    public void logInFromTheMineTabWithTheSmsCodeTheServerSent() {
        HomeActivity home = launch();
        click(tab(home, 3).findViewById(R.id.iv_avatar));
        LoginActivity login = next(home, LoginActivity.class);
        type(login, R.id.edit_phone, NEW);
        click(login.findViewById(R.id.ll_check));
        click(login.findViewById(R.id.btn_login));
        // After the send, the same phone field is cleared and reused for code entry. The resend
        // control stays disabled while its countdown runs.
        assertEquals("验证码已发送", lastToast());
        assertEquals("", text(login, R.id.edit_phone));
        assertEquals("验证码已发送至 " + NEW, text(login, R.id.tv_to_phone));
        assertFalse(login.findViewById(R.id.tv_send_code).isEnabled());

        // The code is read straight from the stub store. type does not settle, so the explicit
        // settle lets the login request and its callback finish.
        type(login, R.id.edit_phone, server.store().smsCode(NEW)); // the 6th digit logs in by itself
        settle();
        assertEquals("登录成功", lastToast());
        // The app's stored token must equal the one the server issued for this number.
        assertEquals(server.store().tokenOf(NEW), AppEngine.getToken());
        HomeActivity after = next(login, HomeActivity.class);
        assertTrue(login.isFinishing());
        View mine = tab(after, 3);
        assertEquals("用户0009", ((TextView) mine.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void loginRefusesEmptyPhoneUntickedAgreementAndAWrongCode() {
        LoginActivity login = open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        click(login.findViewById(R.id.btn_login));
        assertEquals("请输入手机号", lastToast());
        type(login, R.id.edit_phone, NEW);
        click(login.findViewById(R.id.btn_login));
        // Nothing has been stored for this number, which shows that the refusal happened before
        // any request was sent.
        assertEquals("请先勾选 我已阅读并同意示例应用的《服务协议》和《隐私政策》", shownToast());
        assertNull(server.store().smsCode(NEW));

        click(login.findViewById(R.id.ll_check));
        click(login.findViewById(R.id.btn_login));
        // Picks a six-digit value that is certain to differ from the real code.
        String wrong = "000000".equals(server.store().smsCode(NEW)) ? "111111" : "000000";
        type(login, R.id.edit_phone, wrong);
        settle();
        assertEquals("验证码错误", lastToast());
        assertFalse(AppEngine.isLogin());
        assertNull(shadowOf(login).getNextStartedActivity());
        // In the code step, back does not close the screen.
        login.onBackPressed();
        assertFalse(login.isFinishing());
    }

    @Test
    public void resendUnlocksAfterSixtySecondsAndTitleBackReturnsToThePhone() {
        LoginActivity login = codeSentTo(NEW);
        TextView resend = login.findViewById(R.id.tv_send_code);
        // Ten seconds into the 60 s countdown the label reads 50s. Another 51 s passes the end,
        // re-enabling the control with its resend text.
        idle(10);
        assertEquals("50s", resend.getText().toString());
        idle(51);
        assertTrue(resend.isEnabled());
        assertEquals("重新发送", resend.getText().toString());
        server.store().useSmsCode(NEW, server.store().smsCode(NEW));
        click(resend);
        assertTrue(server.store().smsCode(NEW) != null);
        assertFalse(resend.isEnabled());

        // The title bar's left button returns to the phone step with the number restored, instead
        // of closing the screen.
        login.onLeftClick(null);
        assertEquals(NEW, text(login, R.id.edit_phone));
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_login).getVisibility());
        assertEquals(View.GONE, resend.getVisibility());
        assertFalse(login.isFinishing());
    }

    // ---- browser ----

    @Test
    public void privacyLinkOnTheLoginScreenOpensTheBrowser() {
        HomeActivity home = launch();
        click(tab(home, 3).findViewById(R.id.iv_avatar));
        LoginActivity login = next(home, LoginActivity.class);
        TextView hint = login.findViewById(R.id.tv_hint);
        // The hint holds the agreement links as ClickableSpans, and links[1] is the second of
        // them. Clicking it is expected to open the privacy page URL asserted below.
        ClickableSpan[] links = ((Spanned) hint.getText()).getSpans(0, hint.length(), ClickableSpan.class);
        links[1].onClick(hint);
        BrowserActivityKt browser = next(login, BrowserActivityKt.class);
        WebView web = browser.findViewById(R.id.wv_browser_view);
        assertEquals("http://app.example/web/AppWeb/detail/id/15", shadowOf(web).getLastLoadedUrl());
        // A pull-to-refresh on the browser reloads the current page exactly once.
        browser.onRefresh(browser.findViewById(R.id.sl_browser_refresh));
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void couponRowOpensTheUsersCouponPageAndAnEmptyUrlOpensNothing() {
        loginAs("13800000001");
        HomeActivity home = launch();
        View mine = tab(home, 3);
        click(mine.findViewById(R.id.ll_coupons));
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(BrowserActivityKt.class.getName(), page.getComponent().getClassName());
        // The url extra must equal coupon_url from the server config, so the page address comes
        // from the server.
        assertEquals(J.s(server.store().config(), "coupon_url"), page.getStringExtra("url"));

        // With the user's coupon_url blanked, a fresh launch loads it, and the coupon row then
        // starts nothing. BrowserActivityKt.start with an empty URL also starts nothing.
        server.store().user("13800000001").addProperty("coupon_url", "");
        HomeActivity again = launch();
        click(tab(again, 3).findViewById(R.id.ll_coupons));
        assertNull(shadowOf(again).getNextStartedActivity());
        BrowserActivityKt.Companion.start(again, "");
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    // ---- settings ----

    @Test
    public void settingsClearTheCacheCheckTheVersionAndLogOut() {
        SettingActivity settings = settingsOf("13800000001");
        SettingBar cache = settings.findViewById(R.id.sb_clear_cache);
        click(cache);
        assertEquals("清除缓存成功", lastToast());
        // After a successful clear, the cache row's right text reads 0KB.
        assertEquals("0KB", cache.getRightText().toString());
        click(settings.findViewById(R.id.sb_check_version));
        assertEquals("当前已是最新版本", lastToast());

        click(settings.findViewById(R.id.btn_logout));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // In this dialog, the view with id btn_cancel carries the confirming label, so clicking it
        // confirms the logout. The next test uses btn_confirm to cancel.
        TextView labelledOk = dialog.findViewById(R.id.btn_cancel);
        assertEquals("确定", labelledOk.getText().toString());
        click(labelledOk);
        assertFalse(AppEngine.isLogin());
        assertNull(AppEngine.getUserInfo());
        // Logging out clears the token and user info, starts the login screen and finishes
        // settings.
        next(settings, LoginActivity.class);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aNewerServerVersionOffersTheDownloadAndLogoutCanBeCancelled() {
        // Setting the config's version_code to 101 makes the version check offer an update dialog
        // instead of the up-to-date toast.
        server.store().config().getAsJsonObject("version").addProperty("version_code", "101");
        SettingActivity settings = settingsOf("13800000001");
        click(settings.findViewById(R.id.sb_check_version));
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertTrue(texts(update.getWindow().getDecorView()).contains("修复已知问题"));
        // The dialog's positive button starts a page whose url extra is download_url from the
        // config's version record.
        click(((androidx.appcompat.app.AlertDialog) update).getButton(Dialog.BUTTON_POSITIVE));
        Intent download = shadowOf(settings).getNextStartedActivity();
        assertEquals(J.s(server.store().config().getAsJsonObject("version"), "download_url"), download.getStringExtra("url"));

        click(settings.findViewById(R.id.btn_logout));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm)); // labelled 取消
        assertTrue(AppEngine.isLogin());
        assertFalse(settings.isFinishing());
    }

    // ---- about ----

    @Test
    public void aboutShowsTheServersContactsAndCopiesTheEmail() {
        SettingActivity settings = settingsOf("13800000001");
        click(settings.findViewById(R.id.sb_about));
        AboutActivity about = next(settings, AboutActivity.class);
        // The config's about record supplies each value the about screen shows.
        com.google.gson.JsonObject rec = server.store().config().getAsJsonObject("about");
        assertEquals(J.s(rec, "phone"), ((SettingBar) about.findViewById(R.id.sb_mobile)).getRightText().toString());
        assertEquals(J.s(rec, "official_website"), ((SettingBar) about.findViewById(R.id.sb_url)).getRightText().toString());
        assertEquals(J.s(rec, "official_account"), ((SettingBar) about.findViewById(R.id.sb_the_public)).getRightText().toString());
        // Tapping the email row copies the address to the clipboard and shows the copy toast.
        click(about.findViewById(R.id.sb_email));
        assertEquals("复制成功", lastToast());
        ClipboardManager clip = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(J.s(rec, "email"), clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    // ---- payment password ----

    @Test
    public void setThePaymentPasswordFromSettings() {
        // For this user, settings opens the form with type 1 and two password fields. Afterwards,
        // result code 2001 and the local user info's pwd value of "1" show that a password was
        // set.
        SettingActivity settings = settingsOf("13800000003");
        click(settings.findViewById(R.id.sb_pay_pwd_manager));
        PayPasswordActivity pay = next(settings, PayPasswordActivity.class);
        assertEquals(1, pay.getType());
        type(pay, R.id.edit_pwd, "123456");
        type(pay, R.id.edit_confirm_new_pwd, "123456");
        click(pay.findViewById(R.id.btn_commit));
        assertEquals("设置成功", lastToast());
        assertEquals(2001, shadowOf(pay).getResultCode());
        assertTrue(pay.isFinishing());
        assertEquals("123456", J.s(server.store().user("13800000003"), "pay_pwd"));
        assertEquals("1", AppEngine.getUserInfo().getPwd());
    }

    /**
     * The type extra selects the form: 2 shows the old-password field, and 3 shows the code field
     * without it, as the tests below check.
     */
    private static PayPasswordActivity payPassword(int type) {
        return open(PayPasswordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PayPasswordActivity.class).putExtra("type", type));
    }

    @Test
    public void changeChecksTheOldPasswordAndTheConfirmation() {
        loginAs("13800000001");
        PayPasswordActivity pay = payPassword(2);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.edit_old_pwd).getVisibility());
        type(pay, R.id.edit_old_pwd, "000000");
        type(pay, R.id.edit_new_pwd, "222222");
        type(pay, R.id.edit_confirm_new_pwd, "333333");
        // The mismatched confirmation is refused before the old password is checked. The stored
        // 123456 stays in place until the right old password is given.
        click(pay.findViewById(R.id.btn_commit));
        assertEquals("两次输入的密码不一致", lastToast());
        type(pay, R.id.edit_confirm_new_pwd, "222222");
        click(pay.findViewById(R.id.btn_commit));
        assertEquals("原密码错误", lastToast());
        assertEquals("123456", J.s(server.store().user("13800000001"), "pay_pwd"));
        assertFalse(pay.isFinishing());
        type(pay, R.id.edit_old_pwd, "123456");
        click(pay.findViewById(R.id.btn_commit));
        assertEquals("修改成功", lastToast());
        assertEquals("222222", J.s(server.store().user("13800000001"), "pay_pwd"));
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCode() {
        loginAs("13800000001");
        PayPasswordActivity pay = payPassword(2);
        // The forget link switches the form to SMS mode and shows the logged-in user's number.
        click(pay.findViewById(R.id.tv_forget_pwd));
        assertEquals("13800000001", text(pay, R.id.tv_mobile));
        click(pay.findViewById(R.id.tv_send_code));
        assertFalse(pay.findViewById(R.id.tv_send_code).isEnabled());
        String code = server.store().smsCode("13800000001");
        type(pay, R.id.edit_pwd, "444444");
        type(pay, R.id.edit_confirm_new_pwd, "444444");
        // Submitting with no code is refused before any code check. A wrong code is then rejected
        // before the real one succeeds.
        click(pay.findViewById(R.id.btn_commit));
        assertEquals("请输入验证码", lastToast());
        type(pay, R.id.edit_code, "000000".equals(code) ? "111111" : "000000");
        click(pay.findViewById(R.id.btn_commit));
        assertEquals("验证码错误", lastToast());
        type(pay, R.id.edit_code, code);
        click(pay.findViewById(R.id.btn_commit));
        assertEquals("修改成功", lastToast());
        assertEquals("444444", J.s(server.store().user("13800000001"), "pay_pwd"));
        assertEquals(2001, shadowOf(pay).getResultCode());

        // Type 3 opens directly in code mode, with no old-password field.
        PayPasswordActivity reset = payPassword(3); // as the asset transfer opens it
        assertEquals(View.VISIBLE, reset.findViewById(R.id.edit_code).getVisibility());
        assertEquals(View.GONE, reset.findViewById(R.id.edit_old_pwd).getVisibility());
    }

    // ---- forget login password (orphans, from their manifest entries) ----

    @Test
    public void forgetPasswordScreensOnlyCountDown() {
        // Both forget-password screens only run their send countdown: commit stores no code and
        // starts nothing.
        Context app = RuntimeEnvironment.getApplication();
        ForgetPwdActivity java = open(ForgetPwdActivity.class, new Intent(app, ForgetPwdActivity.class));
        TextView send = java.findViewById(R.id.tvSend);
        type(java, R.id.editMobile, "12345");
        click(send);
        // A five-digit number is rejected, so the send control stays enabled.
        assertTrue(send.isEnabled());
        type(java, R.id.editMobile, "13800000001");
        click(send);
        // Five seconds into a 60 s countdown the label shows 55. Another 56 s passes the 60 s mark
        // and restores the original text.
        idle(5);
        assertFalse(send.isEnabled());
        assertEquals("55秒后重发", send.getText().toString());
        click(java.findViewById(R.id.tvCommit));
        assertNull(server.store().smsCode("13800000001"));
        assertNull(shadowOf(java).getNextStartedActivity());
        idle(56);
        assertTrue(send.isEnabled());
        assertEquals("获取验证码", send.getText().toString());

        ForgetPwdActivityKt kt = open(ForgetPwdActivityKt.class, new Intent(app, ForgetPwdActivityKt.class));
        type(kt, R.id.editMobile, "13800000001");
        click(kt.findViewById(R.id.tvSend));
        click(kt.findViewById(R.id.tvCommit));
        // On the Kotlin screen, the send leaves the control enabled and stores no code, and commit
        // does not finish the screen.
        assertTrue(kt.findViewById(R.id.tvSend).isEnabled());
        assertNull(server.store().smsCode("13800000001"));
        assertFalse(kt.isFinishing());
    }

    // ---- profile ----

    @Test
    public void editTheNicknameFromTheAvatar() {
        loginAs("13800000001");
        HomeActivity home = launch();
        View mine = tab(home, 3);
        click(mine.findViewById(R.id.iv_avatar));
        MineInfoActivity info = next(home, MineInfoActivity.class);
        // The nickname field is prefilled from the preloaded user's record on the server.
        assertEquals("张三", text(info, R.id.et_nickname));
        type(info, R.id.et_nickname, "Tom");
        type(info, R.id.et_relation_phone, "13912345678");
        // Saving writes both fields to the server and finishes the screen. The extra settle below
        // lets the mine tab refresh to the new name.
        click(info.findViewById(R.id.btn_save));
        assertTrue(info.isFinishing());
        assertEquals("Tom", J.s(server.store().user("13800000001"), "nickname"));
        assertEquals("13912345678", J.s(server.store().user("13800000001"), "relation_phone"));
        settle();
        assertEquals("Tom", ((TextView) mine.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void anEmptyNicknameIsRefusedAndANewAvatarIsUploaded() throws Exception {
        loginAs("13800000001");
        MineInfoActivity info = open(MineInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), MineInfoActivity.class));
        // A single space counts as an empty nickname, so the save is refused and the server keeps
        // the old name.
        type(info, R.id.et_nickname, " ");
        click(info.findViewById(R.id.btn_save));
        assertEquals("请输入昵称", lastToast());
        assertEquals("张三", J.s(server.store().user("13800000001"), "nickname"));
        assertFalse(info.isFinishing());

        // Writes a small file that starts with the PNG signature bytes into the app's external
        // files directory. Tapping the avatar row is then expected to upload it.
        try (FileOutputStream out = new FileOutputStream(new File(info.getExternalFilesDir(null), "me.png"))) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        click(info.findViewById(R.id.ll_avatar));
        // Waits until the stub holds at least one uploaded blob and the latest dialog has closed.
        waitFor(() -> !server.store().blobs().isEmpty() && !ShadowDialog.getLatestDialog().isShowing());
        type(info, R.id.et_nickname, "张三");
        click(info.findViewById(R.id.btn_save));
        String head = J.s(server.store().user("13800000001"), "head");
        // After the save, the user's head value must carry the expected image prefix and name an
        // image the stub actually received.
        assertTrue(head, head.startsWith("https://pic.images.example/android/dami/") && server.store().uploaded(head));
    }
}
