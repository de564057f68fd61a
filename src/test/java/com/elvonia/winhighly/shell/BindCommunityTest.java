/*
 * Tests binding a community for a logged-in user and choosing the area shown on the goods tab.
 * Tests either launch HomeActivity from a launcher intent with location granted, or open
 * BindCommunityMapActivity directly for a user whose community_id is 0. They then search, tap rows
 * and answer the message dialog twice, first the question and then the success notice, and check
 * the users and communities tables in the server store. The area tests go through
 * SwitchAddressActivity, its result code 101 and its code extra, and compare what AppEngine's
 * stored location keeps before and after.
 */
package com.elvonia.winhighly.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elvonia.winhighly.AppTestCase;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.bean.LoctionBean;
import com.elvonia.winhighly.manager.AppEngine;
import com.elvonia.winhighly.ui.activity.BindCommunityMapActivity;
import com.elvonia.winhighly.ui.activity.HomeActivity;
import com.elvonia.winhighly.ui.activity.LoginActivity;
import com.elvonia.winhighly.ui.activity.SwitchAddressActivity;
import com.elvonia.winhighly.utils.LiveDataBusX;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.J;

/** Bind my community, switch the goods tab's area. */
public class BindCommunityTest extends AppTestCase {

    /** The user has granted the location permission; the app starts from the launcher. */
    private static HomeActivity launch() {
        // Permissions are granted before HomeActivity is built, so its setup runs with location
        // already allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.elvonia.winhighly", HomeActivity.class.getName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
        settle();
        return home;
    }

