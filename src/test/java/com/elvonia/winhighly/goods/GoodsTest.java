/*
 * Robolectric tests that drive the app's goods screens against a stub server whose store the tests
 * both seed and inspect through server.store(). Each test opens a screen, either by launching
 * HomeActivity or by sending an Intent straight to the detail, shop or more-goods activity. It
 * clicks views, then checks shown text, toasts, dialogs, the next started Intent, or rows in store
 * tables such as carts, collects and goods. Tests that change the store do so before opening the
 * screen, so the screen loads the changed rows. RecyclerView rows are read only after the helpers
 * measure and lay out the view at 1080x1920.
 */
package com.elvonia.winhighly.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elvonia.base.FragmentPagerAdapter;
import com.elvonia.winhighly.AppTestCase;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.ui.activity.AddressManagerActivity;
import com.elvonia.winhighly.ui.activity.ArticleDetailsActivity;
import com.elvonia.winhighly.ui.activity.BaseDetailActivity;
import com.elvonia.winhighly.ui.activity.ConfirmOrderActivity;
import com.elvonia.winhighly.ui.activity.GoodsDetailActivity;
import com.elvonia.winhighly.ui.activity.HomeActivity;
import com.elvonia.winhighly.ui.activity.LoginActivity;
import com.elvonia.winhighly.ui.activity.PromotionRuleActivity;
import com.elvonia.winhighly.ui.activity.goods.GoodsListMoreActivityKt;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import cn.bingoogolapple.bgabanner.BGABanner;
import stubserver.J;

/** Goods home, goods detail, add to cart, buy now, share, shop page, more goods of a category. */
public class GoodsTest extends AppTestCase {
    /**
     * Mobile number passed to loginAs; later store checks query user id "1", so these tests rely
     * on this login being user 1.
     */
    private static final String ZHANG = "13800000001";

