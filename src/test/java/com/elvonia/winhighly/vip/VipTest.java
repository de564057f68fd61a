/*
 * Checks the membership screen and the screens it leads to against the test server's store. Each
 * test logs in one mobile, opens the membership page directly and taps through, comparing texts,
 * toasts and dialogs with what the store holds. Store reads confirm that refused payments and
 * activation codes leave the member level at V1. Lists are read by laying each RecyclerView out
 * very tall and collecting every child row's texts. Paged lists need flush so the refresh layout's
 * delayed work, and the load it starts, both run.
 */
package com.elvonia.winhighly.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvonia.winhighly.AppTestCase;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.ui.activity.VipMemberActivity;
import com.elvonia.winhighly.ui.activity.member.ActivateMemberActivity;
import com.elvonia.winhighly.ui.activity.member.DataManagementActivity;
import com.elvonia.winhighly.ui.activity.member.EquityManageActivity;
import com.elvonia.winhighly.ui.activity.member.MyTeamListActivity;
import com.elvonia.winhighly.ui.activity.member.RiceGrainDetailsActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.J;

/** The membership page (no screen opens it: started from its manifest entry), buying, codes, records. */
public class VipTest extends AppTestCase {

    /**
     * Reminder shown when buying or activating without the agreement ticked; it is compared in
     * full.
     */
    private static final String AGREE = "请先勾选 我已阅读并同意《大米会员购买及使用规则》及《隐私协议》";

    private static VipMemberActivity vipPage() {
        // Logging in before opening makes the page's first load be for this member.
        loginAs("13800000001");
        return open(VipMemberActivity.class, new Intent(RuntimeEnvironment.getApplication(), VipMemberActivity.class));
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Lets the refresh layout's animation run, then the call it starts. */
    private static void flush() {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            settle();
        }
    }

