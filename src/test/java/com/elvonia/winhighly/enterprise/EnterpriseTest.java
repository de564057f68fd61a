/*
 * Robolectric tests of the enterprise screens, reached from home's Mine tab through the merchant
 * centre's engineering tile. Helpers chain that path (enterpriseHome, then basicInfo, then
 * goodsOfTheLine). They lay lists out 100000 px tall so every row binds, and they read results
 * from the server store's collections (xmProjects, xmLines, xmGoods, xmSteps, xmStaff and
 * sysParams). Taps on one screen are separated by pause() so the double-tap guard lets the next
 * one through. Some tests set the static CityModel location fields, which stay set for code that
 * reads them later.
 */
package com.elvonia.winhighly.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.elvonia.winhighly.AppTestCase;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.ui.activity.HomeActivity;
import com.elvonia.winhighly.ui.activity.MerchantCenterActivity;
import com.elvonia.winhighly.ui.activity.engineering.*;
import com.elvonia.winhighly.ui.activity.thingyard.OneThingAYardApplyActivity;
import com.elvonia.winhighly.ui.dialog.TipsTitleDialog;
import com.elvonia.winhighly.utils.map.CityModel;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import stubserver.J;

/** Enterprise home, certification, company profile, lines, chain, tracing, sub-accounts. */
public class EnterpriseTest extends AppTestCase {


    private static String text(Activity a, int id) {
        // Reads a TextView of an activity as a String.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static RecyclerView laidOut(RecyclerView rv) {
        // Exact 1080 × 100000 px measure and layout, tall enough for every row of these lists to
        // get a bound view holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 100000);
        return rv;
    }

    private static void clickRow(RecyclerView rv, int position) {
        // Lays the list out first, because an unbound position makes
        // findViewHolderForAdapterPosition return null.
        click(laidOut(rv).findViewHolderForAdapterPosition(position).itemView);
    }

    /** Taps the clBag of a permission row (its child click view). */
    private static void clickRowChild(RecyclerView rv, int position) {
        click(rowView(rv, position, R.id.clBag));
    }

    /** Like next(), past the permission requests the home tabs leave behind. */
    private static <T extends Activity> T go(Activity from, Class<T> type) {
        // Peeks without removing, and drops queued intents that have no component until an
        // explicit one or an empty queue is reached; next() then takes that explicit intent.
        Intent i = shadowOf(from).peekNextStartedActivity();
        while (i != null && i.getComponent() == null) {
            shadowOf(from).getNextStartedActivity();
            i = shadowOf(from).peekNextStartedActivity();
        }
        return next(from, type);
    }

    /** Lets the 500 ms double-tap guard pass. */
    private static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    private static Dialog dialog() {
        // Fails unless the most recent dialog exists and is showing, so callers can use its views
        // directly.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing());
        return d;
    }

