/*
 * Tests the experience-shop flows for several test users. These cover the hub opened from home's
 * fourth navigation item; the application form with its place search, album photo and linked
 * goods; and the status screen for a pending or rejected application. They also cover requesting
 * goods in the manager and editing stock on MyExperienceShopActivity. Each check reads back the
 * store tables exApplications, exGoodsApplies or experienceShops. layout() and tap() move the main
 * looper forward, so delayed replies and click guards have passed before a view is read or
 * clicked.
 */
package com.elvonia.winhighly.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvonia.winhighly.AppTestCase;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.bean.LoctionBean;
import com.elvonia.winhighly.manager.AppEngine;
import com.elvonia.winhighly.ui.activity.ApplyExpericeShopActivity;
import com.elvonia.winhighly.ui.activity.ExperienceShopCenterActivity;
import com.elvonia.winhighly.ui.activity.ExpericeShopManagerActivity;
import com.elvonia.winhighly.ui.activity.ExpericeShopStatusActivity;
import com.elvonia.winhighly.ui.activity.HomeActivity;
import com.elvonia.winhighly.ui.activity.MyExperienceShopActivity;
import com.elvonia.winhighly.ui.activity.SelectShopAddressActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import stubserver.J;

/** Apply to open an experience shop, its status, stocking goods, editing stock. */
public class ShopOwnerTest extends AppTestCase {

    /** Launcher → Mine tab → 体验店 (the location permission granted); the hub it opens. */
    private static ExperienceShopCenterActivity hub(String mobile) {
        // The user is logged in before home is built, so home starts as that user.
        loginAs(mobile);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.elvonia.winhighly", HomeActivity.class.getName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
        settle();
        layout(home);
        RecyclerView navigation = home.findViewById(R.id.rv_home_navigation);
        // Position 3 is the fourth navigation item. The screen is laid out before the click so the
        // holder exists, and again after it so the new page's views have a size before the shop
        // entry is clicked.
        click(navigation.findViewHolderForAdapterPosition(3).itemView);
        layout(home);
        click(home.findViewById(R.id.mine_experience_shop));
        return next(home, ExperienceShopCenterActivity.class);
    }

