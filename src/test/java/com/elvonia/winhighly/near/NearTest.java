/*
 * Tests for the Near tab of the home screen: its three radio-button tabs (communities, experience
 * centres, bases) and the experience-shop detail with its collect toggle and map screen. A test
 * logs in if it needs to, launches the home screen from a launcher intent, grants location and
 * switches to the tab at navigation position 2. It then reads rows, started intents, toasts and
 * store rows. `layout` measures and lays out the whole window repeatedly, settling in between, so
 * that list replies arriving after one layout still get views. Intents are taken one at a time
 * with `started`, which also checks their target class, while screens such as the detail and the
 * map are opened directly with `open`.
 */
package com.elvonia.winhighly.near;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvonia.winhighly.AppTestCase;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.bean.LoctionBean;
import com.elvonia.winhighly.manager.AppEngine;
import com.elvonia.winhighly.ui.activity.AmapActivity;
import com.elvonia.winhighly.ui.activity.BaseDetailActivity;
import com.elvonia.winhighly.ui.activity.BindCommunityMapActivity;
import com.elvonia.winhighly.ui.activity.BrowserActivityKt;
import com.elvonia.winhighly.ui.activity.ExperienceDetailActivity;
import com.elvonia.winhighly.ui.activity.GoodsDetailActivity;
import com.elvonia.winhighly.ui.activity.HomeActivity;
import com.elvonia.winhighly.ui.activity.LoginActivity;
import com.elvonia.winhighly.ui.activity.NearExperienceShopActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.J;

/** The Near tab (communities, experience centres, bases) and the experience-shop detail with its map. */
public class NearTest extends AppTestCase {

    private static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** From the launcher to the Near tab, the location permission granted as a user would. */
    private static HomeActivity nearTab() {
        // Granted before launch, so the home screen's location step can proceed from the start.
        grantLocation();
        return toNear(launch());
    }

