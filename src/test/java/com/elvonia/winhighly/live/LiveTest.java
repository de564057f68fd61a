/*
 * Robolectric tests for a streamer's lives: reaching the list through the Mine tab's grid,
 * deleting or keeping a live through a confirm dialog, copying a live's link, and creating a live
 * or a work through the publish form. The form tests write a cover file to the public Pictures
 * folder, upload it, fill the text fields, pick times through NumberPicker dialogs and pick
 * related goods. The published row is then checked in the store's lives table. Lists here are
 * filled after refresh animations, so the layout helper idles the main looper between passes
 * before rows are read.
 */
package com.elvonia.winhighly.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

import androidx.recyclerview.widget.RecyclerView;

import com.elvonia.winhighly.AppTestCase;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.ui.activity.CreateDirectBroadcastActivity;
import com.elvonia.winhighly.ui.activity.DirectBroadcastManageActivity;
import com.elvonia.winhighly.ui.activity.HomeActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.J;

/** A streamer's lives (list, delete) and creating one. */
public class LiveTest extends AppTestCase {

    private static HomeActivity mineTab(String mobile) {
        // Logs in before the launch, so the Mine tab loads that user.
        loginAs(mobile);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.elvonia.winhighly", HomeActivity.class.getName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
        settle();
        layout(home);
        RecyclerView navigation = home.findViewById(R.id.rv_home_navigation);
        // Navigation position 3 is the Mine tab; the screen was laid out just before, so its view
        // holder exists.
        click(navigation.findViewHolderForAdapterPosition(3).itemView);
        layout(home);
        return home;
    }

    private static void layout(Activity activity) {
        layout(activity.getWindow().getDecorView());
    }

