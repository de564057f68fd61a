/*
 * Renders the login screen, the launcher Home with its Mine tab, the screens reached from Mine,
 * settings and the pay-password forms at a fixed phone configuration. It checks that the named
 * controls are tappable and, through onScreen, that each is wholly visible within Shots.HEIGHT.
 * home grants permissions, logs in, launches Home with a launcher intent, switches the bottom tab
 * and clears the started activities recorded during launch. tap gives two seconds of looper time
 * and a settle after the click, so lists filled after start appear in the shot. Several checks
 * compare the tops and bottoms of views in the same row or dialog to catch overlapping or stacked
 * layouts.
 */
package com.elvonia.winhighly.shots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvonia.winhighly.AppTestCase;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.ui.activity.*;
import com.elvonia.winhighly.ui.activity.common_center.ScanQRActivity;
import com.elvonia.winhighly.ui.activity.engineering.CommonEmptyActivity;
import com.elvonia.winhighly.ui.dialog.DaMiMessageDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The account, app shell and Mine screens drawn at phone size, their controls shown. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ShellScreensTest extends AppTestCase {

    private static final Application APP = RuntimeEnvironment.getApplication();

    /** The app from the launcher (location, camera and storage allowed), on bottom tab i. */
    private static HomeActivity home(String mobile, int tab) {
        // Granted before Home is built, so any permission check it makes while starting already
        // sees them.
        shadowOf(APP).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        loginAs(mobile);
        // setClassName with the application's own package makes the launcher-style intent resolve
        // to HomeActivity.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(APP.getPackageName(), HomeActivity.class.getName());
        // Built and set up by Robolectric directly rather than through open, so the launcher
        // intent is the one HomeActivity receives.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
        settle();
        // Clicks bottom-bar position tab; the tests use 1 for goods and 3 for Mine. settle runs
        // first so that the holder is laid out and not null.
        click(((RecyclerView) home.findViewById(R.id.rv_home_navigation)).findViewHolderForAdapterPosition(tab).itemView);
        // Clears anything started during launch so it is not left queued when a test's own tap is
        // checked.
        shadowOf(APP).clearNextStartedActivities();
        return home;
    }

    /** Taps the view and gives the activity it opened, its lists loaded, drawn. */
    private static <T extends Activity> T tap(Activity from, View view, Class<T> type, String shot) {
        click(view);
        T next = next(from, type);
        // Two seconds of main-looper time plus settle let requests started by the new screen
        // return and its lists fill before the shot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settle();
        Shots.draw(next, shot);
        return next;
    }

    private static <T extends Activity> T tap(Activity from, int id, Class<T> type, String shot) {
        return tap(from, from.findViewById(id), type, shot);
    }

    private static String text(Activity a, int id) {
        // Only for TextView ids; any other view type fails the cast.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Each view is tappable and wholly on the phone's screen (not cut by its parents nor pushed below them). */
    private static void onScreen(Activity a, int... ids) {
        Shots.assertTappable(a.getWindow().getDecorView(), ids);
        // After the combined tappable check, each id must also be wholly visible on its own. An id
        // that is not in the layout gives null and fails here.
        for (int id : ids) whole(a.findViewById(id));
    }

    private static void whole(View v) {
        Rect r = new Rect();
        // getGlobalVisibleRect is false when nothing shows. An equal visible height means no
        // parent clips the view vertically, and a bottom at or above Shots.HEIGHT means it is not
        // below the screen. Width is not compared, so side clipping passes. A 48px-high view
        // clipped to 30px fails, and the message names the view.
        assertTrue(v + " is cut", v.getGlobalVisibleRect(r) && r.height() == v.getHeight() && r.bottom <= Shots.HEIGHT);
    }

    @Test
    public void loginTicksTheAgreementAndShowsItsButtons() {
        LoginActivity login = open(LoginActivity.class, new Intent(APP, LoginActivity.class));
        Shots.draw(login, "login");
        onScreen(login, R.id.edit_phone, R.id.ll_check, R.id.iv_select, R.id.tv_hint, R.id.btn_login);
        assertEquals("获取验证码", texts(login.findViewById(R.id.btn_login)).get(0));
        ImageView tick = login.findViewById(R.id.iv_select);
        // The tick is compared through its drawable's ConstantState, so only a change of image
        // counts, not a redraw of the same one.
        Object unticked = tick.getDrawable().getConstantState();
        click(login.findViewById(R.id.ll_check));
        assertNotEquals(unticked, tick.getDrawable().getConstantState());
        ((TextView) login.findViewById(R.id.edit_phone)).setText("13900000009");
        // With a number entered, pressing the button must lead to the code step on the same
        // activity, whose send-code and number controls are then checked.
        click(login.findViewById(R.id.btn_login));
        Shots.draw(login, "login_code");
        onScreen(login, R.id.tv_send_code, R.id.tv_to_phone);
    }

    @Test
    public void homeTabsTheMineTabAndItsGridFitThePhone() {
        HomeActivity home = home("13800000002", 1); // every grid entry
        Shots.draw(home, "home_goods");
        onScreen(home, R.id.llSelectArea, R.id.ivCityIcon, R.id.tvSelectArea, R.id.rv_home_navigation, R.id.img_coupons);
        RecyclerView nav = home.findViewById(R.id.rv_home_navigation);
        // The bottom bar must be shorter than Shots.HEIGHT / 8, and the integer division rounds
        // that limit down.
        assertTrue("navigation " + nav.getHeight(), nav.getHeight() < Shots.HEIGHT / 8);

        click(nav.findViewHolderForAdapterPosition(3).itemView);
        RecyclerView grid = home.findViewById(R.id.recy_grid);
        // Waits for exactly eight grid children and for the last icon to load. Child 7 is then the
        // final entry, and whole() checks it against the screen bottom.
        waitFor(() -> grid.getChildCount() == 8 && ((ImageView) grid.getChildAt(7).findViewById(R.id.img_icon)).getDrawable() != null);
        Shots.draw(home, "home_mine");
        onScreen(home, R.id.iv_bar_qrcode, R.id.iv_bar_message, R.id.iv_bar_setting, R.id.iv_avatar, R.id.ll_follow,
                R.id.tv_follow_num, R.id.ll_collection, R.id.tv_collection_num, R.id.mine_experience_shop, R.id.mine_cart,
                R.id.mine_wallet, R.id.mine_order, R.id.ll_coupons, R.id.coupons_count, R.id.recy_grid);
        assertTrue(texts(home.findViewById(R.id.ll_follow)).contains("关注"));
        assertTrue(texts(home.findViewById(R.id.mine_wallet)).contains("钱包"));
        whole(grid.getChildAt(7));

        // The grid is addressed by child index, which matches adapter position only while the
        // whole grid is attached, as the wait above ensured.
        TeamHeaderActivity team = tap(home, grid.getChildAt(2), TeamHeaderActivity.class, "team_header"); // 团长管理
        onScreen(team, R.id.tv_head_income);
        tap(home, grid.getChildAt(4), CommonEmptyActivity.class, "data_centre");
        click(grid.getChildAt(6)); // 分享中心
        // This entry opens a dialog rather than an activity, so the latest dialog is drawn and its
        // share buttons are checked.
        View share = Shots.draw(ShadowDialog.getLatestDialog(), "share_dialog");
        Shots.assertTappable(share, R.id.tv_share_wechat, R.id.tv_share_moments, R.id.tv_share_copy, R.id.tv_share_cancel);
    }

    @Test
    public void theMineTabsScreensShowTheirControls() {
        HomeActivity home = home("13800000001", 3);
        RecyclerView notices = tap(home, R.id.iv_bar_message, NotificationMsgtActivity.class, "notices").findViewById(R.id.recyclerview);
        ImageView dot = notices.getChildAt(0).findViewById(R.id.ivPot);
        // The unread dot must be visible and have an image.
        assertTrue(dot.isShown() && dot.getDrawable() != null);
        View title = notices.getChildAt(0).findViewById(R.id.tvMsgTitle); // the dot sits on its own row's title line
        // The dot must share its parent with the title and overlap the title vertically.
        assertTrue(dot.getParent() == title.getParent() && dot.getTop() < title.getBottom() && title.getTop() < dot.getBottom());
        View follow = ((RecyclerView) tap(home, R.id.ll_follow, MyAttentionActivity.class, "attention").findViewById(R.id.recyclerview)).getChildAt(0);
        Shots.assertTappable(follow, R.id.tvAttention);
        View icon = follow.findViewById(R.id.iv_icon), unfollow = follow.findViewById(R.id.tvAttention); // 取消关注 beside its avatar
        // The two views overlap vertically when each one's top is above the other's bottom; the
        // follow button below its avatar would fail this.
        assertTrue(unfollow.getTop() < icon.getBottom() && icon.getTop() < unfollow.getBottom());
        onScreen(tap(home, R.id.ll_collection, CollectionActivity.class, "collection"), R.id.rb1, R.id.rb2, R.id.rb3, R.id.rb4);
        onScreen(tap(home, R.id.iv_avatar, MineInfoActivity.class, "mine_info"), R.id.ll_avatar, R.id.iv_avatar, R.id.btn_save);
        ScanQRActivity scan = tap(home, R.id.iv_bar_qrcode, ScanQRActivity.class, "scan");
        onScreen(scan, R.id.light_image, R.id.from_image);
        // The torch and album labels must differ, which catches both labels showing the same text.
        assertNotEquals(text(scan, R.id.light_image), text(scan, R.id.from_image));

        // Settings is reached from Home, and About is then tapped from Settings, one level deeper.
        SettingActivity settings = tap(home, R.id.iv_bar_setting, SettingActivity.class, "settings");
        onScreen(settings, R.id.sb_pay_pwd_manager, R.id.sb_clear_cache, R.id.sb_check_version, R.id.sb_about, R.id.btn_logout);
        assertTrue(texts(settings.findViewById(R.id.sb_about)).contains("关于我们"));
        onScreen(tap(settings, R.id.sb_about, AboutActivity.class, "about"), R.id.sb_mobile, R.id.sb_email, R.id.sb_url, R.id.sb_the_public);
        click(settings.findViewById(R.id.btn_logout));
        // Logout asks for confirmation in a dialog before anything else happens, and that dialog
        // must offer both confirm and cancel.
        Shots.assertTappable(Shots.draw(ShadowDialog.getLatestDialog(), "logout_dialog"), R.id.btn_confirm, R.id.btn_cancel);
        // as the cancel-order confirm builds it: the buttons keep the layout's words
        new DaMiMessageDialog.Builder(settings).setTitle("你是否确认取消订单？若商品已出库， 则无法取消哦").show();
        View dialog = Shots.draw(ShadowDialog.getLatestDialog(), "message_dialog");
        Shots.assertTappable(dialog, R.id.btn_confirm, R.id.btn_cancel);
        // side by side under the message, on a card narrower than the screen
        assertEquals(dialog.findViewById(R.id.btn_cancel).getTop(), dialog.findViewById(R.id.btn_confirm).getTop());
        // The width checked belongs to the title's parent, the card, and it must be under
        // Shots.WIDTH.
        assertTrue(((View) dialog.findViewById(R.id.tv_title).getParent()).getWidth() < Shots.WIDTH);
        assertEquals("确定", ((TextView) dialog.findViewById(R.id.btn_confirm)).getText().toString());
        assertEquals("取消", ((TextView) dialog.findViewById(R.id.btn_cancel)).getText().toString());

        // Both of these screens are opened directly, and only their shots are taken.
        Shots.draw(open(SwitchAddressActivity.class, new Intent(APP, SwitchAddressActivity.class)), "switch_area");
        // The account changes just before the map screen opens, so that screen starts under the
        // third account.
        loginAs("13800000003"); // no community yet
        Shots.draw(open(BindCommunityMapActivity.class, new Intent(APP, BindCommunityMapActivity.class)), "bind_community");
    }

    @Test
    public void payPasswordShowsOnlyTheFieldsOfItsTypeAndForgetPasswordHasItsWords() {
        loginAs("13800000001");
        // Row type-1 lists what that type must show. Its last entry, btn_commit, is outside the
        // counted set below, so each row's length minus one is the number of counted fields that
        // should be visible.
        int[][] shown = {{R.id.edit_pwd, R.id.edit_confirm_new_pwd, R.id.btn_commit},
                {R.id.edit_old_pwd, R.id.edit_new_pwd, R.id.edit_confirm_new_pwd, R.id.tv_forget_pwd, R.id.btn_commit},
                {R.id.edit_pwd, R.id.edit_confirm_new_pwd, R.id.tv_mobile, R.id.edit_code, R.id.tv_send_code, R.id.btn_commit}};
        for (int type = 1; type <= 3; type++) {
            PayPasswordActivity pay = open(PayPasswordActivity.class, new Intent(APP, PayPasswordActivity.class).putExtra("type", type));
            Shots.draw(pay, "pay_password_" + type);
            onScreen(pay, shown[type - 1]);
            int all = 0;
            for (int id : new int[]{R.id.edit_pwd, R.id.edit_confirm_new_pwd, R.id.edit_old_pwd, R.id.edit_new_pwd,
                    R.id.tv_forget_pwd, R.id.tv_mobile, R.id.edit_code, R.id.tv_send_code}) {
                // Counts how many of the eight type-dependent fields are shown. For type 2 the
                // expected count is 4 (old, new, confirm and forget), so one extra visible field
                // breaks the equality.
                all += pay.findViewById(id).isShown() ? 1 : 0;
            }
            assertEquals("type " + type, shown[type - 1].length - 1, all);
        }

        // Opened directly under the account that is still logged in from the start of the test.
        ForgetPwdActivity forget = open(ForgetPwdActivity.class, new Intent(APP, ForgetPwdActivity.class));
        Shots.draw(forget, "forget_pwd");
        onScreen(forget, R.id.editMobile, R.id.editCode, R.id.tvSend, R.id.tvCommit);
        assertEquals("获取验证码", text(forget, R.id.tvSend));
        // texts(...).get(0) takes the first string found under the view, which must be the submit
        // label.
        assertEquals("提交", texts(forget.findViewById(R.id.tvCommit)).get(0));
    }
}