    private static HomeActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.elvonia.winhighly", HomeActivity.class.getName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
        settle();
        return home;
    }

    private static HomeActivity toNear(HomeActivity home) {
        RecyclerView navigation = home.findViewById(R.id.rv_home_navigation);
        // Laid out first so that the navigation has view holders to click, and again after the
        // click so that the Near tab's views exist.
        layout(home);
        click(navigation.findViewHolderForAdapterPosition(2).itemView);
        layout(home);
        return home;
    }

    /** Measures and lays out the screen until the calls it starts are done; the last pass follows the last reply. */
    private static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Four passes: the first lays out at once, and each later one settles first. A list filled
        // by a reply that arrives during a settle still gets laid out, and so gets its rows.
        for (int i = 0; i < 4; i++) {
            if (i > 0) {
                settle();
            }
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 1920);
        }
    }

    private static View row(Activity activity, int listId, int position) {
        layout(activity);
        // Called after layout() so that the holder reflects the latest adapter data.
        RecyclerView list = activity.findViewById(listId);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The latest toast's text, also for toasts shown with their own view (blankj ToastUtils). */
    private static String toast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        String text = lastToast();
        // Returns lastToast() when it gives text, or when there is no toast or the toast has no
        // custom view. Otherwise it joins the texts of the toast's own view.
        return text != null || t == null || t.getView() == null ? text : String.join("", texts(t.getView()));
    }

    private static Intent started(Activity from, Class<?> type) {
        // Takes the intent off the queue, so a second call sees the next one started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("expected " + type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void communitiesNearTheStandInLocationOpenTheirShopListInTheBrowser() throws Exception {
        loginAs("13800000001");
        HomeActivity home = nearTab();
        // the stand-in fix is stored (and becomes the lat/lng headers)
        assertEquals("330106", AppEngine.getLoctionCityCode());
        RecyclerView list = home.findViewById(R.id.rvAreaTab);
        // Four communities in order of distance, checked by title row by row.
        assertEquals(4, list.getAdapter().getItemCount());
        String[] byDistance = {"阳光社区", "湖畔社区", "阳光花园", "钱江新城社区"};
        for (int i = 0; i < byDistance.length; i++) {
            assertEquals(byDistance[i], text(row(home, R.id.rvAreaTab, i), R.id.tv_content_title));
        }
        View first = row(home, R.id.rvAreaTab, 0);
        assertEquals("李四", text(first, R.id.tvLeaderName));
        // The first row shows a leader's name, while the fourth hides its scl_info block.
        assertEquals(View.GONE, row(home, R.id.rvAreaTab, 3).findViewById(R.id.scl_info).getVisibility());
        click(first);
        // The community's page URL carries its name, URL-encoded as UTF-8.
        assertEquals(server.url() + "AppWeb/page?title=" + URLEncoder.encode("阳光社区", "UTF-8"),
                started(home, BrowserActivityKt.class).getStringExtra("url"));
    }

    private static List<String> allStarted(Activity from) {
        List<String> names = new ArrayList<>();
        // Drains every queued start. An intent with no component is recorded by its string form.
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
            names.add(i.getComponent() == null ? String.valueOf(i) : i.getComponent().getShortClassName());
        }
        return names;
    }

    @Test
    public void withoutACommunityTheTabSendsToBindingUnlessACityIsStored() {
        loginAs("13800000003");
        // the home page's location prompt gets no answer, so no city is stored; granted when Near asks
        HomeActivity home = launch();
        assertTrue(TextUtils.isEmpty(AppEngine.getLoctionCityCode()));
        allStarted(home);
        grantLocation();
        toNear(home);
        assertEquals("330106", AppEngine.getLoctionCityCode());
        // Once located, a user without a community is sent to binding, and the community list is
        // never built.
        assertTrue(allStarted(home).contains(".ui.activity.BindCommunityMapActivity"));
        assertEquals(null, home.findViewById(R.id.rvAreaTab));

        // a stored city code skips the check: the tabs are built at once
        LoctionBean stored = new LoctionBean();
        // Stored by hand before the next launch. The tabs then appear although this user still has
        // no community.
        stored.setCityCode("330106");
        AppEngine.updateLoctionInfo(stored);
        HomeActivity again = nearTab();
        assertNotNull(again.findViewById(R.id.rvAreaTab));
    }

    @Test
    public void experienceCentresAreOrderedByDistanceWithAtMostThreeGoods() {
        loginAs("13800000001");
        HomeActivity home = nearTab();
        // Switches to the experience-centre tab.
        click(home.findViewById(R.id.rb2));
        layout(home);
        RecyclerView list = home.findViewById(R.id.rvExperienceCenterTab);
        assertEquals(3, list.getAdapter().getItemCount());
        String[] byDistance = {"文三路体验店", "湖滨体验店", "西溪体验店"};
        for (int i = 0; i < 3; i++) {
            assertEquals(byDistance[i], text(row(home, R.id.rvExperienceCenterTab, i), R.id.tv_goods_name));
        }
        View first = row(home, R.id.rvExperienceCenterTab, 0);
        assertEquals("杭州市西湖区文三路120号", text(first, R.id.tvStreetName));
        // shop 1 stocks four goods: three are shown
        assertEquals(3, ((RecyclerView) first.findViewById(R.id.rvExperienceSecond)).getAdapter().getItemCount());
        click(first);
        Intent detail = started(home, ExperienceDetailActivity.class);
        assertEquals("1", detail.getStringExtra("experience_id"));
        assertEquals("文三路体验店", detail.getStringExtra("shop_name"));

        // the same list from the goods detail's "nearby experience shops"
        NearExperienceShopActivity shops = open(NearExperienceShopActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NearExperienceShopActivity.class));
        // lets SmartRefreshLayout's autoRefresh animation run to its refresh
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        layout(shops);
        assertEquals(3, ((RecyclerView) shops.findViewById(R.id.rvExperienceCenterTab)).getAdapter().getItemCount());
        // Row 2 of the same distance order is shop 5.
        click(row(shops, R.id.rvExperienceCenterTab, 2));
        assertEquals("5", started(shops, ExperienceDetailActivity.class).getStringExtra("experience_id"));
    }

    @Test
    public void basesTabListsBasesAndOpensOne() {
        loginAs("13800000001");
        HomeActivity home = nearTab();
        click(home.findViewById(R.id.rb3));
        assertTrue(((RadioButton) home.findViewById(R.id.rb3)).isChecked());
        layout(home);
        RecyclerView list = home.findViewById(R.id.rvBaseTab);
        assertEquals(3, list.getAdapter().getItemCount());
        View nearest = row(home, R.id.rvBaseTab, 0);
        assertEquals("西湖龙井茶园", text(nearest, R.id.tv_title));
        // The second text field of the nearest base row holds the text checked here.
        assertEquals("狮峰山下，明前龙井。", text(nearest, R.id.tv_distance));
        click(nearest);
        Intent base = started(home, BaseDetailActivity.class);
        // The base's id and name are passed as string extras.
        assertEquals("2", base.getStringExtra("id"));
        assertEquals("西湖龙井茶园", base.getStringExtra("name"));
    }

    /**
     * The shop name extra is fixed whatever the id, so the screen's shown name comes from the
     * extra while the address comes from the server.
     */
    private static ExperienceDetailActivity detail(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExperienceDetailActivity.class)
                .putExtra("experience_id", id).putExtra("shop_name", "西溪体验店");
        return open(ExperienceDetailActivity.class, intent);
    }

    @Test
    public void experienceShopShowsItsGoodsCollectsAndNavigates() {
        loginAs("13800000001");
        ExperienceDetailActivity shop = detail("5");
        assertEquals("西溪体验店", text(shop.getWindow().getDecorView(), R.id.tv_ex_shop_name));
        assertEquals("杭州市西湖区西溪路500号", text(shop.getWindow().getDecorView(), R.id.tv_ex_shop_address));
        RecyclerView goods = shop.findViewById(R.id.recycler_view);
        // Shop 5 stocks one goods, and its row opens the goods detail for gid 1.
        assertEquals(1, goods.getAdapter().getItemCount());
        assertTrue(texts(row(shop, R.id.recycler_view, 0)).contains("五常稻花香大米"));
        click(row(shop, R.id.recycler_view, 0));
        assertEquals("1", started(shop, GoodsDetailActivity.class).getStringExtra("gid"));

        // collect, then take it back
        TextView collect = shop.findViewById(R.id.tv_ex_collect);
        // The first tap collects: the label changes and the store gains a type-3 collect of shop 5
        // for user 1.
        click(collect);
        assertEquals("收藏成功", lastToast());
        assertEquals(shop.getString(R.string.scr_experience_collected), collect.getText().toString());
        List<com.google.gson.JsonObject> rows = server.store().rows("collects", "user_id", 1);
        assertTrue(rows.stream().anyMatch(r -> J.i(r, "type") == 3 && J.i(r, "any_id") == 5));
        // a second visit shows it collected
        assertEquals(shop.getString(R.string.scr_experience_collected),
                ((TextView) detail("5").findViewById(R.id.tv_ex_collect)).getText().toString());
        click(collect);
        assertEquals("已取消收藏", lastToast());
        assertTrue(server.store().rows("collects", "user_id", 1).stream().noneMatch(r -> J.i(r, "type") == 3 && J.i(r, "any_id") == 5));

        // 导航: the shop on the map; no outside map app here, and the sheet says so
        click(shop.findViewById(R.id.tv_ex_navigation));
        Intent map = started(shop, AmapActivity.class);
        // The shop's coordinates are passed to the map screen as strings.
        assertEquals(30.27, Double.parseDouble(map.getStringExtra("lat")), 1e-9);
        assertEquals(120.1, Double.parseDouble(map.getStringExtra("lng")), 1e-9);
        AmapActivity amap = open(AmapActivity.class, map);
        assertEquals("西溪体验店", text(amap.getWindow().getDecorView(), R.id.tvAddress));
        // The navigate button opens a bottom sheet of map apps. Its first option reuses the
        // tv_wxchat id.
        click(amap.findViewById(R.id.tvNavigate));
        Dialog sheet = ShadowDialog.getLatestDialog();
        TextView gaode = sheet.findViewById(R.id.tv_wxchat);
        assertEquals("高德地图", gaode.getText().toString());
        click(gaode);
        // Picking that app when it is not installed only toasts, closes the sheet and starts
        // nothing.
        assertEquals("移动设备上未安装高德地图或高德地图版本较旧", toast());
        assertTrue(!sheet.isShowing());
        assertEquals(null, shadowOf(amap).getNextStartedActivity());
    }

    @Test
    public void guestsMustLogInToCollectAndAnUnknownShopIsRefused() {
        ExperienceDetailActivity shop = detail("5");
        // A guest tapping collect is sent to login, and no collect is stored for the shop.
        click(shop.findViewById(R.id.tv_ex_collect));
        started(shop, LoginActivity.class);
        assertTrue(server.store().rows("collects", "any_id", 5).isEmpty());

        // An id the server does not know makes the detail screen show a not-found toast.
        detail("99");
        assertEquals("体验店不存在", lastToast());
    }
}
