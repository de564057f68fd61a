/*
 * Drives the content screens through Robolectric at a fixed phone size with native graphics. Each
 * test saves named drawings with Shots.draw and checks that listed controls are tappable. Each
 * test logs in, with location permissions granted first where needed, opens an activity from an
 * intent and calls pump before drawing, so work posted with a delay has run. Rows are read from
 * RecyclerViews only once they are laid out. A click that starts another activity is followed by
 * opening that activity from the intent the shadow recorded.
 */
package com.elvonia.winhighly.shots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elvonia.winhighly.AppTestCase;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.ui.activity.ArticleDetailsActivity;
import com.elvonia.winhighly.ui.activity.HomeActivity;
import com.elvonia.winhighly.ui.activity.NewArticleDetailsActivity;
import com.elvonia.winhighly.ui.activity.PublishArticleActivity;
import com.elvonia.winhighly.ui.activity.RelationGoodsSelectActivity;
import com.elvonia.winhighly.ui.activity.SearchActivity;
import com.elvonia.winhighly.ui.activity.SelectAddressActivity;
import com.elvonia.winhighly.ui.activity.UserArticleHomepageActivity;
import com.elvonia.winhighly.ui.adapter.HomeViewPageAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Drawn at phone size: the content tab, article, publish, homepage and search screens. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ContentScreensTest extends AppTestCase {

    private static final Application APP = RuntimeEnvironment.getApplication();

    /**
     * Three rounds of settle plus 600 ms of main-looper time, then one last settle, move the
     * paused clock 1800 ms in all; work posted by one round's tasks is picked up in the next
     * round.
     */
    private static void pump() {
        for (int i = 0; i < 3; i++) {
            settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        }
        settle();
    }

    private static void located(String mobile) {
        // Granted before loginAs, so every screen opened afterwards finds both location
        // permissions already held.
        shadowOf(APP).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        loginAs(mobile);
    }

    /**
     * The single extra is always an int; screens that need string extras go through open directly.
     */
    private static <T extends Activity> T start(Class<T> type, String extra, int value) {
        T a = open(type, new Intent(APP, type).putExtra(extra, value));
        pump();
        return a;
    }

    private static View row(View root, int list, int pos) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so reading
        // itemView then throws and the test fails here; call it only after pump.
        return ((RecyclerView) root.findViewById(list)).findViewHolderForAdapterPosition(pos).itemView;
    }

    private static View row(Activity a, int list, int pos) {
        return row(a.getWindow().getDecorView(), list, pos);
    }

    /** The colour at the middle of the view as drawn. */
    private static int centre(View v) {
        // createBitmap throws for a zero width or height, so the view must already be laid out; a
        // 96×96 view is sampled at (48, 48).
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b.getPixel(v.getWidth() / 2, v.getHeight() / 2);
    }

    /** The tick or collect icon looks different once activated. */
    private static void twoStates(View v) {
        int off = centre(v);
        // Only the activated flag changes between the two samples, so a colour difference comes
        // from the activated-state drawing; the flag is reset afterwards so later steps see the
        // original state.
        v.setActivated(true);
        assertNotEquals(off, centre(v));
        v.setActivated(false);
    }

    @Test
    public void feedLivesAndLectureHall() {
        located("13800000002");
        // An explicit launcher intent starts HomeActivity as from the app icon, with the login and
        // permissions already in place.
        HomeActivity home = open(HomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(APP, HomeActivity.class.getName()));
        pump();
        View root = Shots.draw(home, "content-feed");
        Shots.assertTappable(root, R.id.rb1, R.id.rb2, R.id.rb3);
        // The first feed row is expected to belong to another user: its avatar and follow controls
        // are tappable while delete and edit stay hidden.
        View other = row(home, R.id.homeRecyclerView, 0);
        Shots.assertTappable(other, R.id.iv_avatar, R.id.tv_follow_new);
        assertEquals(View.GONE, other.findViewById(R.id.tv_delete).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.tv_edit).getVisibility());

        // Each tab click is followed by pump so the new page fills its list before its first row
        // is read.
        home.findViewById(R.id.rb2).performClick();
        pump();
        Shots.draw(home, "content-lives");
        Shots.assertTappable(row(home, R.id.recyclerViewLive, 0), R.id.ivLive, R.id.tvLiveTitle);
        home.findViewById(R.id.rb3).performClick();
        pump();
        Shots.draw(home, "content-lecture-hall");
        Shots.assertTappable(row(home, R.id.rvLecture, 0), R.id.detail_player, R.id.iv_avatar);
    }

    @Test
    public void articleDetailsAndItsTwin() {
        loginAs("13800000001");
        // Article 2 and article 1 go to two different detail activities, so both layouts are
        // drawn.
        ArticleDetailsActivity a = start(ArticleDetailsActivity.class, "article_id", 2);
        Shots.assertTappable(Shots.draw(a, "content-article"), R.id.banner, R.id.iv_collection, R.id.tv_follow, R.id.iv_avatar);
        Shots.assertTappable(row(a, R.id.relationRecyclerView, 0), R.id.iv_avatar, R.id.tv_item_name);
        twoStates(a.findViewById(R.id.iv_collection));

        NewArticleDetailsActivity n = start(NewArticleDetailsActivity.class, "article_id", 1);
        Shots.assertTappable(Shots.draw(n, "content-article-twin"), R.id.banner, R.id.iv_collection, R.id.iv_avatar);
    }

    @Test
    public void publishWithItsPlaceAndGoodsPickers() throws Exception {
        located("13800000002");
        // Creates the pictures directory and writes the decoded bytes there as field.png, so a
        // picture file exists before the add button is tapped.
        File dir = APP.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "field.png"))) {
            out.write(Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", 0));
        }
        PublishArticleActivity p = open(PublishArticleActivity.class, new Intent(APP, PublishArticleActivity.class));
        View root = Shots.draw(p, "content-publish");
        Shots.assertTappable(root, R.id.cl_select_address, R.id.cl_select_goods, R.id.btn_publish);
        Shots.assertTappable(row(p, R.id.mRecyclerView, 0), R.id.iv_add);
        assertEquals("发布", ((TextView) p.findViewById(R.id.tv_confirm_title)).getText().toString());
        // After this tap the first row must offer a remove control beside add.
        row(p, R.id.mRecyclerView, 0).findViewById(R.id.iv_add).performClick();
        pump();
        Shots.assertTappable(row(Shots.draw(p, "content-publish-photo"), R.id.mRecyclerView, 0), R.id.iv_add, R.id.iv_remove);

        p.findViewById(R.id.cl_select_address).performClick();
        pump();
        // Robolectric records the started intent instead of launching it, so the place picker is
        // built here from that intent and pumped on its own.
        SelectAddressActivity place = open(SelectAddressActivity.class, shadowOf(p).getNextStartedActivity());
        pump();
        Shots.assertTappable(Shots.draw(place, "content-publish-place"), R.id.et_search);
        Shots.assertTappable(row(place, R.id.recycler_view, 0), R.id.tv_place_title);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        p.findViewById(R.id.cl_select_goods).performClick();
        RelationGoodsSelectActivity goods = open(RelationGoodsSelectActivity.class, shadowOf(p).getNextStartedActivity());
        Shots.assertTappable(Shots.draw(goods, "content-publish-goods"), R.id.et_search, R.id.btn_select, R.id.iv_select);
        twoStates(row(goods, R.id.rvRelationRecyclerView, 0).findViewById(R.id.iv_select));
    }

    @Test
    public void homepagesOfAnotherUserAndMine() {
        loginAs("13800000001");
        // The homepage for user id 2 is opened under two logins: under the first it offers follow,
        // under the second its first article row offers delete and edit.
        UserArticleHomepageActivity other = start(UserArticleHomepageActivity.class, "user_id", 2);
        Shots.assertTappable(Shots.draw(other, "content-homepage-other"), R.id.tv_follow, R.id.tv_user_name);
        loginAs("13800000002");
        UserArticleHomepageActivity mine = start(UserArticleHomepageActivity.class, "user_id", 2);
        Shots.draw(mine, "content-homepage-mine");
        Shots.assertTappable(row(mine, R.id.userIndexRecyclerView, 0), R.id.tv_delete, R.id.tv_edit);
    }

    @Test
    public void searchHistoryAndItsFivePages() {
        located("13800000001");
        SearchActivity s = open(SearchActivity.class, new Intent(APP, SearchActivity.class));
        Shots.assertTappable(Shots.draw(s, "search-start"), R.id.et_search, R.id.tv_cancel, R.id.ivDeleteHistory, R.id.labelsViewHistroy);
        EditText box = s.findViewById(R.id.et_search);
        for (int i = 101; i <= 103; i++) { // four users called 李…, so 更多 shows
            // Rows are added to the stub server's users table before the query is sent, so the
            // results can include them.
            server.store().table("users").add(stubserver.J.o("user_id", i, "nickname", "李" + i, "head", ""));
        }
        box.setText("李");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        pump();
        View root = Shots.draw(s, "search-all");
        Shots.assertTappable(root, R.id.rb1, R.id.rb2, R.id.rb3, R.id.rb4, R.id.rb5, R.id.tv_more);
        // Only vertical order is checked: the recommend list's top must be at or below tv_more's
        // bottom.
        org.junit.Assert.assertTrue("更多 lies over the users", s.findViewById(R.id.recommendRecyclerView).getTop() >= s.findViewById(R.id.tv_more).getBottom());
        Shots.assertTappable(row(s, R.id.recommendRecyclerView, 0), R.id.iv_avatar, R.id.tv_name);
        s.findViewById(R.id.rb2).performClick();
        pump();
        Shots.draw(s, "search-users");
        // Page 1 of the search pager matches rb2; this relies on getItem returning the attached
        // fragment, since its view is read.
        View users = ((HomeViewPageAdapter) ((ViewPager) s.findViewById(R.id.searchViewPager)).getAdapter()).getItem(1).getView();
        Shots.assertTappable(row(users, R.id.recyclerViewUser, 0), R.id.tv_follow, R.id.iv_avatar);
        // Sent without pump; the pump after each tab click lets the results arrive.
        box.setText("蜂蜜");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        int[] tabs = {R.id.rb3, R.id.rb4, R.id.rb5};
        // Drawing names count from page2: rb3 gives search-page2, rb4 search-page3, rb5
        // search-page4.
        for (int i = 0; i < tabs.length; i++) {
            s.findViewById(tabs[i]).performClick();
            pump();
            Shots.draw(s, "search-page" + (i + 2));
        }
    }
}