    /** A picture in the shared Pictures folder, where the album stand-in finds it. */
    private static void photoOnDevice(String name) throws Exception {
        // Writes the given file name with a fixed byte array into the shared public Pictures
        // directory, creating the directory first; tests call it before the screen that picks a
        // photo.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 7, 7, 7, (byte) 0xFF, (byte) 0xD9});
        }
    }

    private static String sys(String key) {
        // Reads one entry of the seeded sysParams object, so text checks follow the seed data and
        // not copies of it.
        return J.s(server.store().data.getAsJsonObject("sysParams"), key);
    }

    private static JsonObject project(String mobile) {
        // Looks up the enterprise project row whose mobile matches the user.
        return server.store().find("xmProjects", "mobile", mobile);
    }

    private static JsonObject apply(String mobile) {
        // Returns null when there is no project or when its apply field is not a JSON object, so
        // waitFor can poll it until a submission lands.
        JsonObject p = project(mobile);
        return p == null || !p.get("apply").isJsonObject() ? null : p.getAsJsonObject("apply");
    }

    /** Lets refresh-layout animations run, then the calls they start. */
    private static void flush() {
        // Idles 1000 ms before each settle, unlike ContentTest.pump, so animation-delayed loads
        // start before settle runs them; three rounds cover a load that starts another.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            settle();
        }
    }

    private static View rowView(RecyclerView rv, int position, int id) {
        return laidOut(rv).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** The text of a QR code picture. */
    private static String decode(Bitmap b) throws Exception {
        // Copies the bitmap's ARGB pixels into a luminance source, binarizes it and lets the QR
        // reader return the encoded text; the reader throws when it finds no code.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    private static String clipboard() {
        // Throws a NullPointerException when nothing has been copied yet.
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Enterprise home ▸ 基本信息 of the user's own company. */
    private static EngineeringBasicInfoActivity basicInfo(String mobile) {
        // The pause lets the next click on the returned screen pass the double-tap guard.
        EngineeringNewHomeActivity eh = enterpriseHome(mobile);
        click(eh.findViewById(R.id.cl_base_info));
        EngineeringBasicInfoActivity info = go(eh, EngineeringBasicInfoActivity.class);
        pause();
        return info;
    }

    /** Basic info ▸ 生产线管理 ▸ the seed line: its goods. */
    private static ProductLineManagerChildActivity goodsOfTheLine() {
        // User 1's company, row 0 of the line list; flush waits for that line's goods to load.
        EngineeringBasicInfoActivity info = basicInfo("13800000001");
        click(info.findViewById(R.id.clManagerProductLine));
        ProductLineManagerActivity lines = next(info, ProductLineManagerActivity.class);
        clickRow(lines.findViewById(R.id.recyclerview), 0);
        ProductLineManagerChildActivity goods = next(lines, ProductLineManagerChildActivity.class);
        flush();
        return goods;
    }

    private static int rowOf(RecyclerView rv, String title) {
        // Lays out first, then matches a title against all texts of each row; raises an
        // AssertionError when no row contains it.
        laidOut(rv);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            if (texts(rv.findViewHolderForAdapterPosition(i).itemView).contains(title)) return i;
        }
        throw new AssertionError(title + " not listed");
    }

    /** Takes the step's photo (camera stand-in) at the stand-in location and submits it. */
    private static void fillStep(ImmediatelyChainListActivity chain, int position) {
        // Opens the step's edit screen from the chain row, takes the photo and submits, then waits
        // until the step screen finishes.
        click(rowView(chain.findViewById(R.id.recyclerview), position, R.id.tv_chain_edit));
        ProductLineDetailsActivity step = next(chain, ProductLineDetailsActivity.class);
        click(step.findViewById(R.id.iv_take_photo));
        click(step.findViewById(R.id.btn_apply));
        waitFor(step::isFinishing);
        settle();
    }

    /** Mine tab ▸ 商家中心 ▸ 工程: the enterprise home. */
    private static EngineeringNewHomeActivity enterpriseHome(String mobile) {
        loginAs(mobile);
        // Builds home from a launcher intent, picks navigation row 3 and grid cell 0, then the
        // engineering tile of the merchant centre.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setClassName("com.elvonia.winhighly", HomeActivity.class.getName())).setup().get();
        settle();
        clickRow(home.findViewById(R.id.rv_home_navigation), 3);
        clickRow(home.findViewById(R.id.recy_grid), 0);
        MerchantCenterActivity centre = next(home, MerchantCenterActivity.class);
        click(centre.findViewById(R.id.cl_engineering));
        EngineeringNewHomeActivity eh = next(centre, EngineeringNewHomeActivity.class);
        pause();
        return eh;
    }

    @Test
    public void enterpriseHomeShowsTheCompanyAndItsTiles() {
        // User 1's company is certified: its name and the auth state show, and the description
        // comes from sysParams.
        EngineeringNewHomeActivity eh = enterpriseHome("13800000001");
        assertEquals("五常真好农业有限公司", text(eh, R.id.tv_company_name));
        assertEquals(View.VISIBLE, eh.findViewById(R.id.ll_auth_state).getVisibility());
        assertEquals(sys("zhixin_text"), text(eh, R.id.tvZXDesc));
        click(eh.findViewById(R.id.cl_base_info));
        EngineeringBasicInfoActivity info = go(eh, EngineeringBasicInfoActivity.class);
        assertEquals("1", info.getIntent().getStringExtra("id"));
        pause();
        // pause between tiles clears the double-tap guard; go skips the queued intents that carry
        // no component.
        click(eh.findViewById(R.id.cl_source));
        go(eh, GeneralSourceSearchActivity.class);
        pause();
        click(eh.findViewById(R.id.cl_one_thing_a_yard));
        assertEquals("1", go(eh, OneThingAYardApplyActivity.class).getIntent().getStringExtra("id"));
        pause();
        // For a certified company the name opens the company page with id "1".
        click(eh.findViewById(R.id.tv_company_name)); // certified: the company page
        assertEquals("1", go(eh, CompanyAuthSuccessActivity.class).getIntent().getStringExtra("id"));
    }

    @Test
    public void uncertifiedCompanyHidesOneCodeAndItsNameLeadsToCertification() {
        // User 4's application awaits approval: the name shows the not-certified text, the auth
        // state is gone, and the one-code tile is invisible.
        EngineeringNewHomeActivity eh = enterpriseHome("13800000004"); // is_one_code "0", under review
        assertEquals(eh.getString(R.string.str_not_auth_company), text(eh, R.id.tv_company_name));
        assertEquals(View.GONE, eh.findViewById(R.id.ll_auth_state).getVisibility());
        assertEquals(View.INVISIBLE, eh.findViewById(R.id.cl_one_thing_a_yard).getVisibility());
        click(eh.findViewById(R.id.tv_company_name));
        EngineeringOpenActivity open = go(eh, EngineeringOpenActivity.class);
        // The name opens the application form with type 1; awaiting approval it is read-only, with
        // a disabled "审核中" button and disabled fields.
        assertEquals(1, open.getIntent().getIntExtra("type", 0));
        // under review: read only
        assertEquals("审核中", text(open, R.id.btn_apply));
        assertTrue(!open.findViewById(R.id.btn_apply).isEnabled());
        assertTrue(!open.findViewById(R.id.et_company_title).isEnabled());
        assertEquals("西湖茶业有限公司", text(open, R.id.et_company_title));
    }

    @Test
    public void certifyANewCompanyWithTypedFields() throws Exception {
        // User 2 has no company yet; the photo written here becomes the licence the form picks.
        photoOnDevice("licence.jpg");
        EngineeringNewHomeActivity eh = enterpriseHome("13800000002");
        click(eh.findViewById(R.id.tv_company_name));
        EngineeringOpenActivity open = go(eh, EngineeringOpenActivity.class);
        assertEquals(sys("tips_text"), text(open, R.id.tv_notice));
        // Submitting before a licence is chosen shows the upload-licence hint.
        click(open.findViewById(R.id.btn_apply));
        assertEquals(open.getString(R.string.str_upload_business_license_1), lastToast());
        click(open.findViewById(R.id.iv_take_photo)); // the licence; reading it answers no fields
        assertEquals(View.VISIBLE, open.findViewById(R.id.iv_show_pic).getVisibility());
        // Reading the licence fills no fields, so every field is typed by hand.
        assertEquals("", text(open, R.id.et_company_title));
        type(open, R.id.et_company_title, "钱塘农庄有限公司");
        type(open, R.id.et_company_address, "杭州市钱塘区1号");
        type(open, R.id.et_company_ceo, "李四");
        type(open, R.id.et_company_create_date, "2020-01-01");
        type(open, R.id.et_company_limit, "2020-01-01");
        type(open, R.id.et_company_limit_end, "长期");
        click(open.findViewById(R.id.btn_apply));
        // Every typed field passes, but no company type is chosen yet.
        assertEquals("请选择企业类型", lastToast());
        click(open.findViewById(R.id.cl_company_type));
        Dialog types = dialog();
        // Row 2 of the type dialog is "加工", which the application stores as type "3".
        clickRow(types.findViewById(R.id.recyclerview), 2);
        click(types.findViewById(R.id.tv_confirm));
        assertEquals("加工", text(open, R.id.tv_company_type));
        click(open.findViewById(R.id.btn_apply));
        // The saved application carries the typed name and address, status 0 and an uploaded
        // licence picture; the success dialog's OK button finishes the form.
        waitFor(() -> apply("13800000002") != null);
        JsonObject a = apply("13800000002");
        assertEquals("钱塘农庄有限公司", J.s(a, "name"));
        assertEquals("杭州市钱塘区1号", J.s(a, "address"));
        assertEquals("3", J.s(a, "type"));
        assertEquals(0, J.i(a, "status"));
        assertTrue(server.store().uploaded(J.s(a, "business_pic")));
        Dialog done = dialog();
        assertEquals("提交成功等待后台审核", ((TextView) done.findViewById(R.id.tvMessage)).getText().toString());
        click(done.findViewById(R.id.tvOk));
        assertTrue(open.isFinishing());
    }

    @Test
    public void rejectedApplicationShowsTheReasonAndIsSentAgain() {
        // User 3's application was refused: the reason card shows, and the button reads "重新提交".
        EngineeringNewHomeActivity eh = enterpriseHome("13800000003");
        click(eh.findViewById(R.id.tv_company_name));
        EngineeringOpenActivity open = go(eh, EngineeringOpenActivity.class);
        assertEquals(View.VISIBLE, open.findViewById(R.id.card_view_reason).getVisibility());
        assertEquals("未通过审核\n原因：营业执照照片不清晰", text(open, R.id.tv_fail_reason));
        assertEquals("重新提交", text(open, R.id.btn_apply));
        type(open, R.id.et_company_address, "陕西省西安市长安区2号");
        click(open.findViewById(R.id.btn_apply));
        // Resubmitting sets status back to 0, stores the new address and keeps the earlier name.
        waitFor(() -> J.i(apply("13800000003"), "status") == 0);
        assertEquals("陕西省西安市长安区2号", J.s(apply("13800000003"), "address"));
        assertEquals("秦岭蜂业合作社", J.s(apply("13800000003"), "name"));
        assertEquals("提交成功等待后台审核", ((TextView) dialog().findViewById(R.id.tvMessage)).getText().toString());
    }

    @Test
    public void companyProfileIsEditedAfterCertification() throws Exception {
        // The certified company page leads to the profile form, prefilled with the stored phone.
        photoOnDevice("product.jpg");
        EngineeringNewHomeActivity eh = enterpriseHome("13800000001");
        click(eh.findViewById(R.id.tv_company_name));
        CompanyAuthSuccessActivity ok = go(eh, CompanyAuthSuccessActivity.class);
        assertTrue(text(ok, R.id.tv_company).startsWith("五常真好农业有限公司"));
        click(ok.findViewById(R.id.btnSure));
        UploadCompanyInfoActivity up = next(ok, UploadCompanyInfoActivity.class);
        assertEquals("0571-88886666", text(up, R.id.et_contact_number));
        type(up, R.id.et_contact_number, "0571-12345678");
        RecyclerView pics = up.findViewById(R.id.mRecyclerView);
        // The grid holds one photo and the add cell (2); adding the written photo makes 3.
        assertEquals(2, pics.getAdapter().getItemCount()); // one photo and the add cell
        pause();
        click(laidOut(pics).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_add));
        assertEquals(3, pics.getAdapter().getItemCount());
        pause();
        click(up.findViewById(R.id.btn_sure));
        waitFor(up::isFinishing);
        assertEquals("提交成功", lastToast());
        // Saved profile: new phone, 2 product pictures, the second one newly uploaded.
        JsonObject info = project("13800000001").getAsJsonObject("info");
        assertEquals("0571-12345678", J.s(info, "phone"));
        assertEquals(2, info.getAsJsonArray("pro_pics").size());
        assertTrue(server.store().uploaded(info.getAsJsonArray("pro_pics").get(1).getAsString()));
    }

    @Test
    public void companyProfileWithoutALogoIsRefused() {
        // Replaces the project's info with an empty object, so the profile form has no logo and
        // refuses to save.
        project("13800000001").add("info", new JsonObject());
        loginAs("13800000001");
        UploadCompanyInfoActivity up = open(UploadCompanyInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UploadCompanyInfoActivity.class).putExtra("id", "1"));
        type(up, R.id.et_contact_number, "0571-12345678");
        pause();
        click(up.findViewById(R.id.btn_sure));
        assertEquals("请上传企业LOGO（1张）", lastToast());
    }

    @Test
    public void switchingToTheCompanyIWorkForLocksTheOwnersTiles() {
        // User 2 owns a company with an on-chain quota of 20 and also works for company 1.
        EngineeringBasicInfoActivity info = basicInfo("13800000002"); // staff of 五常 too
        assertEquals("上链可用量:20", text(info, R.id.tv_available_quantity));
        assertEquals("切换企业", info.getTitleBar().getRightTitle().toString());
        click(info.getTitleBar().getRightView());
        Dialog sw = dialog();
        // Switching to row 1 of the dialog shows that company's title and its quota of 100.
        clickRow(sw.findViewById(R.id.recyclerview), 1);
        click(sw.findViewById(R.id.tv_confirm));
        assertEquals("五常真好农业有限公司", info.getTitleBar().getTitle().toString());
        assertEquals("上链可用量:100", text(info, R.id.tv_available_quantity));
        // As staff, creating lines and managing sub-accounts are refused with "暂无权限", yet the line
        // list opens with type "0".
        click(info.findViewById(R.id.clCreateProductLine));
        assertEquals("暂无权限", lastToast());
        click(info.findViewById(R.id.llChildAccount));
        assertEquals("暂无权限", lastToast());
        click(info.findViewById(R.id.clManagerProductLine)); // staff may still see the lines
        ProductLineManagerActivity lines = next(info, ProductLineManagerActivity.class);
        assertEquals("0", lines.getIntent().getStringExtra("type"));
    }

    // ---- 69 create a production line ----

    @Test
    public void createTheFirstProductionLineFromTheEmptyPage() throws Exception {
        // User 2's own company has no lines, so creating one goes through the empty page first.
        EngineeringBasicInfoActivity info = basicInfo("13800000002"); // own company, no lines yet
        click(info.findViewById(R.id.clCreateProductLine));
        CommonEmptyDataActivity empty = next(info, CommonEmptyDataActivity.class);
        assertEquals("立即创建生产线", text(empty, R.id.btnCreate));
        assertEquals("暂未创建生产线", text(empty, R.id.tvNotice));
        click(empty.findViewById(R.id.btnCreate));
        CreateProcedureListActivity create = next(empty, CreateProcedureListActivity.class);
        // Next without a line name shows its hint; a second step added with no name gives the
        // formatted hint naming step "二".
        click(create.findViewById(R.id.btn_next));
        assertEquals("请输入生产线名称", lastToast());
        type(create, R.id.et_product_line_name, "Line A");
        RecyclerView steps = create.findViewById(R.id.mRecyclerView);
        ((EditText) rowView(steps, 0, R.id.et_procedure_name)).setText("种植");
        click(create.findViewById(R.id.ll_add));
        click(create.findViewById(R.id.btn_next));
        assertEquals(String.format(create.getString(R.string.str_hint_procedure_format), "二"), lastToast());
        ((EditText) rowView(steps, 1, R.id.et_procedure_name)).setText("采摘");
        click(create.findViewById(R.id.btn_next));
        // Confirming saves the line under the company's xm_id, with "采摘" as its second process.
        click(((TipsTitleDialog) dialog()).tvOk);
        assertEquals("创建成功", ((TextView) dialog().findViewById(R.id.tv_toast_message)).getText().toString());
        JsonObject line = server.store().find("xmLines", "name", "Line A");
        assertEquals(J.s(project("13800000002"), "xm_id"), J.s(line, "xm_id"));
        assertEquals("采摘", J.s(line.getAsJsonArray("process").get(1).getAsJsonObject(), "name"));
        // 1100 ms of looper time lets the success message's delay run out, after which the create
        // screen finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        settle();
        assertTrue(create.isFinishing());
        // back to the basic info screen (singleTask: the same one, which reloaded its figures)
        Intent back = shadowOf(create).getNextStartedActivity();
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK,
                info.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
        pause();
        // With a line now saved, the create tile opens the create screen directly.
        click(info.findViewById(R.id.clCreateProductLine));
        next(info, CreateProcedureListActivity.class); // no empty page now
    }

    // ---- 70 lines and their goods ----

    @Test
    public void addAGoodsToALine() {
        // The seed line starts with 3 goods; the title bar's right button opens the add dialog.
        ProductLineManagerChildActivity goods = goodsOfTheLine();
        RecyclerView list = goods.findViewById(R.id.recyclerview);
        assertEquals(3, list.getAdapter().getItemCount());
        click(goods.getTitleBar().getRightView());
        Dialog add = dialog();
        // Confirming an empty name shows the add-goods hint.
        click(add.findViewById(R.id.tv_input_confirm));
        assertEquals(goods.getString(R.string.dlg_add_goods_hint), lastToast());
        ((EditText) add.findViewById(R.id.et_input_content)).setText("Apple");
        click(add.findViewById(R.id.tv_input_confirm));
        flush();
        // The new goods lists first (4 in all), and the store gives it 3 step rows.
        assertEquals(4, list.getAdapter().getItemCount());
        assertTrue(texts(laidOut(list).findViewHolderForAdapterPosition(0).itemView).contains("Apple"));
        JsonObject apple = server.store().find("xmGoods", "goods_title", "Apple");
        assertEquals(3, server.store().rows("xmSteps", "xg_id", J.i(apple, "xg_id")).size());
    }

    // ---- 71 steps on chain, then the code ----

    @Test
    public void chainTheRemainingStepsThenGetTheCode() throws Exception {
        // Writes the photo the step will pick and grants location before opening the line's goods.
        photoOnDevice("step.jpg");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        ProductLineManagerChildActivity goods = goodsOfTheLine();
        RecyclerView list = goods.findViewById(R.id.recyclerview);
        click(rowView(list, rowOf(list, "五常大米2025批"), R.id.btn_chain));
        ImmediatelyChainListActivity chain = next(goods, ImmediatelyChainListActivity.class);
        // The code button stays disabled until every step is on chain; row 0 is already chained
        // and shows its detail.
        assertTrue(!chain.findViewById(R.id.btn_commit).isEnabled());
        assertEquals("生成认证编号", text(chain, R.id.btn_commit));
        RecyclerView steps = chain.findViewById(R.id.recyclerview);
        assertEquals(View.VISIBLE, rowView(steps, 0, R.id.ll_chain_detail).getVisibility());
        fillStep(chain, 1);
        // Step xp_id 5 is done with the place, user name and an uploaded picture; lat_lng is
        // longitude first, then latitude: "120.152,30.2725".
        JsonObject st = server.store().find("xmSteps", "xp_id", 5);
        assertEquals(1, J.i(st, "done"));
        assertEquals("浙江省杭州市西湖区北山街道保俶路", J.s(st, "address"));
        assertEquals("120.152,30.2725", J.s(st, "lat_lng"));
        assertEquals("张三", J.s(st, "user_name"));
        assertTrue(server.store().uploaded(J.s(st, "pic")));
        assertEquals(View.VISIBLE, rowView(steps, 1, R.id.ll_chain_detail).getVisibility());
        fillStep(chain, 2);
        // Once the last step is filled the code button enables and opens the code screen.
        assertTrue(chain.findViewById(R.id.btn_commit).isEnabled());
        click(chain.findViewById(R.id.btn_commit));
        ZxAuthCodeActivity code = next(chain, ZxAuthCodeActivity.class);
        // The goods' code starts with "ZX"; the screen shows it, copying puts it on the clipboard,
        // and the QR image decodes to the same text.
        String zx = J.s(server.store().find("xmGoods", "xg_id", 2), "code");
        assertTrue(zx.startsWith("ZX"));
        assertEquals(zx, text(code, R.id.tv_code));
        assertEquals("五常大米2025批", text(code, R.id.tv_name));
        click(code.findViewById(R.id.tv_copy));
        assertEquals("复制成功", lastToast());
        assertEquals(zx, clipboard());
        ImageView qr = code.findViewById(R.id.img_qr);
        assertEquals(zx, decode(((BitmapDrawable) qr.getDrawable()).getBitmap()));
        // A long press saves the QR image and reports it.
        qr.performLongClick();
        assertEquals("已保存到相册", lastToast());
        // the chain records of that goods
        click(rowView(list, rowOf(list, "五常大米2025批"), R.id.btn_manager));
        ChainManagerActivity records = next(goods, ChainManagerActivity.class);
        assertEquals(3, ((RecyclerView) records.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void aStepNeedsAPhotoAndAPlace() throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // Writes an 8 × 8 JPEG through ImageIO so the photo really decodes and the drawable
        // appears.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", new File(dir, "step.jpg"));
        // A null address means no place is known.
        CityModel.address = null;
        loginAs("13800000001");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ProductLineDetailsActivity.class)
                .putExtra("pr_id", "2").putExtra("xp_id", "5").putExtra("type", 0);
        ProductLineDetailsActivity step = open(ProductLineDetailsActivity.class, i);
        assertEquals(sys("process_tips"), text(step, R.id.tv_pic_notice));
        // Submitting with no photo asks for one; with a photo but no place it asks for location
        // permission.
        click(step.findViewById(R.id.btn_apply));
        assertEquals("请上传照片", lastToast());
        click(step.findViewById(R.id.iv_take_photo)); // location refused: no place
        click(step.findViewById(R.id.btn_apply));
        assertEquals("请打开您的手机定位权限", lastToast());
        ImageView photo = step.findViewById(R.id.iv_take_photo);
        // The photo loads asynchronously, so the test waits for its drawable before removing it.
        waitFor(() -> photo.getDrawable() != null);
        assertNotNull(photo.getDrawable());
        // Removing the photo clears the image, so submitting again asks for a photo, and step 5
        // stays not done.
        click(step.findViewById(R.id.ll_remove)); // 删除照片: the photo goes too
        assertNull(photo.getDrawable());
        click(step.findViewById(R.id.btn_apply));
        assertEquals("请上传照片", lastToast());
        assertEquals(0, J.i(server.store().find("xmSteps", "xp_id", 5), "done"));
    }

    @Test
    public void aStepPhotoIsSentWithAllSixtyFourDigitsOfItsHash() throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // a photo whose SHA-256 starts with a zero digit
        String hex = "";
        // Rewrites step.jpg with two bytes taken from n until its SHA-256 hex starts with "0"; hex
        // starts empty, so the loop runs at least once.
        for (int n = 0; !hex.startsWith("0"); n++) {
            byte[] photo = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, (byte) n, (byte) (n >> 8), 7, (byte) 0xFF, (byte) 0xD9};
            try (FileOutputStream out = new FileOutputStream(new File(dir, "step.jpg"))) {
                out.write(photo);
            }
            StringBuilder sb = new StringBuilder();
            // %02x keeps each byte's leading zero, so hex is always 64 characters; a leading zero
            // digit is the case where a numeric conversion of the digest would give fewer than 64.
            for (byte b : java.security.MessageDigest.getInstance("SHA-256").digest(photo)) sb.append(String.format("%02x", b));
            hex = sb.toString();
        }
        // Sets the static place and coordinates that the step screen reads, so the submit is not
        // refused for a missing place.
        CityModel.address = "浙江省杭州市西湖区北山街道保俶路";
        CityModel.longitude = "120.152";
        CityModel.latitude = "30.2725";
        loginAs("13800000001");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ProductLineDetailsActivity.class)
                .putExtra("pr_id", "2").putExtra("xp_id", "5").putExtra("type", 0);
        ProductLineDetailsActivity step = open(ProductLineDetailsActivity.class, i);
        click(step.findViewById(R.id.iv_take_photo));
        click(step.findViewById(R.id.btn_apply));
        waitFor(step::isFinishing);
        // The stored pic_hash must equal the full 64-digit hex.
        assertEquals(hex, J.s(server.store().find("xmSteps", "xp_id", 5), "pic_hash"));
    }

    // ---- 72 tracing ----

    @Test
    public void traceAGoodsByItsCode() {
        EngineeringNewHomeActivity eh = enterpriseHome("13800000001");
        click(eh.findViewById(R.id.cl_source));
        GeneralSourceSearchActivity search = go(eh, GeneralSourceSearchActivity.class);
        RecyclerView found = search.findViewById(R.id.recycler_view);
        // The search lists 3 goods; searching one code narrows it to 1.
        assertEquals(3, found.getAdapter().getItemCount());
        type(search, R.id.et_search, "ZX20240920000001");
        click(search.findViewById(R.id.tv_search));
        assertEquals(1, found.getAdapter().getItemCount());
        clickRow(found, 0);
        SourceAllDetailsActivity all = next(search, SourceAllDetailsActivity.class);
        RecyclerView steps = all.findViewById(R.id.mRecyclerView);
        // The goods has 3 on-chain steps, each with a 64-character hash that the copy button puts
        // on the clipboard.
        assertEquals(3, steps.getAdapter().getItemCount());
        String hash = ((TextView) rowView(steps, 0, R.id.tv_hash)).getText().toString();
        assertEquals(64, hash.length());
        click(rowView(steps, 0, R.id.tv_copy));
        assertEquals("复制成功", lastToast());
        assertEquals(hash, clipboard());
        // The company title opens the company details, including its types as "种植,加工".
        click(all.findViewById(R.id.tv_company_title));
        CompanyAuthDetailsActivity company = next(all, CompanyAuthDetailsActivity.class);
        assertEquals("五常真好农业有限公司", text(company, R.id.et_company_title));
        assertEquals("种植,加工", text(company, R.id.tv_company_type));
    }

    @Test
    public void aGoodsStillOnItsWayShowsEachStepsState() {
        loginAs("13800000001");
        GeneralSourceSearchActivity search = open(GeneralSourceSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GeneralSourceSearchActivity.class));
        RecyclerView found = search.findViewById(R.id.recycler_view);
        // The goods picked here is still on its way: step 0 is on chain, step 1 is not finished.
        clickRow(found, rowOf(found, "五常大米2025批"));
        GeneralSourceActivity source = next(search, GeneralSourceActivity.class);
        flush();
        RecyclerView steps = source.findViewById(R.id.mRecyclerView);
        assertEquals("已上链", ((TextView) rowView(steps, 0, R.id.tv_state)).getText().toString());
        assertEquals("未完成", ((TextView) rowView(steps, 1, R.id.tv_state)).getText().toString());
        // An unfinished step starts nothing.
        clickRow(steps, 1); // not on chain: nothing opens
        assertEquals(null, shadowOf(source).peekNextStartedActivity());
        clickRow(steps, 0);
        GeneralSourceDetailsActivity detail = next(source, GeneralSourceDetailsActivity.class);
        String hash = text(detail, R.id.tv_hash);
        // The detail shows the stored hash, and the block browser link ends with the explorer path
        // plus that hash.
        assertEquals(hash, J.s(server.store().find("xmSteps", "xp_id", 4), "hash"));
        assertTrue(text(detail, R.id.tv_block_browser).endsWith("Newapi/chainExplorer?hash=" + hash));
        click(detail.findViewById(R.id.tv_copy));
        assertEquals("复制成功", lastToast());
    }

    // ---- 73 sub-accounts ----

    @Test
    public void addASubAccountWithAStepPermission() {
        EngineeringBasicInfoActivity info = basicInfo("13800000001");
        click(info.findViewById(R.id.llChildAccount));
        ChildAccountManagerActivity staff = next(info, ChildAccountManagerActivity.class);
        RecyclerView rows = staff.findViewById(R.id.mRecyclerView);
        // Company 1 has 1 sub-account; llAdd appends a blank row.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("13800000002", ((TextView) rowView(rows, 0, R.id.etChildAccountPhone)).getText().toString());
        click(staff.findViewById(R.id.llAdd));
        ((EditText) rowView(rows, 1, R.id.etChildAccountPhone)).setText("123");
        click(rowView(rows, 1, R.id.tvAddPermission));
        assertEquals(staff.getString(R.string.str_hint_correct_phone), lastToast());
        ((EditText) rowView(rows, 1, R.id.etChildAccountPhone)).setText("13800000000");
        click(rowView(rows, 1, R.id.tvAddPermission));
        // A valid number starts the permission screen; the request intent is kept so its result
        // can be returned later.
        Intent request = shadowOf(staff).getNextStartedActivity();
        AddChildAccountPermissionActivity add = open(AddChildAccountPermissionActivity.class, request);
        click(add.findViewById(R.id.btn_confirm));
        // Confirming with nothing chosen asks for a process.
        assertEquals("请选择流程", lastToast());
        clickRowChild(add.findViewById(R.id.recycler_view_product), 0);
        click(add.findViewById(R.id.tv_shop_title));
        clickRowChild(add.findViewById(R.id.recycler_view_shop), 1); // 五常大米2025批
        click(add.findViewById(R.id.tv_process_title));
        RecyclerView process = add.findViewById(R.id.recycler_view_process);
        // Process 0 is already on chain and locked, so only process 1 (xp_id 5) is saved.
        clickRowChild(process, 0); // 种植 is on chain: locked
        clickRowChild(process, 1); // 采收
        click(add.findViewById(R.id.btn_confirm));
        assertEquals("添加成功", lastToast());
        assertTrue(add.isFinishing());
        JsonObject st = server.store().find("xmStaff", "mobile", "13800000000");
        assertEquals("[5]", st.get("xp_ids").toString());
        // Returning RESULT_OK lets the manager reload, and the new account shows in row 1 of 2.
        shadowOf(staff).receiveResult(request, Activity.RESULT_OK, null);
        settle();
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("13800000000", ((TextView) rowView(rows, 1, R.id.etChildAccountPhone)).getText().toString());
    }

    @Test
    public void widenAStaffsPermissionsThenRemoveTheStaff() {
        EngineeringBasicInfoActivity info = basicInfo("13800000001");
        click(info.findViewById(R.id.llChildAccount));
        ChildAccountManagerActivity staff = next(info, ChildAccountManagerActivity.class);
        RecyclerView rows = staff.findViewById(R.id.mRecyclerView);
        // A saved account opens its permission sets instead of the add screen.
        click(rowView(rows, 0, R.id.tvAddPermission)); // a saved account: its permissions
        ChildAccountPermissionManagerActivity perms = open(ChildAccountPermissionManagerActivity.class, shadowOf(staff).getNextStartedActivity());
        RecyclerView sets = perms.findViewById(R.id.myRecyclerView);
        assertEquals(1, sets.getAdapter().getItemCount());
        List<String> set = texts(laidOut(sets).findViewHolderForAdapterPosition(0).itemView);
        // One set holding the line, the goods and the step "采收".
        assertTrue(set.containsAll(List.of("权限管理一", "稻花香大米生产线", "五常大米2025批", "采收")));
        click(perms.getTitleBar().getRightView());
        AddChildAccountPermissionActivity add = open(AddChildAccountPermissionActivity.class, shadowOf(perms).getNextStartedActivity());
        // The add screen receives the held step ids ("5"), so they stay held.
        assertEquals("5", add.getIntent().getStringExtra("xp_ids"));
        clickRowChild(add.findViewById(R.id.recycler_view_product), 0);
        click(add.findViewById(R.id.tv_shop_title));
        clickRowChild(add.findViewById(R.id.recycler_view_shop), 1);
        click(add.findViewById(R.id.tv_process_title));
        clickRowChild(add.findViewById(R.id.recycler_view_process), 2); // 加工包装 (采收 is held already)
        click(add.findViewById(R.id.btn_confirm));
        assertEquals("修改成功", lastToast());
        // The new step 6 is stored ahead of the held 5: [6,5].
        assertEquals("[6,5]", server.store().find("xmStaff", "st_id", 1).get("xp_ids").toString());

        // Deleting the staff after the confirm dialog removes the row from the store and from the
        // list.
        click(rowView(rows, 0, R.id.iv_delete));
        click(((TipsTitleDialog) dialog()).tvOk);
        assertEquals(null, server.store().find("xmStaff", "st_id", 1));
        assertEquals(0, rows.getAdapter().getItemCount());
    }

    @Test
    public void editAStaffsPermissionToAnotherStep() {
        EngineeringBasicInfoActivity info = basicInfo("13800000001");
        click(info.findViewById(R.id.llChildAccount));
        ChildAccountManagerActivity staff = next(info, ChildAccountManagerActivity.class);
        click(rowView(staff.findViewById(R.id.mRecyclerView), 0, R.id.tvAddPermission));
        ChildAccountPermissionManagerActivity perms = open(ChildAccountPermissionManagerActivity.class, shadowOf(staff).getNextStartedActivity());
        click(rowView(perms.findViewById(R.id.myRecyclerView), 0, R.id.tv_edit_permission));
        EditChildAccountPermissionActivity edit = open(EditChildAccountPermissionActivity.class, shadowOf(perms).getNextStartedActivity());
        // Turning the line off clears its goods and steps; turning it on again starts from
        // nothing.
        clickRowChild(edit.findViewById(R.id.recycler_view_product), 0); // the line off drops everything
        clickRowChild(edit.findViewById(R.id.recycler_view_product), 0); // and on again
        click(edit.findViewById(R.id.tv_shop_title));
        clickRowChild(edit.findViewById(R.id.recycler_view_shop), 1); // 五常大米2025批
        click(edit.findViewById(R.id.tv_process_title));
        clickRowChild(edit.findViewById(R.id.recycler_view_process), 2); // 加工包装 instead of 采收
        click(edit.findViewById(R.id.btn_confirm));
        assertEquals("修改成功", lastToast());
        assertTrue(edit.isFinishing());
        // Step 6 replaces 5, so only [6] remains.
        assertEquals("[6]", server.store().find("xmStaff", "st_id", 1).get("xp_ids").toString());
    }

    @Test
    public void editingASetToAnotherGoodsDropsOnlyThatSetsOldStep() {
        // the staff holds 采收 of 2025批 and 采收 of 礼盒装: two permission sets
        server.store().find("xmStaff", "st_id", 1).add("xp_ids", com.google.gson.JsonParser.parseString("[5,8]"));
        EngineeringBasicInfoActivity info = basicInfo("13800000001");
        click(info.findViewById(R.id.llChildAccount));
        ChildAccountManagerActivity staff = next(info, ChildAccountManagerActivity.class);
        click(rowView(staff.findViewById(R.id.mRecyclerView), 0, R.id.tvAddPermission));
        ChildAccountPermissionManagerActivity perms = open(ChildAccountPermissionManagerActivity.class, shadowOf(staff).getNextStartedActivity());
        click(rowView(perms.findViewById(R.id.myRecyclerView), 0, R.id.tv_edit_permission)); // the 2025批 set
        EditChildAccountPermissionActivity edit = open(EditChildAccountPermissionActivity.class, shadowOf(perms).getNextStartedActivity());
        // Switches the first set to another goods and picks its step 3.
        clickRowChild(edit.findViewById(R.id.recycler_view_shop), 0); // 五常大米2024批 instead
        clickRowChild(edit.findViewById(R.id.recycler_view_process), 2); // its 加工包装
        click(edit.findViewById(R.id.btn_confirm));
        assertEquals("修改成功", lastToast());
        // Only that set's old step 5 goes: 8 stays and 3 is appended, [8,3].
        assertEquals("[8,3]", server.store().find("xmStaff", "st_id", 1).get("xp_ids").toString());
    }

    @Test
    public void aGoodsTappedAgainLosesTheStepsItShowsUnticked() {
        loginAs("13800000001");
        // Opens the add screen directly with a phone and company id, without the manager screen
        // before it.
        AddChildAccountPermissionActivity add = open(AddChildAccountPermissionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddChildAccountPermissionActivity.class)
                        .putExtra("phone", "13800000000").putExtra("xm_id", "1"));
        clickRowChild(add.findViewById(R.id.recycler_view_product), 0);
        click(add.findViewById(R.id.tv_shop_title));
        RecyclerView shop = add.findViewById(R.id.recycler_view_shop);
        RecyclerView process = add.findViewById(R.id.recycler_view_process);
        clickRowChild(shop, 1); // 五常大米2025批
        click(add.findViewById(R.id.tv_process_title));
        clickRowChild(process, 1); // 采收
        // Switching to goods 0 and back to goods 1 shows goods 1's steps unticked, and the tick on
        // "采收" is lost.
        clickRowChild(shop, 0); // 五常大米2024批
        clickRowChild(shop, 1); // back to 2025批: its steps show unticked
        assertTrue(!((ImageView) rowView(process, 1, R.id.iv_check)).isActivated());
        clickRowChild(process, 2); // 加工包装 only
        click(add.findViewById(R.id.btn_confirm));
        assertEquals("添加成功", lastToast());
        // Only step 6, ticked after coming back, is saved.
        assertEquals("[6]", server.store().find("xmStaff", "mobile", "13800000000").get("xp_ids").toString());
    }

    @Test
    public void aTypedSubAccountNumberSurvivesRemovingARowAboveIt() {
        EngineeringBasicInfoActivity info = basicInfo("13800000001");
        click(info.findViewById(R.id.llChildAccount));
        ChildAccountManagerActivity staff = next(info, ChildAccountManagerActivity.class);
        RecyclerView rows = staff.findViewById(R.id.mRecyclerView);
        // Two blank rows are added after the saved account, making 3 rows; the number is typed
        // into the last one.
        click(staff.findViewById(R.id.llAdd));
        click(staff.findViewById(R.id.llAdd));
        ((EditText) rowView(rows, 2, R.id.etChildAccountPhone)).setText("13800000000");
        // Removing the blank row 1 leaves 2 rows; the typed number must move up to row 1 and not
        // be lost.
        click(rowView(rows, 1, R.id.iv_delete)); // the blank row above it
        click(((TipsTitleDialog) dialog()).tvOk);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("13800000000", ((TextView) rowView(rows, 1, R.id.etChildAccountPhone)).getText().toString());
        // The permission request for the moved row carries the typed phone.
        click(rowView(rows, 1, R.id.tvAddPermission));
        Intent request = shadowOf(staff).getNextStartedActivity();
        assertEquals(AddChildAccountPermissionActivity.class.getName(), request.getComponent().getClassName());
        assertEquals("13800000000", request.getStringExtra("phone"));
    }
}