    /** Lays the screen out until its calls are done (the last pass after the last reply, so rows are current). */
    private static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                settle();
            }
            // Each pass measures at exactly 1080 by 1920, so a view's width and height are the
            // same in every test.
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 1920);
        }
    }

    private static View row(Activity activity, RecyclerView list, int position) {
        layout(activity);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tap(View view) {
        // Idling 600 ms before the click gets past any click guard started by an earlier tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        click(view);
    }

    /** A picture in the shared Pictures folder, where the album stand-in finds it. */
    private static void photoOnDevice() throws Exception {
        // The public Pictures directory may not exist in a fresh test environment, so mkdirs runs
        // before the file is written.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "shop.jpg"))) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, 4, (byte) 0xFF, (byte) 0xD9});
        }
    }

    /** Every activity started since the last look (the home's other tabs start some of their own). */
    private static List<String> allStarted(Activity from) {
        List<String> names = new java.util.ArrayList<>();
        // Each call takes the intent off the activity's queue, so a later call only sees newer
        // starts.
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
            if (i.getComponent() != null) names.add(i.getComponent().getClassName());
        }
        return names;
    }

    private static void fill(Activity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    private static JsonObject application(String mobile) {
        List<JsonObject> l = server.store().rows("exApplications", "mobile", mobile);
        // Returns the newest stored application for the mobile, or null when there is none.
        // waitFor polls this until the submission lands.
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    @Test
    public void newApplicantFillsTheFormAndTheApplicationIsUnderReview() throws Exception {
        ExperienceShopCenterActivity hub = hub("13800000001");
        assertEquals(View.VISIBLE, hub.findViewById(R.id.cl_apply_exper_shop).getVisibility());
        click(hub.findViewById(R.id.cl_apply_exper_shop));
        ApplyExpericeShopActivity form = next(hub, ApplyExpericeShopActivity.class);
        // Opening the form finishes the hub.
        assertTrue(hub.isFinishing());

        fill(form, R.id.et_shop_name, "张三体验店");
        // the address comes from the place search (result 1001)
        tap(form.findViewById(R.id.et_address));
        // The address tap starts SelectShopAddressActivity. The test opens that intent itself.
        Intent pick = shadowOf(form).getNextStartedActivity();
        assertEquals(SelectShopAddressActivity.class.getName(), pick.getComponent().getClassName());
        SelectShopAddressActivity places = open(SelectShopAddressActivity.class, pick);
        RecyclerView found = places.findViewById(R.id.recycler_view);
        assertTrue(found.getAdapter().getItemCount() > 0);
        click(row(places, found, 0));
        // Tapping the first place returns 1001 with address extras, which are then passed to the
        // form through receiveResult.
        assertEquals(1001, shadowOf(places).getResultCode());
        Intent address = shadowOf(places).getResultIntent();
        assertEquals("330106", address.getStringExtra("country_id"));
        shadowOf(form).receiveResult(pick, 1001, address);
        settle();
        // The field shows address followed straight away by address_details, with no separator.
        String where = address.getStringExtra("address") + address.getStringExtra("address_details");
        assertEquals(where, ((TextView) form.findViewById(R.id.et_address)).getText().toString());
        // a second pick, backed out of: the address can still be tapped
        tap(form.findViewById(R.id.et_address));
        // The second pick is cancelled with null data, and the address field must keep its text
        // and stay enabled.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        settle();
        assertTrue(form.findViewById(R.id.et_address).isEnabled());
        assertEquals(where, ((TextView) form.findViewById(R.id.et_address)).getText().toString());

        fill(form, R.id.et_boss_name, "张三");
        fill(form, R.id.et_tel, "13800000000");
        // one photo from the album
        photoOnDevice();
        RecyclerView pictures = form.findViewById(R.id.mRecyclerView);
        // Tapping the add tile in the single picture row takes the file from photoOnDevice, and
        // the list grows from one item to two.
        tap(row(form, pictures, 0).findViewById(R.id.iv_add));
        assertEquals(2, pictures.getAdapter().getItemCount());
        // two goods to link
        tap(form.findViewById(R.id.tvSelectGoods));
        Dialog goods = ShadowDialog.getLatestDialog();
        RecyclerView choices = goods.findViewById(R.id.rvRelationRecyclerView);
        // The dialog's window is laid out first, so the holders at 0 and 1 exist before they are
        // clicked.
        layoutDialog(goods);
        click(choices.findViewHolderForAdapterPosition(0).itemView);
        click(choices.findViewHolderForAdapterPosition(1).itemView);
        click(goods.findViewById(R.id.tvOk));
        assertTrue(!goods.isShowing());
        assertEquals(2, ((RecyclerView) form.findViewById(R.id.rvRelationRecyclerView)).getAdapter().getItemCount());

        tap(form.findViewById(R.id.btn_open));
        // Submission is asynchronous, so the test waits until the store holds an application for
        // the mobile.
        waitFor(() -> application("13800000001") != null);
        assertEquals("提交成功，请等待审核", lastToast());
        JsonObject ap = application("13800000001");
        assertEquals("0", J.s(ap, "status"));
        assertEquals("张三体验店", J.s(ap, "shop_name"));
        assertEquals("张三", J.s(ap, "shopkeeper"));
        assertEquals("13800000000", J.s(ap, "shop_phone"));
        assertEquals(address.getStringExtra("address_details"), J.s(ap, "address_details"));
        // The ids of the two picked goods are stored as one comma-joined string.
        assertEquals("1,2", J.s(ap, "goods_id"));
        // The photo upload must have reached the server under the name stored in shop_log.
        assertTrue(server.store().uploaded(J.s(ap, "shop_log")));
        ExpericeShopStatusActivity status = next(form, ExpericeShopStatusActivity.class);
        assertEquals(View.VISIBLE, status.findViewById(R.id.ll_check).getVisibility());
        assertEquals(View.GONE, status.findViewById(R.id.ll_error).getVisibility());

        // the Mine tab now knows the application: 体验店 ▸ apply shows its status
        ExperienceShopCenterActivity again = hub("13800000001");
        click(again.findViewById(R.id.cl_apply_exper_shop));
        next(again, ExpericeShopStatusActivity.class);
    }

    private static void layoutDialog(Dialog dialog) {
        View decor = dialog.getWindow().getDecorView();
        // The height is AT_MOST 1920, so the dialog takes its own content height, and layout then
        // uses the measured height.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        decor.layout(0, 0, 1080, decor.getMeasuredHeight());
        settle();
    }

    @Test
    public void theFormNamesWhatIsMissing() {
        loginAs("13800000001");
        ApplyExpericeShopActivity form = open(ApplyExpericeShopActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ApplyExpericeShopActivity.class));
        // An empty form names the first missing field, the shop name.
        tap(form.findViewById(R.id.btn_open));
        assertEquals("请输入店铺名称", lastToast());
        fill(form, R.id.et_shop_name, "小店");
        ((TextView) form.findViewById(R.id.et_address)).setText("文三路");
        fill(form, R.id.et_boss_name, "张三");
        fill(form, R.id.et_tel, "13800000000");
        tap(form.findViewById(R.id.btn_open));
        // With the text fields filled but no photo added, submission stops at the picture check.
        assertEquals("请添加图片", lastToast());
        // goods must be picked before confirming
        tap(form.findViewById(R.id.tvSelectGoods));
        Dialog goods = ShadowDialog.getLatestDialog();
        click(goods.findViewById(R.id.tvOk));
        // Confirming the goods dialog with nothing picked shows a message, keeps the dialog open
        // and stores no application.
        assertEquals("请选择关联商品", lastToast());
        assertTrue(goods.isShowing());
        assertTrue(server.store().rows("exApplications", "mobile", "13800000001").isEmpty());
    }

    @Test
    public void statusShowsReviewOrTheRejectionWithAReApply() {
        // neither is bound to a community: a stored city code takes the Mine tab straight to the hub
        LoctionBean city = new LoctionBean();
        city.setCityCode("330106");
        AppEngine.updateLoctionInfo(city);
        // 13800000003: under review
        ExperienceShopCenterActivity hub = hub("13800000003");
        click(hub.findViewById(R.id.cl_apply_exper_shop));
        // This account's pending application opens the status screen with the review panel.
        ExpericeShopStatusActivity review = next(hub, ExpericeShopStatusActivity.class);
        assertEquals(View.VISIBLE, review.findViewById(R.id.ll_check).getVisibility());
        click(review.findViewById(R.id.btn_back));
        assertTrue(review.isFinishing());
        // Back on the review screen finishes it without opening the form.
        assertTrue(!allStarted(review).contains(ApplyExpericeShopActivity.class.getName()));

        // 13800000005: rejected, with the reason; 重新申请 opens the form again
        ExperienceShopCenterActivity other = hub("13800000005");
        click(other.findViewById(R.id.cl_apply_exper_shop));
        ExpericeShopStatusActivity rejected = next(other, ExpericeShopStatusActivity.class);
        // The rejected account sees the error panel with the stored reason after its prefix.
        assertEquals(View.VISIBLE, rejected.findViewById(R.id.ll_error).getVisibility());
        assertEquals("驳回理由：门店照片不清晰，请重新拍摄",
                ((TextView) rejected.findViewById(R.id.tv_error_title)).getText().toString());
        View again = rejected.findViewById(R.id.btn_back);
        assertTrue(texts(again).contains("重新申请"));
        click(again);
        next(rejected, ApplyExpericeShopActivity.class);
        // Re-applying opens the form and finishes the status screen.
        assertTrue(rejected.isFinishing());
    }

    @Test
    public void ownerAsksForGoodsAndTheListRefreshes() {
        // 13800000004 runs 湖滨体验店 (goods 3 and 4)
        ExperienceShopCenterActivity hub = hub("13800000004");
        // An account that already runs a shop has the apply entry hidden.
        assertEquals(View.GONE, hub.findViewById(R.id.cl_apply_exper_shop).getVisibility());
        click(hub.findViewById(R.id.cl_exper_goods_manage));
        ExpericeShopManagerActivity manager = next(hub, ExpericeShopManagerActivity.class);
        RecyclerView goods = manager.findViewById(R.id.recyclerview);
        // The manager lists five goods. Row 0 can still be requested, and row 2 already shows
        // success.
        assertEquals(5, goods.getAdapter().getItemCount());
        View first = row(manager, goods, 0);
        assertEquals("五常稻花香大米", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("发送申请", ((TextView) first.findViewById(R.id.tv_confirm)).getText().toString());
        assertEquals("已成功", ((TextView) row(manager, goods, 2).findViewById(R.id.tv_confirm)).getText().toString());
        click(first.findViewById(R.id.tv_confirm));
        assertEquals("申请成功，请等待审核", lastToast());
        // The request is stored against experience_id 2 with gid 1.
        assertTrue(server.store().rows("exGoodsApplies", "experience_id", 2).stream().anyMatch(a -> J.i(a, "gid") == 1));
        // After the request, row 0's button reads as sent when the row is bound again.
        assertEquals("已发送", ((TextView) row(manager, goods, 0).findViewById(R.id.tv_confirm)).getText().toString());
        // a sent one is not sent twice
        int applies = server.store().rows("exGoodsApplies").size();
        click(row(manager, goods, 0).findViewById(R.id.tv_confirm));
        // A second tap on a sent row adds no request row.
        assertEquals(applies, server.store().rows("exGoodsApplies").size());
    }

    @Test
    public void withoutAShopThereIsNoGoodsManagement() {
        ExperienceShopCenterActivity hub = hub("13800000001");
        click(hub.findViewById(R.id.cl_exper_goods_manage));
        // Without a shop, goods management shows a toast and starts no manager screen.
        assertEquals("您还没有体验店", lastToast());
        assertTrue(!allStarted(hub).contains(ExpericeShopManagerActivity.class.getName()));
        click(hub.findViewById(R.id.cl_exper_shop_manage));
        assertEquals("敬请期待", lastToast());
    }

    private static MyExperienceShopActivity myShops(String mobile) {
        loginAs(mobile);
        return open(MyExperienceShopActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyExperienceShopActivity.class));
    }

    private static int stock(int experienceId, int gid) {
        JsonObject shop = server.store().find("experienceShops", "experience_id", experienceId);
        // Returns the stock for gid from the shop's nested goods array, or -1 when the shop lists
        // no such gid.
        for (JsonObject g : J.list(shop.getAsJsonArray("goods"))) if (J.i(g, "gid") == gid) return J.i(g, "stock");
        return -1;
    }

    /** The counter of the shop's goods at the position (shop rows hold a nested goods list). */
    private static View counter(MyExperienceShopActivity screen, int goods) {
        RecyclerView shops = screen.findViewById(R.id.recy_goods);
        // Each shop row holds its own goods RecyclerView, so both the outer row and the inner row
        // go through row() and its layout passes.
        RecyclerView items = row(screen, shops, 0).findViewById(R.id.recycler_view);
        return row(screen, items, goods).findViewById(R.id.counter_view);
    }

    @Test
    public void ownerEditsStockWithTheCounterAndTheInputDialog() {
        MyExperienceShopActivity screen = myShops("13800000002");
        RecyclerView shops = screen.findViewById(R.id.recy_goods);
        assertEquals(1, shops.getAdapter().getItemCount());
        View goods1 = counter(screen, 0);
        assertEquals("10", ((TextView) goods1.findViewById(R.id.edit_count)).getText().toString());
        tap(goods1.findViewById(R.id.btn_add_count));
        // The plus button writes the new stock, 10 plus 1, to the store straight away. The counter
        // shows it after the row is bound again.
        assertEquals(11, stock(1, 1));
        assertEquals("11", ((TextView) counter(screen, 0).findViewById(R.id.edit_count)).getText().toString());

        // typing a number in the dialog
        tap(counter(screen, 1).findViewById(R.id.edit_count));
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input_content)).setText("25");
        // The input dialog's confirm writes 25 to the store and closes the dialog.
        click(input.findViewById(R.id.tv_input_confirm));
        assertEquals(25, stock(1, 2));
        assertTrue(!input.isShowing());
    }

    @Test
    public void aStockTooLongForANumberIsNotSentAndTheScreenStays() {
        MyExperienceShopActivity screen = myShops("13800000002");
        int before = stock(1, 2);
        tap(counter(screen, 1).findViewById(R.id.edit_count));
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input_content)).setText("12345678901");
        click(input.findViewById(R.id.tv_input_confirm));
        assertEquals(before, stock(1, 2));
        assertTrue(!input.isShowing());
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void stockStopsAtOneAndNoShopShowsNoData() {
        MyExperienceShopActivity screen = myShops("13800000002");
        // Goods 5 starts at a stock of 1, so pressing minus checks the lower bound.
        int calls = stock(1, 5);
        assertEquals(1, calls);
        tap(counter(screen, 3).findViewById(R.id.btn_sub_count));
        // After minus, the stock is still 1 both in the store and on the counter.
        assertEquals(1, stock(1, 5));
        assertEquals("1", ((TextView) counter(screen, 3).findViewById(R.id.edit_count)).getText().toString());

        MyExperienceShopActivity none = myShops("13800000001");
        // An account without a shop gets an empty list and the no-data text in the status layout.
        assertEquals(0, ((RecyclerView) none.findViewById(R.id.recy_goods)).getAdapter().getItemCount());
        assertTrue(texts(none.findViewById(R.id.status_layout)).contains("暂无数据"));
    }
}
