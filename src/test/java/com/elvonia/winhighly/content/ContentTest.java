/*
 * Robolectric tests that drive the feed, article detail, publish and edit, user homepage, live and
 * lecture tabs. Each test logs in with a seeded mobile number, or stays a guest, and builds the
 * screen under test. It then makes the RecyclerViews lay out at a fixed size so their view holders
 * exist, taps rows and checks both on-screen text and the rows left in the server store. Calls
 * keep a set order: loginAs and grantLocation come before launch, and pump follows any action that
 * starts a refresh, a load or a network call. started() pops the application's queue of started
 * intents, so each call sees the next one.
 */
package com.elvonia.winhighly.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elvonia.winhighly.AppTestCase;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.ui.activity.ArticleDetailsActivity;
import com.elvonia.winhighly.ui.activity.BindCommunityMapActivity;
import com.elvonia.winhighly.ui.activity.GoodsDetailActivity;
import com.elvonia.winhighly.ui.activity.HomeActivity;
import com.elvonia.winhighly.ui.activity.LoginActivity;
import com.elvonia.winhighly.ui.activity.NewArticleDetailsActivity;
import com.elvonia.winhighly.ui.activity.PublishArticleActivity;
import com.elvonia.winhighly.ui.activity.RelationGoodsSelectActivity;
import com.elvonia.winhighly.ui.activity.SelectAddressActivity;
import com.elvonia.winhighly.ui.activity.UserArticleHomepageActivity;
import com.elvonia.winhighly.ui.fragment.RealGoodFragment;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

import stubserver.J;

/** The content tab (feed, article detail, publishing, homepages, lives, lecture hall). */
public class ContentTest extends AppTestCase {

    /**
     * Base64 text that writePng decodes and writes to a file, which the publish and edit forms
     * then add as a picture.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    // ---- helpers ----

    private static Application app() {
        // Shared by every helper that needs the application: the shadow for permissions and
        // started intents, the clipboard and the external files directory.
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Grants coarse and fine location on the shadow application; the feed and publish tests call
     * it before launch, while the live and lecture tests launch without it.
     */
    private static void grantLocation() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static HomeActivity launch() {
        // A MAIN/LAUNCHER intent aimed at HomeActivity, so the activity starts as it would from
        // the launcher.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.elvonia.winhighly", HomeActivity.class.getName());
        // setup() takes the activity through create, start and resume; pump afterwards lets the
        // first feed page arrive before the caller reads the list.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
        pump();
        return home;
    }

    /** Lets delayed work (refresh animations) run, then every call finish. */
    private static void pump() {
        // Three rounds of settle followed by 600 ms of main-looper time, so work scheduled by one
        // round, such as a delayed refresh that then starts a call, gets another round to run; a
        // final settle drains what the last idle started.
        for (int i = 0; i < 3; i++) {
            settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        }
        settle();
    }

    /**
     * Measures and lays out the list at an exact 1080 × 20000 px, so every row of a page fits and
     * gets a bound view holder; without layout, findViewHolderForAdapterPosition returns null.
     */
    private static RecyclerView list(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv;
    }

    private static View row(Activity a, int id, int pos) {
        // Lays the list out again on each call, so positions follow the adapter's current data,
        // for example after a delete; an unbound position throws a NullPointerException here.
        return list(a, id).findViewHolderForAdapterPosition(pos).itemView;
    }

    private static void tap(View v) {
        // Waits the same 600 ms as EnterpriseTest.pause before clicking, which lets the 500 ms
        // double-tap guard described there pass between two taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        click(v);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void confirmDialog() {
        // Fails if no dialog is showing, then presses btn_confirm; a missing dialog ends in a
        // NullPointerException on d.
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        click(d.findViewById(R.id.btn_confirm));
    }

    private static Intent started() {
        // getNextStartedActivity removes the intent it returns, so a second call gives the next
        // started activity or null.
        return shadowOf(app()).getNextStartedActivity();
    }

