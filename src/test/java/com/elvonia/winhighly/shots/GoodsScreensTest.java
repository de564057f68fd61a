/*
 * Draws the shopping, cart, order, refund, address and nearby screens at phone size and checks
 * that their controls are tappable. Before each test both location permissions are granted and a
 * user is logged in. Every open, shot and dialog call here first runs idle, which pairs a
 * real-time pause for work on other threads with fake main-looper time, so screens are drawn after
 * the work they start has had time to run. Home tabs are reached by building HomeActivity and
 * clicking its navigation row. Toggles such as collect or a tick are proved by comparing the shown
 * drawable's constant state before and after a click.
 */
package com.elvonia.winhighly.shots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elvonia.winhighly.AppTestCase;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.ui.activity.*;
import com.elvonia.winhighly.ui.dialog.SelectRefundTypeDialog;
import com.elvonia.winhighly.ui.fragment.ShopFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.locks.LockSupport;

/** Drawn at phone size: goods, shop, cart, orders, refunds, addresses, Near tab. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class GoodsScreensTest extends AppTestCase {

    /**
     * Runs before each test, so every screen here opens with location permissions granted and the
     * same user logged in.
     */
    @Before
    public void user() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        loginAs("13800000001");
    }

    private static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    /**
     * Hides AppTestCase.open for calls made in this class and adds an idle once the activity is
     * open.
     */
    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        T a = AppTestCase.open(type, intent);
        idle();
        return a;
    }

    /** Lets refresh animations, radio ticks and image loads finish. */
    private static void idle() {
        settle();
        LockSupport.parkNanos(300_000_000L); // image loads run on their own threads
        // idleFor moves only the fake main-looper clock, so it runs callbacks those threads posted
        // during the real pause, plus tasks delayed up to one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
    }

    private static HomeActivity home(int tab) {
        // buildActivity(...).setup() creates, starts, resumes and shows the activity itself
        // instead of going through open, so idle is called here explicitly.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.elvonia.winhighly", HomeActivity.class.getName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
        idle();
        // The tab number is the adapter position in the bottom navigation list; that row must be
        // laid out after the first idle or row throws.
        click(row(home.findViewById(R.id.rv_home_navigation), tab));
        idle();
        return home;
    }

    /** The home tab's page (the other tabs' pages stay attached beside it). */
    private static View page(HomeActivity home, int tab) {
        ViewPager pager = home.findViewById(R.id.vp_home_pager);
        // Relies on getItem returning the fragment already shown in the pager, since its view is
        // read; a fresh fragment would have no view yet.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, and reading
        // itemView then throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View shot(Activity a, String name, int... ids) {
        // Idles first so the drawing and the tappable checks both see the settled screen; the root
        // is returned for further lookups.
        idle();
        View root = Shots.draw(a, name);
        Shots.assertTappable(root, ids);
        return root;
    }

    private static Dialog dialog(String name, int... ids) {
        idle();
        // getLatestDialog is the most recently shown dialog, so this must come straight after the
        // click or show that opens it.
        Dialog d = ShadowDialog.getLatestDialog();
        Shots.assertTappable(Shots.draw(d, name), ids);
        return d;
    }

    /** The drawable a tick, collect icon or default marker shows now. */
    private static Drawable.ConstantState tick(View v) {
        // A view that is not an ImageView must be a TextView with a start compound drawable, index
        // 0 of the relative drawables, or this throws.
        Drawable d = v instanceof ImageView ? ((ImageView) v).getDrawable() : ((TextView) v).getCompoundDrawablesRelative()[0];
        // getCurrent picks what a state-list drawable shows now; drawables from the same resource
        // share a ConstantState, so unequal values mean different images.
        return d.getCurrent().getConstantState();
    }

    @Test
    public void goodsHomeAndLegacyMall() {
        HomeActivity goods = home(1);
        shot(goods, "goods_home");
        Shots.assertTappable(page(goods, 1), R.id.tablayout, R.id.home_banner, R.id.recommendRecyclerView);
        ShopFragment mall = new ShopFragment();
        // The fragment goes into the content frame of a second home activity; commitNow attaches
        // it at once, so requireView works after idle.
        home(0).getSupportFragmentManager().beginTransaction().add(android.R.id.content, mall).commitNow();
        idle();
        Shots.assertTappable(Shots.draw(mall.requireView(), "legacy_mall"),
                R.id.tv_search, R.id.iv_shop_car, R.id.tab_goods, R.id.tab_base, R.id.ll_more, R.id.tablayout);
    }

    @Test
    public void goodsDetailBuyDialogAndShop() {
        GoodsDetailActivity detail = open(GoodsDetailActivity.class, intent(GoodsDetailActivity.class).putExtra("gid", "1"));
        View root = shot(detail, "goods_detail", R.id.ll_select_goods_sku, R.id.tv_select_express_address,
                R.id.btn_add_cart, R.id.btn_buy, R.id.tv_collect, R.id.tv_custom);
        // The scroll view is the banner's grandparent; drawing its single child gives the whole
        // detail page, not only the part on screen.
        NestedScrollView scroll = (NestedScrollView) root.findViewById(R.id.home_banner).getParent().getParent();
        Shots.assertTappable(Shots.draw(scroll.getChildAt(0), "goods_detail_all"), R.id.tv_shop_go,
                R.id.rl_near_experience_shop, R.id.rvNearbyShop, R.id.scl_look_rule);
        assertEquals("该地区暂不支持配送", ((TextView) root.findViewById(R.id.tv_support_delivery)).getText().toString());
        // Adding to the cart opens the buy dialog, which is drawn next with its close, count and
        // confirm controls.
        click(detail.findViewById(R.id.btn_add_cart));
        dialog("goods_buy_dialog", R.id.img_close, R.id.tv_sku_title, R.id.btn_sub_count, R.id.edit_count,
                R.id.btn_add_count, R.id.tv_confirm);

        // Extras here are strings, unlike the int extras the content screens take.
        BaseDetailActivity shop = open(BaseDetailActivity.class, intent(BaseDetailActivity.class).putExtra("id", "1").putExtra("name", "五常大米基地"));
        shot(shop, "base_detail", R.id.img_collect, R.id.img_share, R.id.cl_nearby_shop, R.id.cl_live);
        Drawable.ConstantState uncollected = tick(shop.findViewById(R.id.img_collect));
        // The collect tap must change the drawable the collect icon shows.
        click(shop.findViewById(R.id.img_collect));
        assertNotEquals(uncollected, tick(shop.findViewById(R.id.img_collect)));
    }

    @Test
    public void cartConfirmAndPayStatus() {
        CartActivity cart = open(CartActivity.class, intent(CartActivity.class));
        shot(cart, "cart", R.id.ll_select_all, R.id.img_shop_select, R.id.btn_add_count, R.id.tv_clear_invalid_goods, R.id.btn_confirm_pay);
        // The title bar's right view switches the cart into delete mode, drawn as cart_delete.
        click(cart.getTitleBar().getRightView());
        shot(cart, "cart_delete", R.id.img_select_all_del, R.id.tv_select_all_del, R.id.btn_select_delete);
        shot(open(ConfirmOrderActivity.class, intent(ConfirmOrderActivity.class).putExtra("index_key", "2:4:41")
                .putExtra("number", 0).putExtra("type", 0).putExtra("order_id", "").putExtra("code", "")), "confirm_order",
                R.id.ll_have_address, R.id.ll_pay_mili, R.id.ll_pay_wx, R.id.ll_pay_ali, R.id.ll_pay_yinlian, R.id.btn_confirm_pay);
        shot(open(PayStatusActivity.class, intent(PayStatusActivity.class).putExtra("price", "29.00")), "pay_status", R.id.btn_confirm);
    }

    /**
     * The id is passed as a string; the tests use 3, 1 and 2, drawn as the shipped, unpaid and
     * paid order details.
     */
    private static Intent order(String id) {
        return intent(OrderDetailActivity.class).putExtra("type", 0).putExtra("id", id);
    }

    @Test
    public void ordersDetailLogisticsRefundAndExchange() {
        shot(open(OrderManagerActivity.class, intent(OrderManagerActivity.class)), "orders", R.id.et_search, R.id.tab_layout, R.id.tv_status);
        shot(open(OrderDetailActivity.class, order("3")), "order_detail_shipped", R.id.tv_goods_status, R.id.tv_copy_order,
                R.id.btn_view_logistics, R.id.btn_confirm_receipt);
        shot(open(OrderDetailActivity.class, order("1")), "order_detail_unpaid", R.id.btn_pending_payment_cancel_order, R.id.btn_confirm_pay);
        shot(open(LogisticsActivity.class, intent(LogisticsActivity.class).putExtra("id", "3")), "logistics", R.id.tv_code, R.id.tv_status);

        OrderDetailActivity paid = open(OrderDetailActivity.class, order("2"));
        // Tapping the status on order 2's first goods row starts the refund screen, which is then
        // taken through next from paid.
        click(row(paid.findViewById(R.id.recycler_view), 0).findViewById(R.id.tv_goods_status));
        ApplyForRefundActivity refund = next(paid, ApplyForRefundActivity.class);
        shot(refund, "refund", R.id.tvSelectRefundType, R.id.et_live_url, R.id.iv_add, R.id.btn_open);
        click(refund.findViewById(R.id.tvSelectRefundType));
        Dialog reasons = dialog("refund_type_dialog", R.id.tvRefundDes, R.id.iv_select, R.id.btn_confirm);
        // The first tick is recorded before the first reason row is tapped; afterwards its
        // drawable must differ.
        Drawable.ConstantState unticked = tick(reasons.findViewById(R.id.iv_select));
        click(row(reasons.findViewById(R.id.rvRelationRecyclerView), 0));
        assertNotEquals(unticked, tick(reasons.findViewById(R.id.iv_select)));
        // Dismissed before the other refund dialog is shown, so only that one is on screen when
        // dialog reads the latest.
        reasons.dismiss();
        new SelectRefundTypeDialog.Builder(refund).show();
        dialog("refund_type_dialog_old", R.id.ll_pay_mili, R.id.ll_pay_yinlian, R.id.ll_pay_ali, R.id.ll_pay_wechat, R.id.btn_confirm_pay);

        shot(open(MineExchangeActivity.class, intent(MineExchangeActivity.class)), "exchange", R.id.et_code, R.id.btn_exchange);
        shot(open(ExchangeRecodeActivity.class, intent(ExchangeRecodeActivity.class)), "exchange_records", R.id.rvExchangeRecode);
    }

    @Test
    public void addresses() {
        AddressManagerActivity book = open(AddressManagerActivity.class, intent(AddressManagerActivity.class));
        shot(book, "address_manager", R.id.btn_add, R.id.tv_select_default_address, R.id.tv_edit, R.id.tv_del);
        RecyclerView list = book.findViewById(R.id.recycler_view);
        // The first two addresses must show different default markers, so at least two rows must
        // be laid out.
        assertNotEquals(tick(row(list, 0).findViewById(R.id.tv_select_default_address)),
                tick(row(list, 1).findViewById(R.id.tv_select_default_address)));
        shot(open(AddAddressActivity.class, intent(AddAddressActivity.class)), "address_add",
                R.id.editName, R.id.editTel, R.id.select_address, R.id.editAddress, R.id.btnSwitch, R.id.btn_save);
    }

    @Test
    public void nearTabsExperienceShopsAndMap() {
        HomeActivity home = home(2);
        shot(home, "near_communities");
        // The near page view is fetched once; rb2 and rb3 switch sub-tabs inside it, so each tab's
        // list is looked up in the same view.
        View near = page(home, 2);
        Shots.assertTappable(near, R.id.rb1, R.id.rb2, R.id.rb3);
        View community = row(near.findViewById(R.id.rvAreaTab), 0);
        Shots.assertTappable(community, R.id.scl_info, R.id.iv_avatar, R.id.tvLeaderName);
        // A community row's info strip must hold exactly three child views.
        assertEquals(3, ((ViewGroup) community.findViewById(R.id.scl_info)).getChildCount());
        click(near.findViewById(R.id.rb2));
        shot(home, "near_experience");
        Shots.assertTappable(row(near.findViewById(R.id.rvExperienceCenterTab), 0), R.id.tv_goods_name, R.id.rvExperienceSecond);
        click(near.findViewById(R.id.rb3));
        shot(home, "near_bases");
        Shots.assertTappable(row(near.findViewById(R.id.rvBaseTab), 0), R.id.tv_title);
        shot(open(NearExperienceShopActivity.class, intent(NearExperienceShopActivity.class)), "near_experience_shops", R.id.tv_goods_name);
        ExperienceDetailActivity shop = open(ExperienceDetailActivity.class, intent(ExperienceDetailActivity.class)
                .putExtra("experience_id", "5").putExtra("shop_name", "西溪体验店"));
        shot(shop, "experience_detail", R.id.tv_ex_navigation, R.id.tv_ex_collect);
        // The navigation tap starts the map screen, taken through next; its navigate button then
        // opens a dialog with three choices.
        click(shop.findViewById(R.id.tv_ex_navigation));
        AmapActivity map = next(shop, AmapActivity.class);
        shot(map, "amap", R.id.tvNavigate);
        click(map.findViewById(R.id.tvNavigate));
        dialog("amap_navi", R.id.tv_wxchat, R.id.tv_poster, R.id.tv_cancel);
    }
}
