/*
 * Walks the traceability screens of one logged-in owner at phone size. Each screen is opened with
 * string extras, the main looper runs until loads and animations finish, Shots draws it (saving a
 * PNG when asked), and the test checks that the controls a job needs can be tapped. Taps that
 * start a new screen are followed by next. Screens that need extras no tap here supplies are
 * opened directly with screen. List rows are reached by laying the whole RecyclerView out very
 * tall, so each row position has a view holder.
 */
package com.elvonia.winhighly.shots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elvonia.winhighly.AppTestCase;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.ui.activity.engineering.*;
import com.elvonia.winhighly.ui.activity.thingyard.*;
import com.google.zxing.*;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** At phone size: production lines, chain, tracing, one-thing-one-code, double codes. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class TraceScreensTest extends AppTestCase {

    @Before
    public void owner() {
        // Every test runs as this mobile, logged in before any screen opens so each screen loads
        // that account's data.
        loginAs("13800000001");
    }

    /**
     * Reads the view of the pager fragment at index, as the adapter's getItem returns it. The
     * activity must hold a ViewPager with id viewpager whose adapter is a FragmentPagerAdapter, or
     * the casts fail.
     */
    private static View page(Activity a, int index) {
        return ((FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.viewpager)).getAdapter()).getItem(index).getView();
    }

    /**
     * Builds an explicit intent from key/value pairs, so extras must have even length: an odd
     * count makes extras[k + 1] throw. For example, to(X, "id", "1", "type", "2") puts two string
     * extras; callers add non-string extras with putExtra afterwards.
     */
    private static Intent to(Class<?> type, String... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        return i;
    }

    /**
     * Flushing right after opening lets the screen's first requests and delayed work finish before
     * the test reads it.
     */
    private static <T extends Activity> T screen(Class<T> type, Intent i) {
        T a = open(type, i);
        flush();
        return a;
    }

    private static <T extends Activity> T screen(Class<T> type, String... extras) {
        return screen(type, to(type, extras));
    }

    /**
     * Three rounds, each moving the main looper clock one second and then settling. Work posted by
     * one round, such as a refresh animation and then the call it starts, still gets to run in a
     * later round.
     */
    private static void flush() {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            settle();
        }
    }

    /**
     * Lays the list out 1080 wide and 100000 tall, both EXACTLY, so every row of a test list gets
     * bound. RecyclerView only has view holders for rows it has laid out, and a position without
     * one would make the itemView read throw a NullPointerException.
     */
    private static View row(View list, int position) {
        RecyclerView rv = (RecyclerView) list;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 100000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Draws the newest dialog Robolectric has recorded under the given picture name, and returns
     * its decor view for further checks.
     */
    private static View dialog(String name) {
        return Shots.draw(ShadowDialog.getLatestDialog(), name);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Writes an 8x8 PNG into the public Pictures folder. The tests that call it then tap photo and
     * upload controls, so a picture is on the device when those taps look for one.
     */
    private static void pictureOnDevice() throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "p.png"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void productionLines() {
        CreateProcedureListActivity create = screen(CreateProcedureListActivity.class, "id", "1");
        // The create screen must offer its name field, add-step control and next button before
        // anything is typed.
        Shots.assertTappable(Shots.draw(create, "create_line"), R.id.et_product_line_name, R.id.ll_add, R.id.btn_next);
        // The add tap comes before rows 0 and 1 are filled; both rows must exist by then, or row()
        // fails on a missing view holder.
        click(create.findViewById(R.id.ll_add));
        RecyclerView steps = create.findViewById(R.id.mRecyclerView);
        ((EditText) create.findViewById(R.id.et_product_line_name)).setText("Line A");
        ((EditText) row(steps, 0).findViewById(R.id.et_procedure_name)).setText("种植");
        ((EditText) row(steps, 1).findViewById(R.id.et_procedure_name)).setText("采摘");
        // Next, with a line name and two named steps, must raise a confirm dialog, which is drawn
        // and checked below.
        click(create.findViewById(R.id.btn_next));
        View confirm = dialog("create_line_confirm");
        Shots.assertTappable(confirm, R.id.tvOk, R.id.tvCancel);
        assertEquals("确定", ((TextView) confirm.findViewById(R.id.tvOk)).getText().toString());

        ProductLineManagerActivity lines = screen(ProductLineManagerActivity.class, "id", "1", "name", "五常真好农业有限公司");
        Shots.draw(lines, "lines");
        // The tap on the first line is followed by next for the goods screen, and flush lets that
        // screen's list load before it is drawn.
        click(row(lines.findViewById(R.id.recyclerview), 0));
        ProductLineManagerChildActivity goods = next(lines, ProductLineManagerChildActivity.class);
        flush();
        Shots.assertTappable(Shots.draw(goods, "line_goods"), R.id.tv_title);
        Shots.assertTappable(row(goods.findViewById(R.id.recyclerview), 0), R.id.btn_manager);
        // The title bar's right view opens the add-goods input dialog checked below.
        click(goods.getTitleBar().getRightView());
        Shots.assertTappable(dialog("line_add_goods"), R.id.et_input_content, R.id.tv_input_confirm);
    }

    @Test
    public void chainAGoodsAndItsCode() throws Exception {
        pictureOnDevice();
        // This screen's commit button must read the exact text asserted below.
        ImmediatelyChainListActivity chain = screen(ImmediatelyChainListActivity.class, "id", "2", "title", "五常大米2025批", "type", "1");
        Shots.assertTappable(Shots.draw(chain, "chain_steps"), R.id.btn_commit, R.id.tv_title);
        assertEquals("生成认证编号", text(chain, R.id.btn_commit));
        // Row 0 must offer its detail link and row 1 its edit link.
        Shots.assertTappable(row(chain.findViewById(R.id.recyclerview), 0), R.id.ll_chain_detail);
        Shots.assertTappable(row(chain.findViewById(R.id.recyclerview), 1), R.id.tv_chain_edit);

        ProductLineDetailsActivity step = screen(ProductLineDetailsActivity.class,
                to(ProductLineDetailsActivity.class, "pr_id", "2", "xp_id", "5").putExtra("type", 0));
        Shots.assertTappable(Shots.draw(step, "chain_step"), R.id.iv_take_photo, R.id.btn_apply);
        // ll_remove starts hidden and must be tappable after the photo tap, which shows the tap
        // added a picture.
        assertEquals(View.GONE, step.findViewById(R.id.ll_remove).getVisibility());
        click(step.findViewById(R.id.iv_take_photo));
        Shots.assertTappable(Shots.draw(step, "chain_step_photo"), R.id.ll_remove, R.id.btn_apply);

        ZxAuthCodeActivity code = screen(ZxAuthCodeActivity.class, "id", "1", "type", "2");
        Shots.assertTappable(Shots.draw(code, "auth_code"), R.id.tv_copy, R.id.img_qr);
        View qr = code.findViewById(R.id.img_qr);
        // Redraws the QR view into a bitmap of its own size, reads its ARGB pixels and decodes
        // them with ZXing. The decoded text must equal the code printed in tv_code; decode throws
        // when it finds no code, which fails the test.
        Bitmap b = Bitmap.createBitmap(qr.getWidth(), qr.getHeight(), Bitmap.Config.ARGB_8888);
        qr.draw(new Canvas(b));
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        assertEquals(text(code, R.id.tv_code), new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText());
        // The chain records screen is only drawn, with no tap checks.
        Shots.draw(screen(ChainManagerActivity.class, "id", "1", "type", "1"), "chain_records");
    }

    @Test
    public void traceAGoods() {
        GeneralSourceSearchActivity search = screen(GeneralSourceSearchActivity.class);
        Shots.assertTappable(Shots.draw(search, "trace_search"), R.id.et_search, R.id.tv_search);
        ((EditText) search.findViewById(R.id.et_search)).setText("ZX20240920000001");
        // A search for the code, then a tap on the first result, must lead to the all-steps page.
        click(search.findViewById(R.id.tv_search));
        click(row(search.findViewById(R.id.recycler_view), 0));
        SourceAllDetailsActivity all = next(search, SourceAllDetailsActivity.class);
        Shots.assertTappable(Shots.draw(all, "trace_all_steps"), R.id.tv_company_title);
        Shots.assertTappable(row(all.findViewById(R.id.mRecyclerView), 0), R.id.iv_show_pic, R.id.tv_copy, R.id.tv_block_browser);

        GeneralSourceActivity source = screen(GeneralSourceActivity.class, to(GeneralSourceActivity.class, "id", "2",
                "name", "五常大米2025批", "company", "五常真好农业有限公司", "xm_id", "1").putExtra("auth", 1));
        Shots.assertTappable(Shots.draw(source, "trace_steps"), R.id.tv_source_title);
        click(row(source.findViewById(R.id.mRecyclerView), 0));
        GeneralSourceDetailsActivity detail = next(source, GeneralSourceDetailsActivity.class);
        Shots.assertTappable(Shots.draw(detail, "trace_step"), R.id.tv_company_title, R.id.tv_copy, R.id.tv_block_browser);
    }

    @Test
    public void applyForAGoodsCode() throws Exception {
        pictureOnDevice();
        OneThingAYardApplyActivity one = screen(OneThingAYardApplyActivity.class, "id", "1");
        Shots.assertTappable(Shots.draw(one, "code_apply_goods"), R.id.iv_upload_video, R.id.iv_upload_video_pic,
                R.id.iv_upload_shop_cover, R.id.cl_select_goods, R.id.tv_select_goods, R.id.cl_goods_intro, R.id.iv_take_photo, R.id.btn_sure);
        // Same pattern as the chain step: the video picture's delete icon is hidden until the
        // upload-picture tap, then must be tappable.
        assertEquals(View.GONE, one.findViewById(R.id.iv_delete_video_pic).getVisibility());
        click(one.findViewById(R.id.iv_upload_video_pic));
        Shots.assertTappable(Shots.draw(one, "code_apply_goods_pic"), R.id.iv_delete_video_pic);

        // These screens take extras no tap here supplies, so each is opened directly.
        TwoThingAYardApplyActivity two = screen(TwoThingAYardApplyActivity.class, "omoc_id", "1");
        Shots.assertTappable(Shots.draw(two, "code_apply_company"), R.id.ll_select_company_title, R.id.cl_company_intro,
                R.id.iv_upload_video, R.id.btn_re_back, R.id.btn_commit);
        ThingAYardApplyResultActivity result = screen(ThingAYardApplyResultActivity.class, "omoc_id", "1", "web_url", "http://x");
        Shots.assertTappable(Shots.draw(result, "code_apply_result"), R.id.btn_preview, R.id.btn_commit);
        assertEquals("双码管理", text(result, R.id.btn_commit));
        RichTextSubmitActivity rich = screen(RichTextSubmitActivity.class, "introduce_type", "0");
        Shots.assertTappable(Shots.draw(rich, "code_apply_intro"), R.id.tv_addImg, R.id.tv_addText);
        Shots.draw(screen(ProductListActivity.class), "code_products");
    }

    @Test
    public void doubleCodes() {
        RedEnvelopeManagerActivity m = screen(RedEnvelopeManagerActivity.class, "id", "1");
        Shots.assertTappable(Shots.draw(m, "codes"), R.id.img_back, R.id.tv_add_code);
        // The first batch row on page 0 must show its issued-detail and download links; download
        // opens a dialog with a copy control.
        View batch = row(page(m, 0).findViewById(R.id.recyclerview), 0);
        Shots.assertTappable(batch, R.id.tv_issued_detail, R.id.tv_download);
        click(batch.findViewById(R.id.tv_download));
        Shots.assertTappable(dialog("codes_download"), R.id.tv_copy);

        AddRedEnvelopeActivity add = screen(AddRedEnvelopeActivity.class, "id", "1");
        Shots.assertTappable(Shots.draw(add, "codes_add"), R.id.tv_select_red_envelope_type, R.id.tv_radio_random,
                R.id.tv_radio_average, R.id.tv_submit);
        View form = page(add, 0);
        TextView random = form.findViewById(R.id.tv_radio_random);
        // Comparing the left drawable's constant state before and after the tap shows the radio's
        // icon changed without relying on drawable object identity.
        Object before = random.getCompoundDrawables()[0].getConstantState();
        click(random);
        assertNotEquals(before, random.getCompoundDrawables()[0].getConstantState());
        click(form.findViewById(R.id.tv_select_red_envelope_type));
        dialog("codes_add_type");
        ((ViewPager) add.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Settling after the page switch lets the second page lay out before its fields are
        // checked.
        settle();
        Shots.assertTappable(Shots.draw(add, "codes_add_source"), R.id.edit_source_number_issued, R.id.tv_source_submit);
        Shots.draw(screen(IssueDetailActivity.class, "id", "1"), "codes_issued");
    }
}