    private static RealGoodFragment realGood(HomeActivity home) {
        // Searches the fragments attached to the home activity and raises an AssertionError when
        // no RealGoodFragment is among them.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof RealGoodFragment) return (RealGoodFragment) f;
        }
        throw new AssertionError("RealGoodFragment not shown");
    }

    private static int articles(int userId) {
        // Counts the store's article rows whose user_id matches, so delete tests can check the
        // server side and not only the list.
        return server.store().rows("articles", "user_id", userId).size();
    }

    // ---- feed ----

    @Test
    public void feedFromHomePagesRefreshesAndOpensAnArticle() {
        // User 13800000001's first page holds 10 articles; loading more brings 2 more (12), and a
        // refresh goes back to page 1 (10).
        loginAs("13800000001");
        grantLocation();
        HomeActivity home = launch();
        RecyclerView feed = list(home, R.id.homeRecyclerView);
        assertEquals(10, feed.getAdapter().getItemCount());
        // Article 12 sits first, and tapping row 0 later must send article_id 12 to the detail
        // screen.
        assertEquals("蜂箱搬家", text(row(home, R.id.homeRecyclerView, 0), R.id.tv_title));
        SmartRefreshLayout refresh = home.findViewById(R.id.homeSmartRefresh);
        // autoLoadMore starts the page-2 request; pump runs its animation and call before the
        // count is read.
        refresh.autoLoadMore();
        pump();
        assertEquals(12, feed.getAdapter().getItemCount());
        refresh.autoRefresh();
        pump();
        assertEquals(10, feed.getAdapter().getItemCount());
        tap(row(home, R.id.homeRecyclerView, 0));
        Intent detail = started();
        assertEquals(ArticleDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(12, detail.getIntExtra("article_id", 0));
    }

    @Test
    public void feedFollowsAnAuthorAndDeletesOnlyMyOwnArticle() {
        loginAs("13800000002");
        grantLocation();
        HomeActivity home = launch();
        View other = row(home, R.id.homeRecyclerView, 0); // article 12 by user 4
        View mine = row(home, R.id.homeRecyclerView, 1); // article 11 by me
        // The follow button is hidden on the user's own article and shown as "关注" on another
        // author's.
        assertEquals(View.GONE, mine.findViewById(R.id.tv_follow_new).getVisibility());
        assertEquals("关注", text(other, R.id.tv_follow_new));
        tap(other.findViewById(R.id.tv_follow_new));
        assertEquals("关注成功", lastToast());
        // Following creates one follows row for user 2, and the rebound row 0 then reads "已关注".
        assertEquals(1, server.store().rows("follows", "user_id", 2).size());
        assertEquals("已关注", text(row(home, R.id.homeRecyclerView, 0), R.id.tv_follow_new));

        // Deleting the user's own article (row 1) after the confirm dialog removes article 11 from
        // the store and shrinks the list from 10 to 9.
        tap(row(home, R.id.homeRecyclerView, 1).findViewById(R.id.tv_delete));
        confirmDialog();
        pump();
        assertNull(server.store().find("articles", "article_id", 11));
        assertEquals(9, list(home, R.id.homeRecyclerView).getAdapter().getItemCount());

        // Row 0 is still article 12 of another user; the same delete and confirm leave it in the
        // store.
        tap(row(home, R.id.homeRecyclerView, 0).findViewById(R.id.tv_delete));
        confirmDialog();
        pump();
        assertNotNull(server.store().find("articles", "article_id", 12));
    }

    @Test
    public void feedSendsAUserWithoutCommunityToBindOne() {
        // Seeded user 13800000003 has no bound community, so launching home starts
        // BindCommunityMapActivity at once.
        loginAs("13800000003");
        grantLocation();
        launch();
        assertEquals(BindCommunityMapActivity.class.getName(), started().getComponent().getClassName());
    }

    // ---- article detail ----

    @Test
    public void articleDetailCollectsTwiceFollowsAndOpensGoods() {
        // Collecting twice toggles iv_collection's activated state and adds then removes the
        // matching collects row; the toasts differ by direction.
        loginAs("13800000001");
        grantLocation();
        ArticleDetailsActivity a = open(ArticleDetailsActivity.class,
                new Intent(app(), ArticleDetailsActivity.class).putExtra("article_id", 2));
        View root = a.getWindow().getDecorView();
        assertEquals("明前茶的一天", text(root, R.id.tv_article_title));
        assertEquals("赵六", text(root, R.id.tv_name));
        View collect = a.findViewById(R.id.iv_collection);
        assertFalse(collect.isActivated());
        tap(collect);
        assertEquals("收藏成功", lastToast());
        assertTrue(collect.isActivated());
        assertEquals(1, collects(1, 2));
        tap(collect);
        assertEquals("已取消收藏", lastToast());
        assertFalse(collect.isActivated());
        assertEquals(0, collects(1, 2));

        // User 1 already follows one author, so following this one brings their follows rows to 2.
        tap(a.findViewById(R.id.tv_follow));
        assertEquals("关注成功", lastToast());
        assertEquals("已关注", text(root, R.id.tv_follow));
        assertEquals(2, server.store().rows("follows", "user_id", 1).size());

        // Tapping the first related goods row opens GoodsDetailActivity with gid as the string
        // "3", not an int extra.
        tap(row(a, R.id.relationRecyclerView, 0));
        pump();
        Intent goods = started();
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("3", goods.getStringExtra("gid"));
    }

    private static int collects(int user, int article) {
        // Counts user rows with type 2 whose any_id is the article; type 2 is the kind the article
        // detail screen writes when it collects an article.
        int n = 0;
        for (JsonObject r : server.store().rows("collects", "user_id", user)) {
            if (J.i(r, "type") == 2 && J.i(r, "any_id") == article) n++;
        }
        return n;
    }

    @Test
    public void articleDetailAsksAGuestToLogInAndTheNewTwinShowsTheArticle() {
        // No loginAs here, so the screen runs as a guest: tapping collect starts LoginActivity and
        // the collects table keeps its size.
        ArticleDetailsActivity a = open(ArticleDetailsActivity.class,
                new Intent(app(), ArticleDetailsActivity.class).putExtra("article_id", 1));
        int before = server.store().rows("collects").size();
        tap(a.findViewById(R.id.iv_collection));
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        assertEquals(before, server.store().rows("collects").size());

        // Logged in as user 1, who has collected article 1 and follows its author, the second
        // detail screen shows both as already set.
        loginAs("13800000001");
        NewArticleDetailsActivity n = open(NewArticleDetailsActivity.class,
                new Intent(app(), NewArticleDetailsActivity.class).putExtra("article_id", 1));
        assertEquals("稻花香里说丰年", text(n.getWindow().getDecorView(), R.id.tv_article_title));
        assertTrue(n.findViewById(R.id.iv_collection).isActivated());
        assertEquals("已关注", text(n.getWindow().getDecorView(), R.id.tv_follow));
    }

    @Test
    public void bothArticleScreensReusedForAnotherArticleShowThatArticle() {
        // Builds controllers directly, so newIntent can deliver a second article_id to the live
        // activity; the title must switch from article 1 to article 2.
        org.robolectric.android.controller.ActivityController<ArticleDetailsActivity> a = Robolectric.buildActivity(
                ArticleDetailsActivity.class, new Intent(app(), ArticleDetailsActivity.class).putExtra("article_id", 1)).setup();
        settle();
        a.newIntent(new Intent(app(), ArticleDetailsActivity.class).putExtra("article_id", 2));
        settle();
        assertEquals("明前茶的一天", text(a.get().getWindow().getDecorView(), R.id.tv_article_title));

        org.robolectric.android.controller.ActivityController<NewArticleDetailsActivity> n = Robolectric.buildActivity(
                NewArticleDetailsActivity.class, new Intent(app(), NewArticleDetailsActivity.class).putExtra("article_id", 1)).setup();
        settle();
        n.newIntent(new Intent(app(), NewArticleDetailsActivity.class).putExtra("article_id", 2));
        settle();
        assertEquals("明前茶的一天", text(n.get().getWindow().getDecorView(), R.id.tv_article_title));
    }

    @Test
    public void anArticleWithoutPicturesShowsOnTheNewDetailScreen() {
        // Removes details_img from article 2 in the store before opening, so the screen must load
        // an article that has no image list.
        server.store().rows("articles", "article_id", 2).get(0).remove("details_img");
        NewArticleDetailsActivity n = open(NewArticleDetailsActivity.class,
                new Intent(app(), NewArticleDetailsActivity.class).putExtra("article_id", 2));
        assertEquals("明前茶的一天", text(n.getWindow().getDecorView(), R.id.tv_article_title));
    }

    // ---- publish / edit ----

    private static File writePng() throws IOException {
        // The app's external Pictures directory may not exist yet, so mkdirs runs first; the file
        // is returned so a test can delete it to make an upload fail.
        File dir = app().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File f = new File(dir, "field.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(Base64.decode(PNG, Base64.DEFAULT));
        }
        return f;
    }

    @Test
    public void publishFromTheTitleBarWithPhotoPlaceAndGoods() throws IOException {
        // User 2 may publish, so the real-good fragment's title bar has a right icon that opens
        // the publish form.
        loginAs("13800000002");
        grantLocation();
        writePng();
        HomeActivity home = launch();
        com.hjq.bar.TitleBar bar = realGood(home).getTitleBar();
        assertNotNull(bar.getRightIcon());
        tap(bar.getRightView());
        PublishArticleActivity p = next(home, PublishArticleActivity.class);
        ((EditText) p.findViewById(R.id.et_title)).setText("Test");
        ((EditText) p.findViewById(R.id.et_content)).setText("Hello");

        // Tapping the add cell picks the written picture; the grid grows from the add cell alone
        // (1) to picture plus add cell (2).
        tap(row(p, R.id.mRecyclerView, 0).findViewById(R.id.iv_add));
        pump();
        assertEquals(2, list(p, R.id.mRecyclerView).getAdapter().getItemCount());

        tap(p.findViewById(R.id.cl_select_address));
        pump();
        // The address request is taken from p's own started intents and run as a separate
        // activity; tapping row 1 sets result code 120.
        Intent placeAsk = shadowOf(p).getNextStartedActivity();
        SelectAddressActivity place = Robolectric.buildActivity(SelectAddressActivity.class, placeAsk).setup().get();
        pump();
        tap(row(place, R.id.recycler_view, 1));
        assertEquals(120, shadowOf(place).getResultCode());
        // receiveResult hands the result intent back to p, which fills tv_publish_address from it.
        shadowOf(p).receiveResult(placeAsk, 120, shadowOf(place).getResultIntent());
        assertEquals("断桥残雪", text(p.getWindow().getDecorView(), R.id.tv_publish_address));

        tap(p.findViewById(R.id.cl_select_goods));
        Intent goodsAsk = shadowOf(p).getNextStartedActivity();
        RelationGoodsSelectActivity goods = Robolectric.buildActivity(RelationGoodsSelectActivity.class, goodsAsk).setup().get();
        pump();
        // Picks rows 0 and 2, then confirms with result code 110; the form's label then counts 2
        // goods.
        tap(row(goods, R.id.rvRelationRecyclerView, 0));
        tap(row(goods, R.id.rvRelationRecyclerView, 2));
        tap(goods.findViewById(R.id.btn_select));
        assertEquals(110, shadowOf(goods).getResultCode());
        shadowOf(p).receiveResult(goodsAsk, 110, shadowOf(goods).getResultIntent());
        assertEquals("已关联2件商品", text(p.getWindow().getDecorView(), R.id.tv_relation_goods));

        tap(p.findViewById(R.id.btn_publish));
        // Publishing uploads the picture and then finishes the form; waitFor polls until
        // isFinishing turns true.
        waitFor(p::isFinishing);
        List<JsonObject> mine = server.store().rows("articles", "user_id", 2);
        // The newest article of user 2 is the last store row, and its first image name must be one
        // the store recorded as uploaded.
        JsonObject a = mine.get(mine.size() - 1);
        assertEquals("Test", J.s(a, "title"));
        assertEquals("断桥残雪", J.s(a, "place_str"));
        assertEquals(2, a.getAsJsonArray("goods_id_list").size());
        String img = a.getAsJsonArray("details_img").get(0).getAsString();
        assertTrue(img, server.store().uploaded(img));

        // The new article must come first both on the author's homepage and on the home feed after
        // a refresh.
        UserArticleHomepageActivity page = open(UserArticleHomepageActivity.class,
                new Intent(app(), UserArticleHomepageActivity.class).putExtra("user_id", 2));
        assertEquals("Test", text(row(page, R.id.userIndexRecyclerView, 0), R.id.tv_title));
        ((SmartRefreshLayout) home.findViewById(R.id.homeSmartRefresh)).autoRefresh();
        pump();
        assertEquals("Test", text(row(home, R.id.homeRecyclerView, 0), R.id.tv_title));
    }

    @Test
    public void relatedGoodsKeepAPickMadeBeforeASearch() {
        // An empty goods_id_list extra opens the picker with nothing preselected.
        RelationGoodsSelectActivity goods = open(RelationGoodsSelectActivity.class,
                new Intent(app(), RelationGoodsSelectActivity.class).putExtra("goods_id_list", ""));
        tap(row(goods, R.id.rvRelationRecyclerView, 0));
        EditText search = goods.findViewById(R.id.et_search);
        search.setText("龙井");
        // IME_ACTION_SEND on the search box runs the search; the results hold 2 goods.
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
        pump();
        assertEquals(2, list(goods, R.id.rvRelationRecyclerView).getAdapter().getItemCount());
        tap(row(goods, R.id.rvRelationRecyclerView, 0));
        tap(goods.findViewById(R.id.btn_select));
        assertEquals(110, shadowOf(goods).getResultCode());
        // The pick made before the search survives it: the result joins both ids, "1,3", with a
        // comma.
        assertEquals("1,3", shadowOf(goods).getResultIntent().getStringExtra("content"));
    }

    @Test
    public void publishIconOnlyForMassUsersAndTheFormsOwnHints() throws IOException {
        // User 1 does not publish, so the title bar has no right icon.
        loginAs("13800000001");
        HomeActivity home = launch();
        assertNull(realGood(home).getTitleBar().getRightIcon());

        loginAs("13800000002");
        PublishArticleActivity p = open(PublishArticleActivity.class, new Intent(app(), PublishArticleActivity.class));
        View publish = p.findViewById(R.id.btn_publish);
        // Each press of publish reports the first missing field, in the order title, content,
        // picture, place.
        tap(publish);
        assertEquals("请输入标题", lastToast());
        ((EditText) p.findViewById(R.id.et_title)).setText("Test");
        tap(publish);
        assertEquals("请输入内容", lastToast());
        ((EditText) p.findViewById(R.id.et_content)).setText("Hello");
        tap(publish);
        assertEquals("请添加图片", lastToast());
        writePng();
        tap(row(p, R.id.mRecyclerView, 0).findViewById(R.id.iv_add));
        pump();
        tap(publish);
        assertEquals("请添加地点", lastToast());
        // After every refused attempt, the store still holds its 12 seeded articles.
        assertEquals(12, server.store().rows("articles").size());
    }

    @Test
    public void editMyArticleRetriesAfterAFailedUploadAndKeepsServerImages() throws IOException {
        loginAs("13800000002");
        PublishArticleActivity p = open(PublishArticleActivity.class,
                new Intent(app(), PublishArticleActivity.class).putExtra("article_id", 1));
        // Editing loads article 1's title and its 2 server images plus the add cell (3 cells);
        // adding one more makes 4.
        assertEquals("稻花香里说丰年", ((EditText) p.findViewById(R.id.et_title)).getText().toString());
        assertEquals(3, list(p, R.id.mRecyclerView).getAdapter().getItemCount());
        ((EditText) p.findViewById(R.id.et_title)).setText("新标题");
        File png = writePng();
        tap(row(p, R.id.mRecyclerView, 2).findViewById(R.id.iv_add));
        pump();
        assertEquals(4, list(p, R.id.mRecyclerView).getAdapter().getItemCount());
        // Deleting the picked file makes its upload fail; the toast "提交失败" appears and the stored
        // title is unchanged.
        assertTrue(png.delete());
        tap(p.findViewById(R.id.btn_publish));
        waitFor(() -> "提交失败".equals(lastToast()));
        assertEquals("稻花香里说丰年", J.s(server.store().find("articles", "article_id", 1), "title"));

        // With the file written again the retry succeeds: 3 images, the first still the server's
        // own URL, the third a fresh upload, and the 2 linked goods kept.
        writePng();
        tap(p.findViewById(R.id.btn_publish));
        waitFor(p::isFinishing);
        JsonObject a = server.store().find("articles", "article_id", 1);
        assertEquals("新标题", J.s(a, "title"));
        assertEquals(3, a.getAsJsonArray("details_img").size());
        assertEquals(server.url() + "img/a1.png", a.getAsJsonArray("details_img").get(0).getAsString());
        assertTrue(server.store().uploaded(a.getAsJsonArray("details_img").get(2).getAsString()));
        assertEquals(2, a.getAsJsonArray("goods_id_list").size());

        // Article 2 belongs to another user, so publishing an edit of it is refused by the server
        // with "无权编辑该文章".
        PublishArticleActivity other = open(PublishArticleActivity.class,
                new Intent(app(), PublishArticleActivity.class).putExtra("article_id", 2));
        tap(other.findViewById(R.id.btn_publish));
        pump();
        assertEquals("无权编辑该文章", lastToast());
    }

    @Test
    public void editRetriedAfterTheServerRefusedSendsEveryImageAgain() {
        loginAs("13800000002");
        PublishArticleActivity p = open(PublishArticleActivity.class,
                new Intent(app(), PublishArticleActivity.class).putExtra("article_id", 1));
        // Removing a linked goods while the form is open makes the server refuse the save with
        // "关联的商品不存在".
        JsonObject linked = server.store().find("goods", "gid", 2);
        server.store().remove("goods", linked); // withdrawn while the form is open
        tap(p.findViewById(R.id.btn_publish));
        waitFor(() -> "关联的商品不存在".equals(lastToast()));
        // With the goods back, the retry must still send both images, keeping the first as its
        // server URL.
        server.store().insert("goods", null, linked);
        tap(p.findViewById(R.id.btn_publish));
        waitFor(p::isFinishing);
        JsonObject a = server.store().find("articles", "article_id", 1);
        assertEquals(2, a.getAsJsonArray("details_img").size());
        assertEquals(server.url() + "img/a1.png", a.getAsJsonArray("details_img").get(0).getAsString());
    }

    // ---- homepage ----

    @Test
    public void homepageOfAnotherUserUnfollowsAndFollows() {
        loginAs("13800000001");
        for (int i = 0; i < 6; i++) {
            // Inserts 6 copies of user 2's first article, so with the 6 seeded ones the homepage
            // has 12: a 10-row first page plus 2 after loading more.
            server.store().insert("articles", "article_id", server.store().rows("articles", "user_id", 2).get(0).deepCopy());
        }
        UserArticleHomepageActivity page = open(UserArticleHomepageActivity.class,
                new Intent(app(), UserArticleHomepageActivity.class).putExtra("user_id", 2));
        ((SmartRefreshLayout) page.findViewById(R.id.userIndexSmartRefresh)).autoLoadMore();
        pump();
        assertEquals(12, list(page, R.id.userIndexRecyclerView).getAdapter().getItemCount());
        View root = page.getWindow().getDecorView();
        assertEquals("李四", text(root, R.id.tv_user_name));
        assertEquals("动态 12", text(root, R.id.tv_dynamic));
        // Another user's articles hide the edit controls, and the follow button is shown.
        assertEquals(View.GONE, row(page, R.id.userIndexRecyclerView, 0).findViewById(R.id.ll_edit).getVisibility());
        View follow = page.findViewById(R.id.tv_follow);
        assertEquals(View.VISIBLE, follow.getVisibility());
        assertEquals("已关注", text(root, R.id.tv_follow));
        // Unfollowing removes user 1's only follows row; following again shows "已关注".
        tap(follow);
        assertEquals("已取消关注", lastToast());
        assertEquals(0, server.store().rows("follows", "user_id", 1).size());
        tap(follow);
        assertEquals("关注成功", lastToast());
        assertEquals("已关注", text(root, R.id.tv_follow));
        pump();
        // Following reloads the list from page 1, so the 12 loaded rows drop back to 10.
        assertEquals(10, list(page, R.id.userIndexRecyclerView).getAdapter().getItemCount()); // reloaded from page 1
    }

    @Test
    public void myHomepageDeletesAnArticleAfterTheConfirm() {
        loginAs("13800000002");
        UserArticleHomepageActivity page = open(UserArticleHomepageActivity.class,
                new Intent(app(), UserArticleHomepageActivity.class).putExtra("user_id", 2));
        // On the user's own homepage the follow button is gone.
        assertEquals(View.GONE, page.findViewById(R.id.tv_follow).getVisibility());
        View first = row(page, R.id.userIndexRecyclerView, 0);
        tap(first.findViewById(R.id.tv_delete));
        // Cancel closes the dialog without a delete, so the user still has 6 articles.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        settle();
        assertEquals(6, articles(2));
        tap(row(page, R.id.userIndexRecyclerView, 0).findViewById(R.id.tv_delete));
        confirmDialog();
        pump();
        // Confirming deletes article 11: store and list both drop to 5, and the header count reads
        // "动态 5".
        assertEquals(5, articles(2));
        assertNull(server.store().find("articles", "article_id", 11));
        assertEquals(5, list(page, R.id.userIndexRecyclerView).getAdapter().getItemCount());
        assertEquals("动态 5", text(page.getWindow().getDecorView(), R.id.tv_dynamic));
    }

    @Test
    public void myHomepagesCountFollowsEachDelete() {
        loginAs("13800000002");
        UserArticleHomepageActivity page = open(UserArticleHomepageActivity.class,
                new Intent(app(), UserArticleHomepageActivity.class).putExtra("user_id", 2));
        // Two deletes in a row; the header must follow each one, ending at "动态 4" with 4 articles
        // left.
        for (int i = 0; i < 2; i++) {
            tap(row(page, R.id.userIndexRecyclerView, 0).findViewById(R.id.tv_delete));
            confirmDialog();
            pump();
        }
        assertEquals(4, articles(2));
        assertEquals("动态 4", text(page.getWindow().getDecorView(), R.id.tv_dynamic));
    }

    // ---- lives ----

    @Test
    public void liveTabCopiesTheUrlAndSaysDouyinIsMissing() {
        HomeActivity home = launch();
        // rb2 switches to the live tab, which lists 3 lives.
        tap(home.findViewById(R.id.rb2));
        pump();
        RecyclerView lives = list(home, R.id.recyclerViewLive);
        assertEquals(3, lives.getAdapter().getItemCount());
        ClipboardManager cm = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // Tapping this row copies nothing and shows no toast.
        tap(liveRow(home, "采茶预告"));
        assertNull(cm.getPrimaryClip());
        assertNull(lastToast());
        // Tapping this row copies its URL to the clipboard and asks for the app that plays it to
        // be installed.
        tap(liveRow(home, "稻田直播"));
        assertEquals("https://v.douyin.example/rice", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("请先安装抖音", lastToast());
    }

    private static View liveRow(HomeActivity home, String title) {
        // Finds a row by its tvLiveTitle so the test does not depend on list order; throws an
        // AssertionError when no row matches.
        RecyclerView rv = list(home, R.id.recyclerViewLive);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View v = rv.findViewHolderForAdapterPosition(i).itemView;
            if (title.equals(text(v, R.id.tvLiveTitle))) return v;
        }
        throw new AssertionError("no live " + title);
    }

    // ---- lecture hall ----

    @Test
    public void lectureHallPagesByFive() {
        HomeActivity home = launch();
        // rb3 switches to the lecture hall: a first page of 5, and loading more adds the 1
        // remaining (6).
        tap(home.findViewById(R.id.rb3));
        pump();
        RecyclerView rv = list(home, R.id.rvLecture);
        assertEquals(5, rv.getAdapter().getItemCount());
        assertEquals("认识有机认证", text(row(home, R.id.rvLecture, 0), R.id.tv_content_title));
        ((SmartRefreshLayout) home.findViewById(R.id.mLectureSmartRefreshLayout)).autoLoadMore();
        pump();
        assertEquals(6, rv.getAdapter().getItemCount());
    }
}
