/*
 * Checks the wallet and withdrawal, team head income, experience shop, live broadcast and VIP
 * screens at a fixed phone configuration. Each test logs in as a particular mobile number and
 * opens screens directly or through taps. pass idles the main looper and settles in several
 * rounds, and start, draw and dialog each run it before they act. Selection is read through shown,
 * which compares the displayed drawable's state object before and after a click, so a changed icon
 * is detected without knowing which drawable is which.
 */
package com.elvonia.winhighly.shots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvonia.winhighly.AppTestCase;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.ui.activity.*;
import com.elvonia.winhighly.ui.activity.member.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Wallet, withdraw, head income, experience shop, live and VIP screens at phone size. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ShopScreensTest extends AppTestCase {

    private static <T extends Activity> T start(String mobile, Class<T> type) {
        // Login comes before open so the screen starts under that account.
        loginAs(mobile);
        T a = open(type, new Intent(RuntimeEnvironment.getApplication(), type));
        pass();
        return a;
    }

    /** Lets pull-to-refresh animations and the calls they start finish. */
    private static void pass() {
        // Three rounds of 600 ms idle plus settle give 1.8 s of looper time in all. Work posted
        // during one round is run by the next.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            settle();
        }
    }

    private static View draw(Activity a, String name) {
        pass();
        return Shots.draw(a, name);
    }

    private static Dialog dialog(String name) {
        // Runs pass first so a dialog opened by the previous click is already showing, then draws
        // the latest dialog.
        pass();
        Dialog d = ShadowDialog.getLatestDialog();
        Shots.draw(d, name);
        return d;
    }

    private static View row(View root, int list) {
        // getChildAt(0) is the top attached child, which is the first visible row and not
        // necessarily adapter position 0; it is null when the list shows no rows.
        return ((RecyclerView) root.findViewById(list)).getChildAt(0);
    }

    private static String text(View root, int id) {
        // Joins every string that texts returns for the view with no separator, so a label split
        // over several views still compares to one string, such as "提现".
        return String.join("", texts(root.findViewById(id)));
    }

    /** What the image shows now (a selector's current item). */
    private static Object shown(View root, int id) {
        ImageView v = root.findViewById(id);
        // getCurrent gives the active child of a state-list drawable, and any other drawable gives
        // itself.
        return v.getDrawable().getCurrent().getConstantState();
    }

    @Test
    public void walletWithdrawAndHeadIncome() {
        MyWalletActivityKt wallet = start("13800000001", MyWalletActivityKt.class);
        View w = draw(wallet, "wallet");
        Shots.assertTappable(w, R.id.tvWithDrawal);
        assertEquals("提现", text(w, R.id.tvWithDrawal));

        click(wallet.findViewById(R.id.tvWithDrawal));
        WithDrawalActivityKt withdraw = next(wallet, WithDrawalActivityKt.class);
        View d = draw(withdraw, "withdraw");
        Shots.assertTappable(d, R.id.tv_all_out, R.id.ll_pay_wx, R.id.ll_pay_ali, R.id.img_wx_pay, R.id.img_ali_pay,
                R.id.ll_check, R.id.iv_select, R.id.btn_withdrawl);
        assertEquals("提现", text(d, R.id.btn_withdrawl));
        // assertNotSame compares object identity. The WeChat and Alipay icons must show different
        // states to begin with, and after the taps both the WeChat icon and the tick must have
        // changed state object.
        Object wx = shown(d, R.id.img_wx_pay), unticked = shown(d, R.id.iv_select);
        assertNotSame(wx, shown(d, R.id.img_ali_pay)); // Alipay is the default
        click(withdraw.findViewById(R.id.ll_pay_wx));
        click(withdraw.findViewById(R.id.ll_check));
        assertNotSame(wx, shown(d, R.id.img_wx_pay));
        assertNotSame(unticked, shown(d, R.id.iv_select));
        Shots.draw(withdraw, "withdraw_ticked");

        // Each screen is opened through start under the second account, with its own login.
        View team = draw(start("13800000002", TeamHeaderActivity.class), "team_header");
        Shots.assertTappable(team, R.id.tv_head_income);
        draw(start("13800000002", HeadIncomeActivityKt.class), "head_income");
    }

    @Test
    public void experienceShopScreens() {
        loginAs("13800000001");
        Intent hubIntent = new Intent(RuntimeEnvironment.getApplication(), ExperienceShopCenterActivity.class)
                .putExtra("exStatus", "-1");
        View hub = draw(open(ExperienceShopCenterActivity.class, hubIntent), "shop_hub");
        Shots.assertTappable(hub, R.id.cl_apply_exper_shop, R.id.cl_exper_goods_manage, R.id.cl_exper_shop_manage);

        ApplyExpericeShopActivity form = start("13800000001", ApplyExpericeShopActivity.class);
        View f = draw(form, "shop_apply");
        Shots.assertTappable(f, R.id.iv_add, R.id.et_address, R.id.tvSelectGoods, R.id.btn_open);
        // The first row of the picture list must offer its own add button, separate from the one
        // the form itself shows.
        Shots.assertTappable(row(f, R.id.mRecyclerView), R.id.iv_add);
        assertEquals("提交申请", text(f, R.id.btn_open));
        click(form.findViewById(R.id.tvSelectGoods));
        Dialog goods = dialog("shop_apply_goods");
        View pick = goods.getWindow().getDecorView();
        assertTrue(((View) pick.findViewById(R.id.tvOk).getParent()).getBackground() != null); // its own sheet, not the page
        Shots.assertTappable(pick, R.id.tvOk, R.id.tvCancel);
        View first = row(pick, R.id.rvRelationRecyclerView);
        Shots.assertTappable(first, R.id.iv_select);
        Object off = shown(first, R.id.iv_select);
        click(first);
        // The row is fetched again after the click, so the check reads the view that is attached
        // at the top at that point.
        assertNotSame(off, shown(row(pick, R.id.rvRelationRecyclerView), R.id.iv_select));
        goods.dismiss();

        // Two accounts reach the same status screen, but the button reads 重新申请 for one and 返回 for
        // the other. The label therefore follows the account's application state.
        View rejected = draw(start("13800000005", ExpericeShopStatusActivity.class), "shop_status_rejected");
        Shots.assertTappable(rejected, R.id.btn_back);
        assertEquals("重新申请", text(rejected, R.id.btn_back));
        View review = draw(start("13800000003", ExpericeShopStatusActivity.class), "shop_status_review");
        assertEquals("返回", text(review, R.id.btn_back));

        View manager = draw(start("13800000004", ExpericeShopManagerActivity.class), "shop_manager");
        Shots.assertTappable(row(manager, R.id.recyclerview), R.id.tv_confirm);
        TextView apply = row(manager, R.id.recyclerview).findViewById(R.id.tv_confirm); // white on the dark button, finger-high
        // 0xFFFFFFFF is opaque white. The height bound is 40dp converted by density, which is
        // 120px at xxhdpi's density of 3.
        assertTrue(apply.getCurrentTextColor() == 0xFFFFFFFF && apply.getHeight() >= 40 * apply.getResources().getDisplayMetrics().density);
        View mine = draw(start("13800000002", MyExperienceShopActivity.class), "shop_stock");
        Shots.assertTappable(row(mine, R.id.recy_goods), R.id.counter_view);
    }

    @Test
    public void liveScreens() {
        // The first live row must carry a tappable delete control.
        View lives = draw(start("13800000002", DirectBroadcastManageActivity.class), "live_manage");
        Shots.assertTappable(row(lives, R.id.recyclerViewLive), R.id.tvDelete);

        CreateDirectBroadcastActivity form = start("13800000002", CreateDirectBroadcastActivity.class);
        View f = draw(form, "live_create");
        Shots.assertTappable(f, R.id.iv_add, R.id.et_live_title, R.id.ll_type_live, R.id.ll_type_works, R.id.iv_select_live,
                R.id.iv_select_works, R.id.et_live_url, R.id.tvSelectStartTime, R.id.tvSelectEndTime, R.id.tvLiveSelectGoods,
                R.id.btn_open);
        assertEquals("发布", text(f, R.id.btn_open));
        assertEquals("创建直播", form.getTitleBar().getTitle().toString());
        assertEquals("选择时间", text(f, R.id.tvSelectStartTime)); // the words the time check reads
        assertEquals("选择时间", text(f, R.id.tvSelectEndTime));
        // Live and works start in different selection states.
        assertNotSame(shown(f, R.id.iv_select_live), shown(f, R.id.iv_select_works));
        click(form.findViewById(R.id.tvLiveSelectGoods));
        View pick = dialog("live_create_goods").getWindow().getDecorView();
        Shots.assertTappable(pick, R.id.tvOk, R.id.tvCancel);
        Shots.assertTappable(row(pick, R.id.rvRelationRecyclerView), R.id.iv_select);
    }

    @Test
    public void vipScreens() {
        VipMemberActivity vip = start("13800000001", VipMemberActivity.class);
        View v = draw(vip, "vip");
        Shots.assertTappable(v, R.id.ll_check, R.id.iv_select, R.id.ll_open_now, R.id.ll_rice, R.id.ll_data, R.id.ll_legal,
                R.id.tv_activ_card, R.id.home_banner, R.id.rv_legal);
        // The banner must be shorter than a third of Shots.HEIGHT, and the integer division rounds
        // that limit down.
        assertTrue(v.findViewById(R.id.home_banner).getHeight() < Shots.HEIGHT / 3);
        assertTrue(texts(v.findViewById(R.id.title)).contains("MI会员"));
        Object unticked = shown(v, R.id.iv_select);
        click(vip.findViewById(R.id.ll_check));
        // The tick's state object must change after ll_check is clicked.
        assertNotSame(unticked, shown(v, R.id.iv_select));

        click(row(v, R.id.rv_legal));
        Dialog legal = dialog("vip_legal");
        Shots.assertTappable(legal.getWindow().getDecorView(), R.id.img_close);
        // The close button's parent must have a background of its own.
        assertTrue(((View) legal.findViewById(R.id.img_close).getParent()).getBackground() != null); // its own card, not the page
        legal.dismiss();

        // Each tile below is tapped on the VIP activity itself and must open its own screen. The
        // data screen goes one step deeper, to the team list.
        click(vip.findViewById(R.id.tv_activ_card));
        View act = draw(next(vip, ActivateMemberActivity.class), "vip_activate");
        Shots.assertTappable(act, R.id.etActivCode, R.id.ll_check, R.id.iv_select, R.id.btn_active, R.id.btn_active_now);
        assertEquals("立即激活", text(act, R.id.btn_active));
        assertEquals("请输入激活码", ((TextView) act.findViewById(R.id.etActivCode)).getHint().toString());

        click(vip.findViewById(R.id.ll_data));
        DataManagementActivity data = next(vip, DataManagementActivity.class);
        Shots.assertTappable(draw(data, "vip_data"), R.id.cl_my_team);
        click(data.findViewById(R.id.cl_my_team));
        draw(next(data, MyTeamListActivity.class), "vip_team");
        click(vip.findViewById(R.id.ll_rice));
        draw(next(vip, RiceGrainDetailsActivity.class), "vip_rice");
        click(vip.findViewById(R.id.ll_legal));
        draw(next(vip, EquityManageActivity.class), "vip_rights");

        // the unused TestFragment's layout (no screen hosts it): its controls have a size
        View test = Shots.draw(LayoutInflater.from(vip).inflate(R.layout.fragment_vip_test, null), "vip_test_layout");
        // A width and a height above zero show that each control was measured and laid out with
        // some size.
        for (int id : new int[]{R.id.ll_rice, R.id.ll_data, R.id.ll_legal, R.id.ll_open_now, R.id.ll_check, R.id.iv_select}) {
            assertTrue(test.findViewById(id).getHeight() > 0 && test.findViewById(id).getWidth() > 0);
        }
    }
}