    private static View tab(HomeActivity home, int i) {
        RecyclerView nav = home.findViewById(R.id.rv_home_navigation);
        // measure(0, 0) uses UNSPECIFIED in both directions. The fixed 1080 by 200 layout then
        // creates the holder at index i so it can be clicked.
        nav.measure(0, 0);
        nav.layout(0, 0, 1080, 200);
        click(nav.findViewHolderForAdapterPosition(i).itemView);
        ViewPager pager = home.findViewById(R.id.vp_home_pager);
        return ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Measured with unspecified specs and laid out 1920 pixels tall. The holder is null for a
        // position outside that height, so callers scroll first when they need a later row.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    private static BindCommunityMapActivity bindScreen() {
        loginAs("13800000003"); // no community yet
        return open(BindCommunityMapActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BindCommunityMapActivity.class));
    }

    private static void search(BindCommunityMapActivity bind, String words) {
        EditText field = bind.findViewById(R.id.et_search);
        field.setText(words);
        settle();
        // The same two-step settle as the search helper: the text change's work runs first, then
        // the search triggered by the action key.
        field.onEditorAction(EditorInfo.IME_ACTION_SEND);
        settle();
    }

    private static void confirm(String message) {
        // This takes the most recently shown dialog, checks its message and clicks confirm. Two
        // calls in a row therefore handle the question and then the success dialog that opens
        // after it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(R.id.tv_message_message)).getText().toString());
        click(dialog.findViewById(R.id.tv_message_confirm));
    }

    @Test
    public void aNewUserIsSentToBindAndBindsAListedCommunity() {
        loginAs("13800000003");
        HomeActivity home = launch(); // the feed locates, asks isBindCommunity: not bound
        BindCommunityMapActivity bind = next(home, BindCommunityMapActivity.class);
        RecyclerView list = bind.findViewById(R.id.recyclerView);
        // Before any search, the list shows every stored community.
        assertEquals(server.store().rows("communities").size(), list.getAdapter().getItemCount());
        search(bind, "阳光");
        // The search narrows the list to the two communities whose names contain the word.
        assertEquals(2, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder first = row(list, 0);
        assertEquals("阳光社区", ((TextView) first.itemView.findViewById(R.id.tvCommunityName)).getText().toString());
        click(first.itemView);
        confirm("是否确定绑定此社区");
        confirm("绑定成功");
        // A community_id of 1 on the user shows that the tapped first row's community was bound on
        // the server.
        assertEquals(1, J.i(server.store().user("13800000003"), "community_id"));
        HomeActivity again = next(bind, HomeActivity.class);
        // After binding, the bind screen starts HomeActivity again and finishes itself.
        assertTrue(bind.isFinishing());
        for (android.app.Activity a : new android.app.Activity[]{home, bind, again}) {
            assertNull(shadowOf(a).getNextStartedActivity()); // the gate now lets the user through
        }
    }

    @Test
    public void backIsBlockedBeforeBindingAndSearchNeedsWords() {
        BindCommunityMapActivity bind = bindScreen();
        // Before binding, back shows a toast and keeps the screen open.
        bind.onBackPressed();
        assertEquals("请先绑定社区", lastToast());
        assertFalse(bind.isFinishing());
        search(bind, "  ");
        assertEquals("请输入搜索内容", lastToast());
        search(bind, "无此社区");
        // A search with no match swaps the list for the no-data panel.
        assertEquals(View.VISIBLE, bind.findViewById(R.id.ll_no_data).getVisibility());
        assertEquals(View.GONE, bind.findViewById(R.id.recyclerView).getVisibility());

        search(bind, "湖畔");
        RecyclerView list = bind.findViewById(R.id.recyclerView);
        click(row(list, 0).itemView);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_message_cancel));
        // Cancelling the question dialog leaves community_id at 0, so nothing was bound.
        assertEquals(0, J.i(server.store().user("13800000003"), "community_id"));
    }

    @Test
    public void theListStartsNearTheDevicesPositionNotTheStoredOne() {
        LoctionBean stored = new LoctionBean();
        stored.setLat("30.2455"); // by 钱江新城社区, far from the device
        stored.setLng("120.21");
        // A location far from the device is stored before the screen opens. The first row must
        // still be the community nearest the device, so the list order comes from the live
        // position and not from AppEngine's saved one.
        AppEngine.updateLoctionInfo(stored);
        BindCommunityMapActivity bind = bindScreen();
        RecyclerView.ViewHolder first = row(bind.findViewById(R.id.recyclerView), 0);
        assertEquals("阳光社区", ((TextView) first.itemView.findViewById(R.id.tvCommunityName)).getText().toString());
    }

    @Test
    public void aTypedNameBindsANewCommunity() {
        BindCommunityMapActivity bind = bindScreen();
        search(bind, "幸福里");
        // When nothing matches, the create button binds a new community named after the typed
        // words. It goes through the same two dialogs.
        click(bind.findViewById(R.id.btn_create_area));
        confirm("是否确定绑定此社区");
        confirm("绑定成功");
        JsonObject made = server.store().find("communities", "name", "幸福里");
        assertNotNull(made);
        assertEquals(J.i(made, "id"), J.i(server.store().user("13800000003"), "community_id"));
        assertEquals("330000", J.s(made, "pcode")); // the province of the stand-in location's ad code
        assertEquals("0571", J.s(made, "cityCode"));
        assertEquals("330106", J.s(made, "adcode"));
        // Once the user is bound, back finishes the screen instead of showing the toast it gave
        // before binding.
        bind.onBackPressed();
        assertTrue(bind.isFinishing());
    }

    @Test
    public void loadingMoreOfASearchKeepsItsWordsAndALaterRowBinds() {
        // The 55 new communities share one name prefix and one position, so the search returns
        // more than one load: the first gives 50 rows and load more adds the last 5.
        for (int i = 1; i <= 55; i++) {
            server.store().insert("communities", "id", J.o("name", "新村" + i, "address", "杭州市西湖区新村路" + i + "号",
                    "lat", 30.2725, "lng", 120.1520, "pcode", "330000", "cityCode", "0571", "adcode", "330106",
                    "head_user_id", 0, "photos", new com.google.gson.JsonArray()));
        }
        BindCommunityMapActivity bind = bindScreen();
        search(bind, "新村");
        RecyclerView list = bind.findViewById(R.id.recyclerView);
        assertEquals(50, list.getAdapter().getItemCount());
        // onLoadMore is called directly. A count of exactly 55 shows that the second request kept
        // the search words, since dropping them would add unrelated communities.
        bind.onLoadMore(bind.findViewById(R.id.mSmartRefreshLayout));
        settle();
        assertEquals(55, list.getAdapter().getItemCount());
        // Scrolling first brings index 54 into the laid-out range, so row() finds its holder.
        list.scrollToPosition(54);
        RecyclerView.ViewHolder last = row(list, 54);
        String name = ((TextView) last.itemView.findViewById(R.id.tvCommunityName)).getText().toString();
        assertTrue(name.startsWith("新村"));
        click(last.itemView);
        confirm("是否确定绑定此社区");
        confirm("绑定成功");
        // The expected id is looked up by the name read from the row, so the test does not depend
        // on which community sorts last.
        assertEquals(J.i(server.store().find("communities", "name", name), "id"),
                J.i(server.store().user("13800000003"), "community_id"));
    }

    @Test
    public void theGoodsTabSwitchesTheShownAreaAndKeepsTheLocation() {
        loginAs("13800000001");
        HomeActivity home = launch();
        View goods = tab(home, 1);
        TextView area = goods.findViewById(R.id.tvSelectArea);
        // The located position is kept so it can be compared after the area changes.
        LoctionBean located = AppEngine.getLoctionInfo();
        assertNotNull(located.getLat());
        assertEquals("浙江省", area.getText().toString());

        click(goods.findViewById(R.id.llSelectArea));
        // The area row starts the picker for a result. The test opens the recorded intent as a
        // real activity.
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        SwitchAddressActivity picker = open(SwitchAddressActivity.class, pick.intent);
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        // The picker lists the top-level regions, the store rows whose pid is "0".
        assertEquals(server.store().rows("regions", "pid", "0").size(), list.getAdapter().getItemCount());
        RecyclerView.ViewHolder second = row(list, 1);
        assertEquals("黑龙江省", ((TextView) second.itemView.findViewById(R.id.tv_area_name)).getText().toString());
        click(second.itemView);
        // Tapping a region sets result 101 with the region's code in the "code" extra and finishes
        // the picker.
        assertEquals(101, shadowOf(picker).getResultCode());
        Intent chosen = shadowOf(picker).getResultIntent();
        assertEquals("230000", chosen.getStringExtra("code"));
        assertTrue(picker.isFinishing());

        // Robolectric does not pass results between activities built on their own, so the picker's
        // result is given to home by hand with the same intent.
        shadowOf(home).receiveResult(pick.intent, 101, chosen);
        settle();
        assertEquals("黑龙江省", area.getText().toString());
        LoctionBean now = AppEngine.getLoctionInfo();
        // Latitude and longitude stay as located; only the city code takes the chosen region's
        // code.
        assertEquals(located.getLat(), now.getLat());
        assertEquals(located.getLng(), now.getLng());
        assertEquals("230000", now.getCityCode());
        LiveDataBusX.getInstance().with("refresh_top_data", String.class).postValue(""); // a later header load
        settle();
        // The area label still shows the chosen province after the header reloads.
        assertEquals("黑龙江省", area.getText().toString());
    }

    @Test
    public void theAreaSwitchNeedsLoginAndBackLeavesTheAreaAsItWas() {
        HomeActivity home = launch();
        View goods = tab(home, 1);
        click(goods.findViewById(R.id.llSelectArea));
        // Without a login, the area tap starts LoginActivity instead of the picker.
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        loginAs("13800000001");
        TextView area = goods.findViewById(R.id.tvSelectArea);
        String shown = area.getText().toString();
        String code = AppEngine.getLoctionCityCode();
        click(goods.findViewById(R.id.llSelectArea));
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        // A cancelled pick with null data must leave both the label and the stored city code as
        // they were.
        shadowOf(home).receiveResult(pick.intent, android.app.Activity.RESULT_CANCELED, null);
        settle();
        assertEquals(shown, area.getText().toString());
        assertEquals(code, AppEngine.getLoctionCityCode());
    }
}
