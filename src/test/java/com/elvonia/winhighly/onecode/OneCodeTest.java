/*
 * Robolectric tests that drive the goods-code screens end to end against the stub server: applying
 * for a code in two steps, listing one's products, managing code batches and buying new ones. Each
 * test logs in, opens a screen either by tapping through the home tab or directly with an intent,
 * and then acts on views through the shared helpers. Assertions check both what is shown and what
 * the server's store holds afterwards. Results from child screens are never routed automatically,
 * so the tests fetch each request with asked() and deliver the reply with receiveResult().
 */
package com.elvonia.winhighly.onecode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elvonia.widget.richtext.RichTextEditor;
import com.elvonia.winhighly.AppTestCase;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.ui.activity.HomeActivity;
import com.elvonia.winhighly.ui.activity.MerchantCenterActivity;
import com.elvonia.winhighly.ui.activity.engineering.EngineeringNewHomeActivity;
import com.elvonia.winhighly.ui.activity.thingyard.AddRedEnvelopeActivity;
import com.elvonia.winhighly.ui.activity.thingyard.IssueDetailActivity;
import com.elvonia.winhighly.ui.activity.thingyard.OneThingAYardApplyActivity;
import com.elvonia.winhighly.ui.activity.thingyard.ProductListActivity;
import com.elvonia.winhighly.ui.activity.thingyard.RedEnvelopeManagerActivity;
import com.elvonia.winhighly.ui.activity.thingyard.RichTextSubmitActivity;
import com.elvonia.winhighly.ui.activity.thingyard.ThingAYardApplyResultActivity;
import com.elvonia.winhighly.ui.activity.thingyard.TwoThingAYardApplyActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.J;

/** Apply for a one-thing-one-code, my products, manage and create code batches. */
public class OneCodeTest extends AppTestCase {