    /** A user on a phone lets the app locate (the home tab stores the city and reloads the header from it). */
    @Before
    public void allowLocation() {
        // Granted on the application's shadow, so the permissions hold for every activity the test
        // starts after this.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    // ---- helpers ----

    /** The goods tab (page 1 of HomeActivity) after launching the app and tapping its navigation item. */
    private static View goodsHome() {
        // The launcher Intent names HomeActivity by package and class, so buildActivity gets the
        // same action and category as a real launch.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.elvonia.winhighly", HomeActivity.class.getName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
        settle();
        RecyclerView navigation = home.findViewById(R.id.rv_home_navigation);
        // Navigation position 1 is the goods tab; the fragment is then taken from the pager
        // adapter at the same index 1.
        click(row(navigation, 1));
        ViewPager pager = home.findViewById(R.id.vp_home_pager);
        // The fully qualified androidx class is needed because the imported FragmentPagerAdapter
        // name refers to the project's own adapter, which tab() casts to.
        return ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
    }

    /**
     * Measures with EXACTLY specs and lays out at the origin; a RecyclerView binds its view
     * holders only during layout, so lookups of rows come after this call.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position not laid out, so asking for a row
     * beyond the 1920-pixel height ends in a NullPointerException.
     */
    private static View row(RecyclerView rv, int position) {
        layout(rv);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The page of a pager-hosted list: selects tab i and gives that page's fragment. */
    private static Fragment tab(View root, int i) {
        TabLayout tabs = root.findViewById(R.id.tablayout);
        // The click goes through TabLayout's own listener, and the assertion after it confirms
        // that the tabs are wired to this pager.
        click(tabs.getTabAt(i).view);
        ViewPager pager = root.findViewById(R.id.viewPager);
        assertEquals(i, pager.getCurrentItem());
        return ((FragmentPagerAdapter<?>) pager.getAdapter()).getItem(i);
    }

    private static List<String> tabTitles(View root) {
        TabLayout tabs = root.findViewById(R.id.tablayout);
        List<String> out = new ArrayList<>();
        // String.valueOf turns a tab with null text into "null" instead of throwing.
        for (int i = 0; i < tabs.getTabCount(); i++) out.add(String.valueOf(tabs.getTabAt(i).getText()));
        return out;
    }

    /** Taps banner page i (the BGABanner stand-in holds a ViewPager of the pages). */
    private static void tapBanner(BGABanner banner, int i) {
        // Assumes the banner's first child is the ViewPager of its pages.
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        // Scrolls without animation, so after layout the pager's scrollX is already at page i.
        pages.setCurrentItem(i, false);
        layout(banner);
        for (int c = 0; c < pages.getChildCount(); c++) {
            View page = pages.getChildAt(c);
            // The shown page is the child whose left edge equals the pager's scroll; for example,
            // with 1080-pixel pages, page 2 sits at left 2160 and the pager scrolls to 2160.
            // Children are not kept in page order, so each one is checked.
            if (page.getLeft() == pages.getScrollX()) {
                click(page);
                return;
            }
        }
        // Reached when no child lines up with the scroll, for example when i is past the loaded
        // pages.
        throw new AssertionError("banner page " + i + " not shown");
    }

    private static Intent started(android.app.Activity from, Class<?> type) {
        // getNextStartedActivity takes the Intent off the shadow's queue, so two calls in a row
        // expect two separate starts.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started, expected " + type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static GoodsDetailActivity detail(String gid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("gid", gid);
        // The gid is sent as a String extra, which matches how the tests below read gid back from
        // started Intents.
        return open(GoodsDetailActivity.class, intent);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the SKU dialog with the given button, picks the SKU at index sku and types the quantity. */
    private static Dialog buyDialog(GoodsDetailActivity a, int button, int sku, int quantity) {
        // The latest dialog is taken after the click, so the button must open the SKU dialog. The
        // quantity is typed into the field rather than stepped, and confirming is left to the
        // caller.
        click(a.findViewById(button));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        click(row(dialog.findViewById(R.id.recy_sku), sku).findViewById(R.id.tv_sku_title));
        ((EditText) dialog.findViewById(R.id.edit_count)).setText(String.valueOf(quantity));
        return dialog;
    }

    private static int cartNumber(String uid, String gid, String aid) {
        for (JsonObject l : server.store().rows("carts", "user_id", uid)) {
            // Gives the number of the first cart row matching both gid and aid. A missing row and
            // a row with zero both give 0.
            if (J.eq(l, "gid", gid) && J.eq(l, "aid", aid)) return J.i(l, "number");
        }
        return 0;
    }

    private static int onSale(String key, int value) {
        int n = 0;
        // Counts goods whose key column equals value and whose on_sale is 1; for example,
        // onSale("tid", 1) is the number of sellable goods in category 1, which the category grid
        // is expected to show.
        for (JsonObject g : server.store().rows("goods", key, value)) if (J.i(g, "on_sale") == 1) n++;
        return n;
    }

    private static boolean collected(String uid, int type, String id) {
        for (JsonObject r : server.store().rows("collects", "user_id", uid)) {
            // The tests below use type 0 for goods (goods 3 after tapping collect on its detail)
            // and type 1 for shops (shop 1 from its page).
            if (J.i(r, "type") == type && J.eq(r, "any_id", id)) return true;
        }
        return false;
    }

    // ---- goods home ----

    @Test
    public void goodsHomeShowsHeaderTabsAndEachCategorysGoods() {
        View goods = goodsHome();
        // The header title comes from the "head" object of the store's config.
        assertTrue(texts(goods).contains(J.s(server.store().config().getAsJsonObject("head"), "title")));
        List<String> categories = new ArrayList<>();
        for (JsonObject c : server.store().rows("categories")) categories.add(J.s(c, "type_name"));
        // Tab titles must equal the categories' type_name values in store order.
        assertEquals(categories, tabTitles(goods));

        // the first tab (tid 0) is the recommend list: one row per shop
        RecyclerView recommend = tab(goods, 0).getView().findViewById(R.id.recommendRecyclerView);
        int shops = server.store().rows("shops").size();
        waitFor(() -> recommend.getAdapter().getItemCount() == shops); // filled off the main thread

        // Tab 1 is category tid 1, and its grid counts only on-sale goods, so goods that are off
        // sale are left out.
        View grain = tab(goods, 1).getView();
        RecyclerView grid = grain.findViewById(R.id.recyclerview);
        assertEquals(onSale("tid", 1), grid.getAdapter().getItemCount());
        assertTrue(texts(row(grid, 1)).contains("东北小町米"));

        click(row(grid, 0));
        // The activity is reached through the fragment view's context, which is the HomeActivity
        // hosting the pager.
        Intent open = started((android.app.Activity) grain.getContext(), GoodsDetailActivity.class);
        assertEquals("1", open.getStringExtra("gid"));
    }

    @Test
    public void aCategoryShorterThanAPageLoadsNoFurtherPage() {
        View grain = tab(goodsHome(), 1).getView();
        assertEquals(onSale("tid", 1), ((RecyclerView) grain.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        // autoLoadMore() returning false means the layout did not start a further page load.
        assertFalse(((com.scwang.smart.refresh.layout.SmartRefreshLayout) grain.findViewById(R.id.mShopSmartRefreshLayout)).autoLoadMore());
    }

    @Test
    public void pullingTheGoodsHomeBeforeAnyCategoryOnlyReloadsTheBanner() {
        JsonArray categories = server.store().table("categories");
        while (categories.size() > 0) categories.remove(0);
        View goods = goodsHome();
        assertTrue(tabTitles(goods).isEmpty());
        ((com.scwang.smart.refresh.layout.SmartRefreshLayout) goods.findViewById(R.id.mShopSmartRefreshLayout)).autoRefresh();
        // autoRefresh animates before it refreshes; idling the main looper for 1000 ms lets it get
        // there, and settle() then lets the replies arrive.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        settle();
        // Still empty after the refresh, so reloading the page made no category tabs.
        assertTrue(tabTitles(goods).isEmpty());
    }

    @Test
    public void recommendShopCardOpensTheShopOnlyForUsers() {
        View goods = goodsHome();
        android.app.Activity home = (android.app.Activity) goods.getContext();
        RecyclerView recommend = tab(goods, 0).getView().findViewById(R.id.recommendRecyclerView);
        RecyclerView firstShop = row(recommend, 0).findViewById(R.id.rvRecommend);
        click(row(firstShop, 0));
        // As a guest, the shop card starts nothing.
        assertNull(shadowOf(home).getNextStartedActivity());
        loginAs(ZHANG);
        click(row(firstShop, 0));
        // Row 0 of the inner list opens the shop, and row 1 opens a goods detail.
        assertEquals("1", started(home, BaseDetailActivity.class).getStringExtra("id"));
        click(row(firstShop, 1));
        assertEquals("1", started(home, GoodsDetailActivity.class).getStringExtra("gid"));
    }

    @Test
    public void bannerLinksOpenGoodsArticleAndShop() {
        loginAs(ZHANG);
        View goods = goodsHome();
        android.app.Activity home = (android.app.Activity) goods.getContext();
        BGABanner banner = goods.findViewById(R.id.home_banner);
        tapBanner(banner, 0);
        // Banner pages 0, 1 and 2 link to goods, article and shop. The article id is read as an
        // int extra, while the other two ids are Strings.
        assertEquals("1", started(home, GoodsDetailActivity.class).getStringExtra("gid"));
        tapBanner(banner, 1);
        assertEquals(1, started(home, ArticleDetailsActivity.class).getIntExtra("article_id", 0));
        tapBanner(banner, 2);
        assertEquals("2", started(home, BaseDetailActivity.class).getStringExtra("id"));
    }

    // ---- goods detail ----

    @Test
    public void goodsDetailShowsTheGoodsAndFreightForTheChosenAddress() {
        loginAs(ZHANG);
        GoodsDetailActivity a = detail("1");
        assertEquals("五常稻花香大米", text(a, R.id.tv_goods_name));
        assertEquals("19.90", text(a, R.id.tv_goods_price));
        assertEquals("五常大米基地", text(a, R.id.tv_shop_name));
        assertEquals("至 浙江省 杭州市 西湖区 文三路1号", text(a, R.id.tv_select_express_address));
        // GONE here means the shop delivers to the logged-in user's default address.
        assertEquals(View.GONE, a.findViewById(R.id.tv_support_delivery).getVisibility());
        // nearby experience shops of the goods' shop (jidi 1)
        RecyclerView shops = a.findViewById(R.id.rvNearbyShop);
        assertEquals(server.store().rows("experienceShops", "jidi_id", 1).size(), shops.getAdapter().getItemCount());

        // pick the Xinjiang address in the address book: the shop does not deliver there
        click(a.findViewById(R.id.tv_select_express_address));
        // Read from the for-result queue, so the same Intent can be handed back to receiveResult
        // below.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(AddressManagerActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(1, pick.getIntExtra("type", 0));
        AddressManagerActivity book = open(AddressManagerActivity.class, pick);
        click(row(book.findViewById(R.id.recycler_view), 1));
        assertTrue(book.isFinishing());
        // receiveResult feeds the address book's result code and Intent into the detail activity's
        // onActivityResult, and settle() lets the freight reply for the new address come in.
        shadowOf(a).receiveResult(pick, shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
        settle();
        assertTrue(text(a, R.id.tv_select_express_address).contains("乌鲁木齐"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_support_delivery).getVisibility());
    }

    @Test
    public void collectRulesAndCustomerService() {
        loginAs(ZHANG);
        GoodsDetailActivity a = detail("3");
        // Collect toggles: the first tap adds a collects row of type 0 for goods 3, and the second
        // tap removes it.
        click(a.findViewById(R.id.tv_collect));
        assertEquals(a.getString(R.string.str_collection_finish_toast), lastToast());
        assertEquals(a.getString(R.string.str_collection_finish), text(a, R.id.tv_collect));
        assertTrue(collected("1", 0, "3"));
        click(a.findViewById(R.id.tv_collect));
        assertEquals(a.getString(R.string.str_collection_cancel_toast), lastToast());
        assertFalse(collected("1", 0, "3"));

        click(a.findViewById(R.id.scl_look_rule));
        PromotionRuleActivity rules = next(a, PromotionRuleActivity.class);
        JsonObject r = server.store().config().getAsJsonObject("promotion_rules");
        // The rule page's texts come from the config's "promotion_rules" object.
        assertEquals(J.s(r, "title_ch_small"), text(rules, R.id.tvTitle));
        assertTrue(text(rules, R.id.tv_hint).contains(J.s(r, "one_p")));
        assertTrue(text(rules, R.id.tv_hint).contains(J.s(r, "five_p")));

        // Clears the log so that only lines written by the following click can satisfy the check.
        ShadowLog.clear();
        click(a.findViewById(R.id.tv_custom));
        boolean chat = false;
        // The |= keeps a match found in any earlier entry; a matching entry must contain both the
        // service title and "user 1".
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("Unicorn")) chat |= l.msg.contains("客服中心") && l.msg.contains("user 1");
        assertTrue(chat);
    }

    @Test
    public void goodsDetailRefusalsAndGuests() {
        detail("6");
        // The detail is opened for goods 6, but only the toast is checked.
        assertEquals("商品已下架", lastToast());
        // a guest sees the goods but collecting asks for the login
        GoodsDetailActivity a = detail("1");
        assertEquals("五常稻花香大米", text(a, R.id.tv_goods_name));
        click(a.findViewById(R.id.tv_collect));
        started(a, LoginActivity.class);
        // The count is unchanged from the store's starting rows, so the guest's tap added nothing.
        assertEquals(4, server.store().rows("collects").size());
    }

    @Test
    public void goodsWithoutPicturesStillShowsItsDetail() {
        // find gives the row object itself, and JsonObject.add replaces the existing property, so
        // goods 2 is served with an empty picture list.
        server.store().find("goods", "gid", 2).add("thumb_images", new JsonArray());
        GoodsDetailActivity a = detail("2");
        assertEquals("东北小町米", text(a, R.id.tv_goods_name));
    }

    // ---- add to cart ----

    @Test
    public void addToCartPutsTheSkuInTheServersCart() {
        loginAs(ZHANG);
        GoodsDetailActivity a = detail("1");
        // Reads the line already in the cart first, so the check holds whatever the seed data held
        // for this SKU.
        int before = cartNumber("1", "1", "11");
        Dialog dialog = buyDialog(a, R.id.btn_add_cart, 0, 2);
        assertEquals("加入购物车", ((TextView) dialog.findViewById(R.id.tv_confirm_title)).getText().toString());
        click(dialog.findViewById(R.id.tv_confirm));
        assertFalse(dialog.isShowing());
        // The result dialog is the newest one once the SKU dialog has closed.
        Dialog tips = ShadowDialog.getLatestDialog();
        assertEquals("添加成功", ((TextView) tips.findViewById(R.id.tv_toast_message)).getText().toString());
        assertEquals(before + 2, cartNumber("1", "1", "11"));
    }

    @Test
    public void onlyThePickedSkuChipIsOutlined() {
        loginAs(ZHANG);
        Dialog dialog = buyDialog(detail("1"), R.id.btn_add_cart, 0, 1);
        RecyclerView skus = dialog.findViewById(R.id.recy_sku);
        click(row(skus, 1).findViewById(R.id.tv_sku_title));
        // After picking row 1 following row 0, only row 1's background keeps a stroke.
        assertEquals(0, shadowOf((GradientDrawable) row(skus, 0).findViewById(R.id.tv_sku_title).getBackground()).getStrokeWidth());
        assertTrue(shadowOf((GradientDrawable) row(skus, 1).findViewById(R.id.tv_sku_title).getBackground()).getStrokeWidth() > 0);
    }

    @Test
    public void quantityAboveStockIsRefused() {
        loginAs(ZHANG);
        GoodsDetailActivity a = detail("1");
        // 5kg has 3 in stock: 4 is refused in the dialog
        Dialog dialog = buyDialog(a, R.id.btn_add_cart, 1, 4);
        click(dialog.findViewById(R.id.tv_confirm));
        assertEquals("库存不足", lastToast());
        // A refusal in the dialog leaves it open and sends nothing to the server, so the cart
        // stays at 0.
        assertTrue(dialog.isShowing());
        assertEquals(0, cartNumber("1", "1", "12"));
        // 2 fit, a second 2 would make 4 in the cart: the server refuses
        ((EditText) dialog.findViewById(R.id.edit_count)).setText("2");
        click(dialog.findViewById(R.id.tv_confirm));
        assertEquals(2, cartNumber("1", "1", "12"));
        // Opens a fresh SKU dialog; confirming it is done on the newest dialog.
        buyDialog(a, R.id.btn_add_cart, 1, 2);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        // 2 in the cart plus 2 more exceeds the 3 in stock, so this refusal comes from the server,
        // and the cart stays at 2.
        assertEquals("库存不足", lastToast());
        assertEquals(2, cartNumber("1", "1", "12"));
    }

    // ---- buy now ----

    @Test
    public void buyNowOpensTheOrderConfirmationWithThatSku() {
        loginAs(ZHANG);
        GoodsDetailActivity a = detail("1");
        Dialog dialog = buyDialog(a, R.id.btn_buy, 0, 1);
        assertEquals("立即购买", ((TextView) dialog.findViewById(R.id.tv_confirm_title)).getText().toString());
        click(dialog.findViewById(R.id.tv_confirm));
        assertFalse(dialog.isShowing());
        Intent confirm = started(a, ConfirmOrderActivity.class);
        // The index_key, number and type extras are compared literally with the values the order
        // screen receives.
        assertEquals("1:1:11", confirm.getStringExtra("index_key"));
        assertEquals(1, confirm.getIntExtra("number", 0));
        assertEquals(1, confirm.getIntExtra("type", 0));
        ConfirmOrderActivity order = open(ConfirmOrderActivity.class, confirm);
        // Laid out first so the order screen's lists are bound before texts() reads them.
        layout(order.getWindow().getDecorView());
        List<String> shown = texts(order.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("500g"));
        assertTrue(shown.toString(), shown.toString().contains("文三路1号"));
    }

    @Test
    public void buyNowToAnAreaTheShopDoesNotServeIsRefused() {
        loginAs(ZHANG);
        for (JsonObject ad : server.store().rows("addresses", "user_id", 1)) {
            // Makes address 2 the only default before the detail opens, so the detail loads the
            // address the shop does not serve.
            ad.addProperty("is_default", J.i(ad, "address_id") == 2 ? 1 : 0);
        }
        GoodsDetailActivity a = detail("1");
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_support_delivery).getVisibility());
        Dialog dialog = buyDialog(a, R.id.btn_buy, 0, 1);
        click(dialog.findViewById(R.id.tv_confirm));
        assertEquals("该地区暂不支持配送", lastToast());
        assertTrue(dialog.isShowing());
        // Nothing is started, so the refusal happens before the order confirmation Intent.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void buyNowRefusesAPickedAddressTheShopDoesNotServe() {
        loginAs(ZHANG);
        GoodsDetailActivity a = detail("1");
        click(a.findViewById(R.id.tv_select_express_address));
        Intent pick = shadowOf(a).getNextStartedActivity();
        AddressManagerActivity book = open(AddressManagerActivity.class, pick);
        click(row(book.findViewById(R.id.recycler_view), 1)); // Xinjiang
        shadowOf(a).receiveResult(pick, shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
        settle();
        Dialog dialog = buyDialog(a, R.id.btn_buy, 0, 1);
        click(dialog.findViewById(R.id.tv_confirm));
        assertEquals("该地区暂不支持配送", lastToast());
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    // ---- share ----

    @Test
    public void shareGoodsHandsTheLinkToAChooserOrTheClipboard() {
        loginAs(ZHANG);
        GoodsDetailActivity a = detail("1");
        // The title bar's right view opens the share dialog.
        click(a.getTitleBar().getRightView());
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        assertEquals("五常稻花香大米", ((TextView) share.findViewById(R.id.tv_share_title)).getText().toString());
        assertEquals("当季新米 软糯香甜", ((TextView) share.findViewById(R.id.tv_share_description)).getText().toString());
        // The expected link is the "goods_share" value in the config's "share" object.
        String url = J.s(server.store().config().getAsJsonObject("share"), "goods_share");

        click(share.findViewById(R.id.tv_share_wechat));
        assertFalse(share.isShowing());
        // tv_share_wechat closes the dialog and starts an ACTION_CHOOSER whose EXTRA_INTENT is an
        // ACTION_SEND carrying the link in its text.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(url));

        // Opened again because the share above closed the dialog; copying puts exactly the link on
        // the clipboard.
        click(a.getTitleBar().getRightView());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_copy));
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", lastToast());
    }

    // ---- shop page ----

    @Test
    public void shopPageFromGoodsDetailShowsTheShopAndCollectsIt() {
        loginAs(ZHANG);
        GoodsDetailActivity a = detail("1");
        click(a.findViewById(R.id.tv_shop_go));
        BaseDetailActivity shop = next(a, BaseDetailActivity.class);
        assertEquals("五常大米基地", ((com.hjq.bar.TitleBar) shop.findViewById(R.id.titles)).getTitle().toString());
        assertEquals("黑土地上的稻花香，一年一季，自然生长。", text(shop, R.id.tvIntrodes));
        assertEquals("稻田直播", text(shop, R.id.tvLiveShopName));
        String nearest = text(shop, R.id.tvExperShopName);
        // Only the name's ending is checked, since which experience shop counts as nearest is not
        // fixed here.
        assertTrue(nearest, nearest.endsWith("体验店"));
        RecyclerView grid = shop.findViewById(R.id.recycler_view);
        // The shop grid counts the on-sale goods of shop 1 only.
        assertEquals(onSale("shop_id", 1), grid.getAdapter().getItemCount());

        assertFalse(collected("1", 1, "1"));
        // Collecting a shop writes a row of type 1 with the shop id.
        click(shop.findViewById(R.id.img_collect));
        assertEquals(shop.getString(R.string.str_collection_finish_toast), lastToast());
        assertTrue(collected("1", 1, "1"));

        click(shop.findViewById(R.id.img_share));
        Dialog share = ShadowDialog.getLatestDialog();
        assertEquals("五常大米基地", ((TextView) share.findViewById(R.id.tv_share_title)).getText().toString());
        click(share.findViewById(R.id.tv_share_copy));
        ClipboardManager clip = (ClipboardManager) shop.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(J.s(server.store().config().getAsJsonObject("share"), "shop_share"),
                clip.getPrimaryClip().getItemAt(0).getText().toString());

        click(row(grid, 1));
        assertEquals("2", started(shop, GoodsDetailActivity.class).getStringExtra("gid"));
    }

    @Test
    public void shopWithoutExperienceShopOrLive() {
        loginAs(ZHANG);
        // Shop 3 is opened directly with its id and name extras, so it has no goods detail behind
        // it.
        BaseDetailActivity shop = open(BaseDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                BaseDetailActivity.class).putExtra("id", "3").putExtra("name", "秦岭蜂蜜基地"));
        assertEquals("暂无简介", text(shop, R.id.tvIntrodes));
        click(shop.findViewById(R.id.cl_nearby_shop));
        // Shop 3 has no experience shop and no live, so each card answers with a toast instead of
        // opening a page.
        assertEquals("附近还没有体验店", lastToast());
        click(shop.findViewById(R.id.cl_live));
        assertEquals("暂无直播", lastToast());
    }

    // ---- more goods of a category ----

    @Test
    public void moreGoodsListsEachCategoryAndTheNewProducts() {
        // Opened with no extras.
        GoodsListMoreActivityKt more = open(GoodsListMoreActivityKt.class,
                new Intent(RuntimeEnvironment.getApplication(), GoodsListMoreActivityKt.class));
        View root = more.getWindow().getDecorView();
        assertEquals(4, tabTitles(root).size());
        View tea = tab(root, 2).getView();
        RecyclerView grid = tea.findViewById(R.id.recyclerview);
        // This grid counts every goods row of tid 2, with no on_sale filter.
        assertEquals(server.store().rows("goods", "tid", 2).size(), grid.getAdapter().getItemCount());
        RecyclerView arrivals = tea.findViewById(R.id.recyclerview_arrivals);
        // The arrivals list counts on-sale goods across all categories.
        assertEquals(onSale("on_sale", 1), arrivals.getAdapter().getItemCount());
        click(row(grid, 0));
        assertEquals("3", started(more, GoodsDetailActivity.class).getStringExtra("gid"));
    }
}