    /** Lays the screen out until its calls are done (the last pass after the last reply, so rows are current). */
    private static void layout(View decor) {
        // Three passes: the first lays out at once, and each later one first idles 500 ms and
        // settles. A call therefore spends 1000 ms of looper time.
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                // lets SmartRefreshLayout's autoRefresh animation run to its refresh
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                settle();
            }
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 1920);
        }
    }

    private static View row(Activity activity, int listId, int position) {
        // Lays out the whole screen on every call, so each row lookup also waits through the idle
        // periods.
        layout(activity);
        return ((RecyclerView) activity.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> gridTitles(HomeActivity home) {
        RecyclerView grid = home.findViewById(R.id.recy_grid);
        List<String> titles = new ArrayList<>();
        // Gathers every text of each grid row in order into one flat list.
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) titles.addAll(texts(row(home, R.id.recy_grid, i)));
        return titles;
    }

    private static DirectBroadcastManageActivity manage(String mobile) {
        HomeActivity home = mineTab(mobile);
        RecyclerView grid = home.findViewById(R.id.recy_grid);
        // The index from the flat list is used as an adapter position, which holds when each
        // earlier row gives one text. indexOf gives -1 when the entry is absent, and then the
        // lookup finds no holder, so the login must be a streamer's.
        int live = gridTitles(home).indexOf("直播管理");
        click(grid.findViewHolderForAdapterPosition(live).itemView);
        DirectBroadcastManageActivity lives = next(home, DirectBroadcastManageActivity.class);
        layout(lives);
        return lives;
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.tvLiveTitle)).getText().toString();
    }

    @Test
    public void streamerDeletesALiveAfterConfirming() {
        DirectBroadcastManageActivity lives = manage("13800000002");
        RecyclerView list = lives.findViewById(R.id.recyclerViewLive);
        // This streamer starts with 2 lives; row 0 is live_id 2, which the deletion below removes.
        assertEquals(2, list.getAdapter().getItemCount());
        View newest = row(lives, R.id.recyclerViewLive, 0);
        assertEquals("煮饭小技巧", title(newest));
        assertEquals("回放", ((TextView) newest.findViewById(R.id.tv_live_start_time)).getText().toString());
        assertEquals("直播中", ((TextView) row(lives, R.id.recyclerViewLive, 1).findViewById(R.id.tvLiveState)).getText().toString());

        click(newest.findViewById(R.id.tvDelete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        click(confirm.findViewById(R.id.btn_confirm));
        assertEquals("删除成功", lastToast());
        // Deletion happens on the server, not only in the list.
        assertEquals(null, server.store().find("lives", "live_id", 2));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("稻田直播", title(row(lives, R.id.recyclerViewLive, 0)));
    }

    @Test
    public void cancelKeepsTheLiveAndATapCopiesItsLink() {
        DirectBroadcastManageActivity lives = manage("13800000002");
        click(row(lives, R.id.recyclerViewLive, 1).findViewById(R.id.tvDelete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel));
        // Cancelling keeps live 1, which is the live shown in row 1.
        assertNotNull(server.store().find("lives", "live_id", 1));

        click(row(lives, R.id.recyclerViewLive, 1));
        ClipboardManager clip = (ClipboardManager) lives.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://v.douyin.example/rice", clip.getPrimaryClip().getItemAt(0).getText().toString());
        // The link is still copied even though the app cannot open it; the toast asks for an app
        // to be installed.
        assertEquals("请先安装抖音", lastToast());
    }

    @Test
    public void onlyStreamersHaveLiveManagement() {
        assertTrue(!gridTitles(mineTab("13800000001")).contains("直播管理"));
    }

    private static void coverOnDevice() throws Exception {
        // mkdirs because the Pictures folder may not exist yet; it writes a nine-byte cover.jpg
        // that the add-cover step then uploads.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "cover.jpg"))) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 9, 8, 7, (byte) 0xFF, (byte) 0xD9});
        }
    }

    /** Opens the picker of the time label and confirms it, the year moved on by yearsLater. */
    private static void pickTime(View label, int yearsLater) {
        click(label);
        Dialog picker = ShadowDialog.getLatestDialog();
        // Takes the first NumberPicker in tree order as the year.
        NumberPicker year = find(picker.getWindow().getDecorView(), NumberPicker.class).get(0);
        if (yearsLater > 0) {
            // NumberPicker.setValue does not notify its listener, so the listener is called by
            // hand with the old and new years to update the picked date.
            int old = year.getValue();
            year.setValue(old + yearsLater);
            shadowOf(year).getOnValueChangeListener().onValueChange(year, old, old + yearsLater);
        }
        for (TextView t : find(picker.getWindow().getDecorView(), TextView.class)) {
            // Clicks every TextView reading the confirm text; the loop does not stop at the first
            // match.
            if ("确定".contentEquals(t.getText())) {
                click(t);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(root)) out.add((T) root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(find(((ViewGroup) root).getChildAt(i), type));
        }
        return out;
    }

    private static void uploadCover(CreateDirectBroadcastActivity form) throws Exception {
        coverOnDevice();
        click(form.findViewById(R.id.iv_add));
        // Waits until the store holds an uploaded blob and the newest dialog has closed.
        waitFor(() -> !server.store().blobs().isEmpty() && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void streamerCreatesALiveAndTheListShowsIt() throws Exception {
        DirectBroadcastManageActivity lives = manage("13800000002");
        click(lives.getTitleBar().getRightView());
        Intent create = shadowOf(lives).getNextStartedActivity();
        assertEquals(CreateDirectBroadcastActivity.class.getName(), create.getComponent().getClassName());
        CreateDirectBroadcastActivity form = open(CreateDirectBroadcastActivity.class, create);
        // For this streamer, the live type is already selected when the form opens.
        assertTrue(form.findViewById(R.id.iv_select_live).isActivated());

        uploadCover(form);
        ((EditText) form.findViewById(R.id.et_live_title)).setText("新米直播");
        ((EditText) form.findViewById(R.id.et_live_url)).setText("https://v.douyin.example/new");
        pickTime(form.findViewById(R.id.tvSelectStartTime), 0);
        // The start time is kept at the current year and the end time moved one year later, so the
        // stored end sorts after the start.
        pickTime(form.findViewById(R.id.tvSelectEndTime), 1);
        click(form.findViewById(R.id.tvLiveSelectGoods));
        Dialog goods = ShadowDialog.getLatestDialog();
        // The goods dialog is laid out so its rows have view holders; tapping rows 0 and 1 selects
        // goods 1 and 2.
        layout(goods.getWindow().getDecorView());
        RecyclerView choices = goods.findViewById(R.id.rvRelationRecyclerView);
        click(choices.findViewHolderForAdapterPosition(0).itemView);
        click(choices.findViewHolderForAdapterPosition(1).itemView);
        click(goods.findViewById(R.id.tvOk));
        assertEquals("已选择", ((TextView) form.findViewById(R.id.tvLiveSelectGoods)).getText().toString());

        click(form.findViewById(R.id.btn_open));
        assertEquals("发布成功", lastToast());
        // The form finishes with result code 110, which the list is handed below.
        assertEquals(110, shadowOf(form).getResultCode());
        assertTrue(form.isFinishing());
        List<JsonObject> all = server.store().rows("lives", "live_title", "新米直播");
        assertEquals(1, all.size());
        JsonObject live = all.get(0);
        assertEquals(1, J.i(live, "live_type"));
        assertTrue(server.store().uploaded(J.s(live, "cover_pic")));
        // The goods are stored as a JSON array whose text is compared literally.
        assertEquals("[1,2]", live.get("gids").toString());
        String start = ((TextView) form.findViewById(R.id.tvSelectStartTime)).getText().toString();
        assertEquals(start, J.s(live, "live_start"));
        // A string comparison, which orders correctly only while both times share the same fixed
        // format.
        assertTrue(J.s(live, "live_end").compareTo(start) > 0);

        // Handing the form's result code back makes the list reload; the new live then comes first
        // among 3.
        shadowOf(lives).receiveResult(create, 110, null);
        layout(lives);
        assertEquals(3, ((RecyclerView) lives.findViewById(R.id.recyclerViewLive)).getAdapter().getItemCount());
        assertEquals("新米直播", title(row(lives, R.id.recyclerViewLive, 0)));
    }

    private static CreateDirectBroadcastActivity form(String mobile) {
        loginAs(mobile);
        // Opens the form straight away, without going through the live list.
        return open(CreateDirectBroadcastActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateDirectBroadcastActivity.class));
    }

    @Test
    public void aLiveNeedsACoverAndAStartTimeButWorksNeedNoTimes() throws Exception {
        CreateDirectBroadcastActivity form = form("13800000002");
        click(form.findViewById(R.id.btn_open));
        // With no cover, the form refuses before anything else.
        assertEquals("请添加直播封面图", lastToast());
        uploadCover(form);
        ((EditText) form.findViewById(R.id.et_live_title)).setText("作品一");
        ((EditText) form.findViewById(R.id.et_live_url)).setText("https://v.douyin.example/w1");
        click(form.findViewById(R.id.btn_open));
        assertEquals("请选择开始时间", lastToast());
        // Refused for the missing start time, with no row written.
        assertTrue(server.store().rows("lives", "live_title", "作品一").isEmpty());

        click(form.findViewById(R.id.ll_type_works));
        // Choosing works hides the time block, and the form then publishes without any times.
        assertEquals(View.GONE, form.findViewById(R.id.cl_live_time).getVisibility());
        click(form.findViewById(R.id.btn_open));
        assertEquals("发布成功", lastToast());
        JsonObject works = server.store().find("lives", "live_title", "作品一");
        // A work is stored with live_type 2 and live_status 2.
        assertEquals(2, J.i(works, "live_type"));
        assertEquals(2, J.i(works, "live_status"));
    }

    @Test
    public void withoutLiveRightsOnlyWorksAreOffered() throws Exception {
        CreateDirectBroadcastActivity form = form("13800000001");
        // For a user without live rights, only the works option is shown, and it is not selected
        // by default.
        assertEquals(View.GONE, form.findViewById(R.id.ll_type_live).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_type_works).getVisibility());
        uploadCover(form);
        ((EditText) form.findViewById(R.id.et_live_title)).setText("作品二");
        click(form.findViewById(R.id.btn_open));
        // Publishing without a chosen type is refused, even with a cover and a title.
        assertEquals("请选择直播类型", lastToast());
    }
}