    /**
     * The application Robolectric runs for the test, used for intents and system services.
     */
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Throws ClassCastException if the id is not a TextView and NullPointerException if the view
     * is absent.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /**
     * Measures and lays out at a fixed 1080 wide and 100000 tall so that every row of the short
     * lists here gets bound; otherwise RecyclerView has no view holders to find.
     */
    private static RecyclerView laidOut(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 100000);
        return rv;
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position with no bound row, so asking
     * past the last laid-out row ends in a NullPointerException.
     */
    private static View row(RecyclerView rv, int position) {
        return laidOut(rv).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Fails the test unless a dialog has been created and is still showing; the latest one is
     * returned, so an older dialog behind it cannot be reached.
     */
    private static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing());
        return d;
    }

    /**
     * Advances the main looper clock by 600 ms so work posted with delays up to that long runs
     * before the next tap.
     */
    private static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Lets refresh-layout animations run, then the calls they start. */
    private static void flush() {
        // Three rounds of one second each, with settle() after each round, so work started by the
        // previous round also gets to run.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            settle();
        }
    }

    /**
     * getPrimaryClip() is null when nothing was copied, which makes this throw instead of
     * returning an empty string.
     */
    private static String clipboard() {
        ClipboardManager cm = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * Creates the public Pictures directory if needed and writes a file with the given name there;
     * the apply tests call this before opening the screen.
     */
    private static void fileOnDevice(String name) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            // A short fixed byte sequence is written, nothing more.
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 5, 5, 5, (byte) 0xFF, (byte) 0xD9});
        }
    }

    /** Sets the date wheels of the picker dialog, then 确定. */
    private static void pickDate(int... ymd) {
        // The wheels are found depth first, so ymd[i] goes to the i-th NumberPicker in the
        // dialog's view tree.
        View root = dialog().getWindow().getDecorView();
        List<View> wheels = find(root, NumberPicker.class);
        for (int i = 0; i < ymd.length; i++) {
            NumberPicker w = (NumberPicker) wheels.get(i);
            int old = w.getValue();
            // NumberPicker.setValue does not notify its listener, so the listener is called by
            // hand with the old and new values to update the picker's selection.
            w.setValue(ymd[i]);
            shadowOf(w).getOnValueChangeListener().onValueChange(w, old, ymd[i]);
        }
        // Every TextView reading 确定 is clicked; the dialog is expected to hold just one.
        for (View t : find(root, TextView.class)) {
            if ("确定".contentEquals(((TextView) t).getText())) click(t);
        }
    }

    /**
     * Pre-order depth-first search that includes the root itself when it matches; returns an empty
     * list when nothing matches.
     */
    private static List<View> find(View root, Class<?> type) {
        List<View> out = new ArrayList<>();
        if (type.isInstance(root)) out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(find(((ViewGroup) root).getChildAt(i), type));
        }
        return out;
    }

    /**
     * Looks up the test user's holding of one asset in the store; returns 0 when the user has no
     * row for it, which cannot be told apart from a zero balance.
     */
    private static double asset(String assetId) {
        for (JsonObject a : server.store().rows("userAssets", "mobile", "13800000001")) {
            if (J.s(a, "asset_id").equals(assetId)) return J.n(a, "quantity");
        }
        return 0;
    }

    /** Like next(), past the permission requests the home tabs leave behind. */
    private static <T extends Activity> T go(Activity from, Class<T> type) {
        // Peeks without consuming, drops each started intent that has no component, and stops at
        // the first one that names a class, which next() then consumes.
        Intent i = shadowOf(from).peekNextStartedActivity();
        while (i != null && i.getComponent() == null) {
            shadowOf(from).getNextStartedActivity();
            i = shadowOf(from).peekNextStartedActivity();
        }
        return next(from, type);
    }

    /** Starts the activity the caller asked a result of, and returns the request. */
    private static ShadowActivity.IntentForResult asked(Activity from, Class<?> type) {
        // Consumes the next start-for-result and fails unless it targets the expected class; the
        // intent and request code are kept for receiveResult.
        ShadowActivity.IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), r.intent.getComponent().getClassName());
        return r;
    }

    /** Mine tab ▸ 商家中心 ▸ 工程 ▸ 一物一码. */
    private static OneThingAYardApplyActivity applyScreen() {
        // The launcher intent is built as the system would, so the home activity starts as the
        // entry screen.
        loginAs("13800000001");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setClassName("com.elvonia.winhighly", HomeActivity.class.getName())).setup().get();
        settle();
        // Row 3 of the bottom navigation is the Mine tab, and row 0 of its grid opens the merchant
        // centre.
        row(home.findViewById(R.id.rv_home_navigation), 3).performClick();
        settle();
        row(home.findViewById(R.id.recy_grid), 0).performClick();
        settle();
        MerchantCenterActivity centre = next(home, MerchantCenterActivity.class);
        click(centre.findViewById(R.id.cl_engineering));
        EngineeringNewHomeActivity eh = next(centre, EngineeringNewHomeActivity.class);
        // pause() lets the new screen's delayed work finish before its entry is tapped.
        pause();
        click(eh.findViewById(R.id.cl_one_thing_a_yard));
        OneThingAYardApplyActivity one = go(eh, OneThingAYardApplyActivity.class);
        pause();
        return one;
    }

    /** The product the server made for the goods, null when none. */
    private static JsonObject productOf(int xgId) {
        // Products are keyed by the goods id they were made for.
        return server.store().find("omocProducts", "xg_id", xgId);
    }

    // ---- 74 apply ----

    @Test
    public void applyForAGoodsCodeInTwoStepsThenPreview() throws Exception {
        // Both files exist so the video, video-cover and shop-cover taps have something to upload.
        fileOnDevice("intro.mp4");
        fileOnDevice("show.jpg");
        OneThingAYardApplyActivity one = applyScreen();
        View sure = one.findViewById(R.id.btn_sure);
        // The send button starts disabled and stays so until every part below is filled in.
        assertTrue(!sure.isEnabled());
        click(one.findViewById(R.id.iv_upload_video));
        click(one.findViewById(R.id.iv_upload_video_pic));
        click(one.findViewById(R.id.iv_upload_shop_cover));
        click(one.findViewById(R.id.cl_select_goods));
        Dialog goods = dialog();
        RecyclerView done = goods.findViewById(R.id.recyclerview);
        // Only one goods row is offered in the picker.
        assertEquals(1, done.getAdapter().getItemCount()); // the only chained goods without a code page
        click(row(done, 0));
        click(goods.findViewById(R.id.tv_confirm));
        assertEquals("五常大米礼盒装", text(one, R.id.tv_select_goods));
        type(one, R.id.et_goods_params1, "产地：黑龙江五常");
        click(one.findViewById(R.id.cl_goods_intro));
        ShadowActivity.IntentForResult ask = asked(one, RichTextSubmitActivity.class);
        // The rich-text editor is started by hand from the requested intent; saving from its title
        // bar finishes it with a result.
        RichTextSubmitActivity rich = open(RichTextSubmitActivity.class, ask.intent);
        RichTextEditor editor = rich.findViewById(R.id.rich_text_editor);
        firstEdit(editor).setText("礼盒装稻花香，开盒即食。");
        click(rich.getTitleBar().getRightView());
        assertTrue(rich.isFinishing());
        // The editor's result is handed back to the apply screen, which then marks the
        // introduction as filled in.
        shadowOf(one).receiveResult(ask.intent, Activity.RESULT_OK, shadowOf(rich).getResultIntent());
        assertEquals(one.getString(R.string.str_filled_in), text(one, R.id.tv_goods_intro));
        click(one.findViewById(R.id.iv_take_photo)); // the certificates
        assertTrue(sure.isEnabled());
        click(sure);
        // Sending uploads files and creates the product asynchronously, so the test waits for the
        // store to gain the product for goods 3.
        waitFor(() -> productOf(3) != null);
        JsonObject p = productOf(3);
        // The stored video and image references must point at files the server actually received.
        assertTrue(server.store().uploaded(J.s(p, "cover_video")));
        assertTrue(server.store().uploaded(J.s(p, "show_img")));
        // The single parameter line is stored as a one-element JSON array.
        assertEquals("[\"产地：黑龙江五常\"]", p.get("parameter").toString());
        assertEquals("礼盒装稻花香，开盒即食。", J.s(p.getAsJsonObject("introduce").getAsJsonArray("list").get(0).getAsJsonObject(), "name"));

        // After the first step, the apply screen asks for step two as a result.
        TwoThingAYardApplyActivity two = open(TwoThingAYardApplyActivity.class, asked(one, TwoThingAYardApplyActivity.class).intent);
        // With no introduction of its own, step two opens a picker of existing introductions, and
        // choosing one fills the title and phone fields.
        Dialog intros = dialog(); // no introduction of its own yet: pick one of the company's
        click(row(intros.findViewById(R.id.recyclerview), 0));
        click(intros.findViewById(R.id.tv_confirm));
        assertEquals("五常真好农业", text(two, R.id.et_company_title));
        assertEquals("0571-88886666", text(two, R.id.edit_onclick));
        assertTrue(two.findViewById(R.id.btn_commit).isEnabled());
        pause();
        click(two.findViewById(R.id.btn_commit));
        // Committing links the product to the chosen introduction, id 1.
        assertEquals(1, J.i(productOf(3), "intro_id"));
        ThingAYardApplyResultActivity result = next(two, ThingAYardApplyResultActivity.class);
        String url = result.getIntent().getStringExtra("web_url");
        // The preview address is the server base URL plus the preview path with the new omoc_id as
        // its query.
        assertEquals(server.url() + "One_Matter_One_Code/preview?omoc_id=" + J.s(p, "omoc_id"), url);
        click(result.findViewById(R.id.btn_preview));
        // Preview opens the same address as the data of a new intent.
        assertEquals(url, shadowOf(result).getNextStartedActivity().getDataString());
        click(result.findViewById(R.id.btn_commit));
        // The final button opens batch management for this product, passing its omoc_id as the id
        // extra.
        assertEquals(J.s(p, "omoc_id"), next(result, RedEnvelopeManagerActivity.class).getIntent().getStringExtra("id"));
    }

    /**
     * Depth-first search for the first EditText, including v itself; returns null when the tree
     * has none.
     */
    private static EditText firstEdit(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = firstEdit(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    @Test
    public void anApplicationNeedsEveryPartBeforeItCanBeSent() throws Exception {
        // Only the video cover and one parameter are given, which is not enough to enable sending.
        fileOnDevice("show.jpg");
        OneThingAYardApplyActivity one = applyScreen();
        click(one.findViewById(R.id.iv_upload_video_pic));
        type(one, R.id.et_goods_params1, "净含量：5kg");
        assertTrue(!one.findViewById(R.id.btn_sure).isEnabled());
        // With goods 3 gone, a freshly created apply screen has nothing to offer and only toasts.
        server.store().removeWhere("xmGoods", "xg_id", 3); // no chained goods left to pick
        // A new instance is needed because the first one already loaded its goods list.
        OneThingAYardApplyActivity again = open(OneThingAYardApplyActivity.class, one.getIntent());
        click(again.findViewById(R.id.cl_select_goods));
        assertEquals("您没有已上链的商品可选择", lastToast());
    }

    @Test
    public void theIntroductionWrittenLastEnablesSending() throws Exception {
        fileOnDevice("intro.mp4");
        fileOnDevice("show.jpg");
        OneThingAYardApplyActivity one = applyScreen();
        click(one.findViewById(R.id.iv_upload_video));
        click(one.findViewById(R.id.iv_upload_video_pic));
        click(one.findViewById(R.id.iv_upload_shop_cover));
        click(one.findViewById(R.id.cl_select_goods));
        Dialog goods = dialog();
        click(row(goods.findViewById(R.id.recyclerview), 0));
        click(goods.findViewById(R.id.tv_confirm));
        type(one, R.id.et_goods_params1, "产地：黑龙江五常");
        click(one.findViewById(R.id.iv_take_photo)); // the certificates
        View sure = one.findViewById(R.id.btn_sure);
        // Still disabled here, because the introduction is the only part missing.
        assertTrue(!sure.isEnabled());
        click(one.findViewById(R.id.cl_goods_intro));
        ShadowActivity.IntentForResult ask = asked(one, RichTextSubmitActivity.class);
        RichTextSubmitActivity rich = open(RichTextSubmitActivity.class, ask.intent);
        firstEdit(rich.findViewById(R.id.rich_text_editor)).setText("礼盒装稻花香，开盒即食。");
        click(rich.getTitleBar().getRightView());
        shadowOf(one).receiveResult(ask.intent, Activity.RESULT_OK, shadowOf(rich).getResultIntent());
        // Returning the introduction is what turns the button on.
        assertTrue(sure.isEnabled());
    }

    @Test
    public void anEditSentAgainKeepsOneCertificate() {
        // Opening with an omoc_id edits product 1, whose saved data already fill every part, so
        // sending is enabled at once.
        loginAs("13800000001");
        OneThingAYardApplyActivity edit = open(OneThingAYardApplyActivity.class,
                new Intent(app(), OneThingAYardApplyActivity.class).putExtra("omoc_id", "1"));
        View sure = edit.findViewById(R.id.btn_sure);
        assertTrue(sure.isEnabled());
        click(sure);
        asked(edit, TwoThingAYardApplyActivity.class);
        // Sending twice must update the same product rather than add its certificate again, so the
        // count stays 1.
        click(sure); // back from step two, then sent again
        asked(edit, TwoThingAYardApplyActivity.class);
        assertEquals(1, productOf(1).getAsJsonArray("qualifications").size());
    }

    // ---- 75 my products ----

    @Test
    public void myProductsOpenOneForEditing() {
        OneThingAYardApplyActivity one = applyScreen();
        // The title bar's right button opens the product list for a result with request code 110.
        click(one.getTitleBar().getRightView());
        ShadowActivity.IntentForResult ask = asked(one, ProductListActivity.class);
        assertEquals(110, ask.requestCode);
        ProductListActivity list = open(ProductListActivity.class, ask.intent);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // The user has one product; its row shows its name and submission time.
        assertEquals(1, rows.getAdapter().getItemCount());
        List<String> shown = texts(row(rows, 0));
        assertEquals(List.of("五常大米2024批", "提交日期:2024-09-21 10:00:00"), shown);
        // Tapping a row finishes the list with RESULT_OK and starts an apply screen for that
        // product.
        click(row(rows, 0));
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        OneThingAYardApplyActivity edit = next(list, OneThingAYardApplyActivity.class);
        assertEquals("1", edit.getIntent().getStringExtra("omoc_id"));
        // The edit screen is prefilled from product 1, and its title bar's right text is empty.
        assertEquals("五常大米2024批", text(edit, R.id.tv_select_goods));
        assertEquals("产地：黑龙江五常", text(edit, R.id.et_goods_params1));
        assertEquals("", edit.getTitleBar().getRightTitle().toString());
        // When the list's OK result reaches the original apply screen, that screen finishes too.
        shadowOf(one).receiveResult(ask.intent, Activity.RESULT_OK, null);
        assertTrue(one.isFinishing());
    }

    // ---- 76 manage code batches ----

    private static RedEnvelopeManagerActivity manager() {
        // Batch management for product id 1.
        loginAs("13800000001");
        return open(RedEnvelopeManagerActivity.class, new Intent(app(), RedEnvelopeManagerActivity.class).putExtra("id", "1"));
    }

    private static RecyclerView page(RedEnvelopeManagerActivity m, int index) {
        ViewPager pager = m.findViewById(R.id.viewpager);
        // Switching pages and then flushing lets that page's fragment load its list from the
        // server before it is read.
        pager.setCurrentItem(index);
        settle();
        flush();
        // The page's view is taken from the adapter's getItem(index) and must already be created.
        View root = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
        return root.findViewById(R.id.recyclerview);
    }

    @Test
    public void securityCodeBatchesDownloadAndIssueRecords() {
        RedEnvelopeManagerActivity m = manager();
        RecyclerView batches = page(m, 0);
        assertEquals(1, batches.getAdapter().getItemCount());
        List<String> shown = texts(row(batches, 0));
        // The row shows the asset name, count, amount and update time among its texts.
        assertTrue(shown.containsAll(List.of("WIN", "100", "2.5", "更新时间：2024-09-22 10:00:00")));
        click(row(batches, 0).findViewById(R.id.tv_download));
        Dialog link = dialog();
        String url = ((TextView) link.findViewById(R.id.tv_link)).getText().toString();
        // The download link is the server base URL plus the codes path and the batch's qrcode_id.
        assertEquals(server.url() + "red_packet/codes?qrcode_id=1", url);
        click(link.findViewById(R.id.tv_copy));
        // Copy puts exactly the shown link on the clipboard.
        assertEquals(url, clipboard());
        click(row(batches, 0).findViewById(R.id.tv_issued_detail));
        // The issue records open for the batch; flush() lets their first request finish.
        IssueDetailActivity detail = next(m, IssueDetailActivity.class);
        flush();
        RecyclerView claims = detail.findViewById(R.id.recyclerview);
        // The default day has no claims.
        assertEquals(0, ((BaseQuickAdapter<?, ?>) claims.getAdapter()).getData().size()); // none today
        click(detail.findViewById(R.id.tv_select_time));
        // Choosing another day reformats the label and reloads, this time with two claims.
        pickDate(2024, 9, 23);
        assertEquals("2024年09月23日", text(detail, R.id.tv_select_time));
        assertEquals(2, ((BaseQuickAdapter<?, ?>) claims.getAdapter()).getData().size());
        assertTrue(texts(row(claims, 0)).containsAll(List.of("WIN", "赵六", "1.3")));
    }

    @Test
    public void sourceCodeTabListsItsOwnBatches() {
        RedEnvelopeManagerActivity m = manager();
        // Page 1 lists the source-code batches separately; its single row shows a count of 50.
        RecyclerView batches = page(m, 1);
        assertEquals(1, batches.getAdapter().getItemCount());
        assertTrue(texts(row(batches, 0)).contains("50"));
    }

    // ---- 77 create a batch ----

    @Test
    public void createASecurityCodeBatchPaidInWin() {
        RedEnvelopeManagerActivity m = manager();
        page(m, 0);
        // The add button starts the creation screen without asking for a result; the intent is
        // kept so a result can be delivered later.
        click(m.findViewById(R.id.tv_add_code));
        Intent ask = shadowOf(m).getNextStartedActivity();
        AddRedEnvelopeActivity add = open(AddRedEnvelopeActivity.class, ask);
        flush();
        // Page 0 of the creation screen is the security-code form.
        View form = ((FragmentPagerAdapter) ((ViewPager) add.findViewById(R.id.viewpager)).getAdapter()).getItem(0).getView();
        ((EditText) form.findViewById(R.id.edit_amount_issued)).setText("10");
        ((EditText) form.findViewById(R.id.edit_number_issued)).setText("100");
        click(form.findViewById(R.id.tv_submit));
        // Amount and count alone are refused until a packet type is chosen.
        assertEquals("请选择红包类型", lastToast());
        click(form.findViewById(R.id.tv_select_red_envelope_type));
        Dialog types = dialog();
        // Row 1 of the type list is the MI asset, and choosing it shows its name in the form.
        click(row(types.findViewById(R.id.rv_red_classify), 1)); // MI
        assertEquals("MI", ((TextView) form.findViewById(R.id.tv_select_red_envelope_type)).getText().toString());
        // Random amounts are chosen before sending.
        click(form.findViewById(R.id.tv_radio_random));
        click(form.findViewById(R.id.tv_submit));
        Dialog pay = dialog();
        // The confirmation quotes 10.00 WIN for 100 codes.
        assertEquals("您获取100个防伪码将扣除10.00WIN", ((TextView) pay.findViewById(R.id.tv_red_pay_message)).getText().toString());
        click(pay.findViewById(R.id.tv_red_pay_confirm));
        assertEquals("提交成功", ((TextView) dialog().findViewById(R.id.tv_toast_message)).getText().toString());
        // The new batch is expected after the two already stored for goods 1, so it is read at
        // index 2.
        JsonObject batch = server.store().rows("redPackets", "goods_id", 1).get(2);
        assertEquals("2", J.s(batch, "asset_id"));
        assertEquals(100, J.i(batch, "num"));
        // Random distribution is stored as packet_type 1.
        assertEquals("1", J.s(batch, "packet_type")); // 随机
        // The envelope money comes from the MI balance and the code fee from the WIN balance, so
        // both are checked.
        assertEquals(40, asset("2"), 1e-9); // the envelopes, from MI
        assertEquals(990, asset("1"), 1e-9); // 100 codes at 0.1 WIN
        // The creation screen finishes after a delay shorter than 1100 ms, so the clock is
        // advanced past it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(add.isFinishing());
        // Delivering its result to the manager makes the list reload, showing two batches.
        shadowOf(m).receiveResult(ask, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        flush();
        assertEquals(2, page(m, 0).getAdapter().getItemCount());
    }

    @Test
    public void sourceCodesBeyondTheWinBalanceAreRefusedThenBought() {
        RedEnvelopeManagerActivity m = manager();
        page(m, 1);
        click(m.findViewById(R.id.tv_add_code));
        Intent ask = shadowOf(m).getNextStartedActivity();
        // Adding from the source-code page passes type 1, and the creation screen opens on its
        // page 1.
        assertEquals(1, ask.getIntExtra("type", 0));
        AddRedEnvelopeActivity add = open(AddRedEnvelopeActivity.class, ask);
        flush();
        ViewPager pager = add.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        View form = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
        EditText count = form.findViewById(R.id.edit_source_number_issued);
        // A count of 100000 is more than the WIN balance covers; the refusal appears in the pay
        // dialog after confirming.
        count.setText("100000");
        click(form.findViewById(R.id.tv_source_submit));
        click(dialog().findViewById(R.id.tv_red_pay_confirm));
        assertEquals("您持有的WIN数值不足", ((TextView) dialog().findViewById(R.id.tv_red_pay_message)).getText().toString());
        click(dialog().findViewById(R.id.tv_red_pay_cancel));
        // After cancelling, the same form is sent again with 40 codes, which is accepted.
        count.setText("40");
        click(form.findViewById(R.id.tv_source_submit));
        click(dialog().findViewById(R.id.tv_red_pay_confirm));
        assertEquals("提交成功", ((TextView) dialog().findViewById(R.id.tv_toast_message)).getText().toString());
        JsonObject batch = server.store().rows("redPackets", "goods_id", 1).get(2);
        // Source-code batches are stored with code_type 1.
        assertEquals(1, J.i(batch, "code_type"));
        assertEquals(40, J.i(batch, "num"));
        // The WIN balance shown is what remains after paying for 40 source codes.
        assertEquals(998, asset("1"), 1e-9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // After the delayed finish, the result carries type 1 back to the manager.
        assertEquals(1, shadowOf(add).getResultIntent().getIntExtra("type", 0));
    }

    @Test
    public void codesAskedForOnAFormMadeAgainByTheSystemAreForItsGoods() throws Exception {
        RedEnvelopeManagerActivity m = manager();
        page(m, 1);
        click(m.findViewById(R.id.tv_add_code));
        org.robolectric.android.controller.ActivityController<AddRedEnvelopeActivity> add =
                Robolectric.buildActivity(AddRedEnvelopeActivity.class, shadowOf(m).getNextStartedActivity()).setup();
        flush();
        // recreate() restores the pages from saved state, so the form is then read through
        // getShowFragment() instead of getItem().
        add.recreate(); // as after a rotation: the pages come back from saved state
        flush();
        ViewPager pager = add.get().findViewById(R.id.viewpager);
        View form = ((com.elvonia.base.FragmentPagerAdapter<?>) pager.getAdapter()).getShowFragment().getView();
        ((EditText) form.findViewById(R.id.edit_source_number_issued)).setText("40");
        click(form.findViewById(R.id.tv_source_submit));
        click(dialog().findViewById(R.id.tv_red_pay_confirm));
        assertEquals("提交成功", ((TextView) dialog().findViewById(R.id.tv_toast_message)).getText().toString());
        // The restored form still files its codes under goods 1, as the third stored batch.
        assertEquals(40, J.i(server.store().rows("redPackets", "goods_id", 1).get(2), "num"));

        // Page 0, also restored, must send for the same goods before the screen closes.
        pager.setCurrentItem(0); // the security codes' form, made again too, before this screen closes
        settle();
        form = ((com.elvonia.base.FragmentPagerAdapter<?>) pager.getAdapter()).getShowFragment().getView();
        forgetTheLastTap();
        ((EditText) form.findViewById(R.id.edit_amount_issued)).setText("10");
        ((EditText) form.findViewById(R.id.edit_number_issued)).setText("100");
        click(form.findViewById(R.id.tv_select_red_envelope_type));
        click(row(dialog().findViewById(R.id.rv_red_classify), 1));
        click(form.findViewById(R.id.tv_submit));
        click(dialog().findViewById(R.id.tv_red_pay_confirm));
        // Its batch becomes the fourth stored row for goods 1, with the 100 codes asked for.
        assertEquals(100, J.i(server.store().rows("redPackets", "goods_id", 1).get(3), "num"));
    }
}