    /** The texts of each row the list shows. */
    private static List<List<String>> rows(RecyclerView rv) {
        // An exact 100000-pixel height makes every row a child, so getChildCount covers the whole
        // list rather than one screen's worth.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 100000);
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) out.add(texts(rv.getChildAt(i)));
        return out;
    }

    /** The latest toast's text, also for toasts shown with a custom view (blankj ToastUtils). */
    private static String toast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        // A toast with a custom view is read from that view's texts joined with no separator. A
        // toast with no view, or a view with no texts, falls back to lastToast().
        if (t != null && t.getView() != null) {
            List<String> shown = texts(t.getView());
            if (!shown.isEmpty()) return String.join("", shown);
        }
        return lastToast();
    }

    private static String instructions() {
        // Read from the store's sysParams, so the check follows whatever instruction text the
        // server holds.
        return J.s(server.store().data.getAsJsonObject("sysParams"), "exchange_instructions");
    }

    private static <T extends View> T inDialog(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails unless the newest dialog is still showing; with no dialog at all, the isShowing
        // call throws.
        assertTrue(d.isShowing());
        return d.findViewById(id);
    }

    @Test
    public void memberPageShowsTheCardsAndBuyingIsNeverPaid() {
        VipMemberActivity vip = vipPage();
        assertEquals("张三", text(vip, R.id.tvName));
        assertEquals("500.00", text(vip, R.id.tvRiceGrain));
        assertEquals("¥99.00", text(vip, R.id.tvOpenPrice));
        assertEquals("继续充值", text(vip, R.id.tvOpenBtnDes)); // V1 is the first card
        assertEquals(View.VISIBLE, vip.findViewById(R.id.cl_manage_center).getVisibility());
        assertEquals(View.GONE, vip.findViewById(R.id.cl_legal_des).getVisibility());
        List<List<String>> rights = rows(vip.findViewById(R.id.rv_legal));
        assertEquals(List.of("购物折扣", "全场98折"), rights.get(0));
        // The rights list must hold exactly two rows.
        assertEquals(2, rights.size());

        // a right opens the LegalDialog with its two texts
        click(((RecyclerView) vip.findViewById(R.id.rv_legal)).getChildAt(1));
        assertEquals("推荐奖励1.2倍", ((TextView) inDialog(R.id.tvContentTitle)).getText().toString());
        assertEquals("实时到账", ((TextView) inDialog(R.id.tvContent)).getText().toString());
        click(inDialog(R.id.img_close));

        // tick the agreement, 立即开通, WeChat: the stand-in answers not paid, the level stays
        click(vip.findViewById(R.id.ll_check));
        click(vip.findViewById(R.id.ll_open_now));
        // The pay dialog must show the page's price before confirming.
        assertTrue(((TextView) inDialog(R.id.tv_pay_money)).getText().toString().contains("99.00"));
        click(inDialog(R.id.btn_pay_confirm));
        assertEquals("微信支付未完成，会员未开通", lastToast());
        // The dialog is opened again and the other payment radio picked for the second refusal.
        // After both refusals, the store and the page still show V1.
        click(vip.findViewById(R.id.ll_open_now));
        ((RadioButton) inDialog(R.id.rb_pay_alipay)).setChecked(true);
        click(inDialog(R.id.btn_pay_confirm));
        assertEquals("支付宝支付未完成，会员未开通", lastToast());
        assertEquals("V1", J.s(server.store().user("13800000001"), "rice_level"));
        assertEquals("继续充值", text(vip, R.id.tvOpenBtnDes));
    }

    @Test
    public void buyingNeedsTheAgreementTicked() {
        VipMemberActivity vip = vipPage();
        click(vip.findViewById(R.id.ll_open_now));
        assertEquals(AGREE, toast());
        // No dialog may be showing; the null check lets the test pass when none was ever created.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // ticking twice unticks it again
        click(vip.findViewById(R.id.ll_check));
        click(vip.findViewById(R.id.ll_check));
        // After two ticks the agreement is unticked again, so the reminder repeats.
        click(vip.findViewById(R.id.ll_open_now));
        assertEquals(AGREE, toast());
    }

    @Test
    public void everyActivationCodeIsRefusedWithTheServersMessage() {
        VipMemberActivity vip = vipPage();
        click(vip.findViewById(R.id.tv_activ_card));
        ActivateMemberActivity act = next(vip, ActivateMemberActivity.class);
        assertEquals(instructions(), text(act, R.id.tv_exchange_instruction));

        // An empty code is refused before the agreement is checked. With a code but no tick, the
        // agreement reminder comes next. Only with both set does the request reach the server,
        // whose refusal text is shown.
        click(act.findViewById(R.id.btn_active));
        assertEquals("请输入激活码", lastToast());
        ((EditText) act.findViewById(R.id.etActivCode)).setText("XYZ-2024");
        click(act.findViewById(R.id.btn_active));
        assertEquals(AGREE, toast());

        click(act.findViewById(R.id.iv_select));
        click(act.findViewById(R.id.btn_active));
        assertEquals("激活码无效或已被使用", lastToast());
        // The screen stays open after a refusal, and the stored level is unchanged.
        assertFalse(act.isFinishing());
        assertEquals("V1", J.s(server.store().user("13800000001"), "rice_level"));
    }

    @Test
    public void riceRecordsPageTwentyAtATime() {
        // Adds 25 records for user 1 before the page opens, enough to need a second page when 20
        // load at a time.
        for (int i = 0; i < 25; i++) {
            server.store().table("riceRecords").add(J.o("user_id", 1, "type", 1, "title", "奖励" + i, "money", "+1.00",
                    "types", "1", "ctime", "2024-07-01 10:00:00"));
        }
        VipMemberActivity vip = vipPage();
        click(vip.findViewById(R.id.ll_rice));
        RiceGrainDetailsActivity rice = next(vip, RiceGrainDetailsActivity.class);
        flush();
        RecyclerView list = rice.findViewById(R.id.recyclerview);
        // The first page holds 20 of the rows.
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("奖励24", rows(list).get(0).get(0)); // newest first
        ((SmartRefreshLayout) rice.findViewById(R.id.mRiceSmartRefreshLayout)).autoLoadMore();
        flush();
        // 27 is the 25 rows added above plus two more the store returns for this user, one of them
        // the -10.00 deduction checked next.
        assertEquals(27, list.getAdapter().getItemCount());
        assertTrue(rows(list).stream().anyMatch(r -> r.contains("下单抵扣") && r.contains("-10.00")));
    }

    @Test
    public void memberDataLeadsToTheTeamAndTheRightsListTheLevelsRights() {
        VipMemberActivity vip = vipPage();
        click(vip.findViewById(R.id.ll_data));
        DataManagementActivity data = next(vip, DataManagementActivity.class);
        assertEquals("V1", text(data, R.id.tvMemberLevel));
        // Team size 1 and the inviter's name come from the store's profile of this member.
        assertEquals("1", text(data, R.id.tvMyTeam));
        assertEquals("李四", text(data, R.id.tvInviteName));

        click(data.findViewById(R.id.cl_my_team));
        MyTeamListActivity team = next(data, MyTeamListActivity.class);
        flush();
        List<List<String>> members = rows(team.findViewById(R.id.recyclerview));
        assertEquals(1, members.size());
        // The single team row must show the member's name and the masked mobile.
        assertTrue(members.get(0).containsAll(List.of("王五", "138****0003")));

        // The rights page is reached from the membership page again, which is still alive after
        // the team screens.
        click(vip.findViewById(R.id.ll_legal));
        EquityManageActivity rights = next(vip, EquityManageActivity.class);
        flush();
        assertEquals(instructions(), text(rights, R.id.tv_exchange_instruction));
        List<List<String>> list = rows(rights.findViewById(R.id.recyclerview));
        assertEquals(2, list.size());
        assertTrue(list.get(0).contains("购物折扣"));
    }
}
