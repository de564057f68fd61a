/*
 * Tests SearchActivity against the server store. Each test grants location, logs a user in, opens
 * the screen and then types words and presses the keyboard action key. It then checks the hot-word
 * and history panels, the five ViewPager pages and the searchHistory rows stored for user_id 1.
 * The window is laid out at a fixed tall size before a page's texts are read, so rows far down the
 * page are measured too.
 */
package com.elvonia.winhighly.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.elvonia.winhighly.AppTestCase;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.ui.activity.SearchActivity;
import com.elvonia.winhighly.ui.adapter.HomeViewPageAdapter;
import com.elvonia.winhighly.widget.LabelsView;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** Global search from SearchActivity's manifest entry, its five pages, hot words and history. */
public class SearchTest extends AppTestCase {

    /**
     * Read once for the class; start() grants permissions on it and builds the launch intent
     * against it.
     */
    private static final Application APP = RuntimeEnvironment.getApplication();

    private static SearchActivity start(String mobile) {
        // Both location permissions are granted before the screen opens, so it starts with them
        // already held.
        shadowOf(APP).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        loginAs(mobile);
        return open(SearchActivity.class, new Intent(APP, SearchActivity.class));
    }

    private static void layout(SearchActivity s) {
        View root = s.getWindow().getDecorView();
        // Both measure specs are EXACTLY. The 6000-pixel height lays out far more rows than a
        // phone-sized window would, so the text checks see rows below the first screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 6000);
    }

    /** Types the words and presses the keyboard's action key. */
    private static void search(SearchActivity s, String words) {
        EditText box = s.findViewById(R.id.et_search);
        box.setText(words);
        // Settling between setText and the action key lets work queued by the text change run
        // first. The second settle lets the search work finish before the caller reads the screen.
        settle();
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        settle();
    }

    /** Selects a tab and returns what its page shows. */
    private static List<String> tab(SearchActivity s, int radio, int page) {
        click(s.findViewById(radio));
        layout(s);
        ViewPager pager = s.findViewById(R.id.searchViewPager);
        // This checks that the radio really moved the pager, so a wrong radio-to-page pairing
        // fails here instead of reading another page's texts.
        assertEquals(page, pager.getCurrentItem());
        return texts(((HomeViewPageAdapter) pager.getAdapter()).getItem(page).getView());
    }

    private static List<String> history() {
        List<String> words = new ArrayList<>();
        // Only rows whose user_id is 1 are read, in the order the store returns them. The tests
        // compare them with lists written in insertion order, oldest word first.
        for (JsonObject h : server.store().rows("searchHistory", "user_id", 1)) words.add(h.get("word").getAsString());
        return words;
    }

    @Test
    public void searchFromTheBoxFillsEveryPage() {
        SearchActivity s = start("13800000001");
        // Before any search, the hot words and one history word show, and the result panel is
        // hidden.
        assertEquals(Arrays.asList("大米", "龙井", "蜂蜜"), texts(s.findViewById(R.id.ll_common_search)));
        assertEquals(Arrays.asList("大米"), texts(s.findViewById(R.id.cl_search_history)));
        assertEquals(View.GONE, s.findViewById(R.id.ll_result).getVisibility());

        search(s, "蜂蜜");
        assertEquals(View.VISIBLE, s.findViewById(R.id.ll_result).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.ll_common_search).getVisibility());
        // The searched word is appended to the stored history after the existing word.
        assertEquals(Arrays.asList("大米", "蜂蜜"), history());
        assertTrue(tab(s, R.id.rb1, 0).contains("如何辨别真蜂蜜"));
        // Page indexes follow the radios: rb1 to 0 (comprehensive), rb2 to 1 (users), rb3 to 2
        // (goods), rb4 to 3 (shops) and rb5 to 4 (articles).
        assertTrue(tab(s, R.id.rb3, 2).containsAll(Arrays.asList("秦岭土蜂蜜", "¥58.00")));
        assertTrue(tab(s, R.id.rb4, 3).contains("秦岭蜂蜜基地"));
        List<String> articles = tab(s, R.id.rb5, 4);
        assertTrue(articles.contains("如何辨别真蜂蜜"));
        // The article tab holds only matches for the current word, so an article about the earlier
        // history word must be absent.
        assertTrue(!articles.contains("大米怎么煮才香"));
    }

    @Test
    public void usersShowOnTheComprehensivePageAndTheUsersTab() {
        SearchActivity s = start("13800000001");
        search(s, "李");
        assertEquals(View.VISIBLE, s.findViewById(R.id.cl_recommend_user).getVisibility());
        assertTrue(tab(s, R.id.rb1, 0).contains("李四"));
        assertEquals(View.GONE, s.findViewById(R.id.tv_more).getVisibility()); // fewer than 4 users
        assertTrue(tab(s, R.id.rb2, 1).contains("李四"));
        assertTrue(!tab(s, R.id.rb2, 1).contains("张三"));
    }

    @Test
    public void aHistoryTagSearchesAgainAndTheTrashClearsIt() {
        SearchActivity s = start("13800000001");
        LabelsView tags = s.findViewById(R.id.labelsViewHistroy);
        // Tapping the first history tag fills the box with its word and runs the search without
        // the action key.
        click(tags.getChildAt(0));
        assertEquals("大米", ((EditText) s.findViewById(R.id.et_search)).getText().toString());
        assertTrue(tab(s, R.id.rb1, 0).contains("大米怎么煮才香"));

        ((EditText) s.findViewById(R.id.et_search)).setText("");
        settle();
        assertEquals(View.GONE, s.findViewById(R.id.ll_result).getVisibility());
        assertEquals(View.VISIBLE, s.findViewById(R.id.cl_search_history).getVisibility());
        click(s.findViewById(R.id.ivDeleteHistory));
        assertEquals("搜索记录已清除", lastToast());
        assertEquals(View.GONE, s.findViewById(R.id.cl_search_history).getVisibility());
        assertTrue(history().isEmpty());
        // A fresh screen for the same user shows no history, so the clear reached the store and
        // did not only hide the panel.
        assertEquals(View.GONE, start("13800000001").findViewById(R.id.cl_search_history).getVisibility());
    }

    @Test
    public void loadMoreOnEveryTabShowsTheMatchesPastTheFirstTen() {
        // Each entry holds a table name, its id column and its name column. The first row is
        // copied 13 times, each copy renamed to the search word plus the table name plus an index;
        // for example, copy 4 in goods becomes "寻goods4".
        String[][] tables = {{"users", "user_id", "nickname"}, {"goods", "gid", "good_name"},
                {"shops", "shop_id", "shop_name"}, {"articles", "article_id", "title"}};
        for (String[] t : tables) {
            for (int i = 0; i < 13; i++) {
                JsonObject row = server.store().rows(t[0]).get(0).deepCopy();
                row.addProperty(t[2], "寻" + t[0] + i);
                server.store().insert(t[0], t[1], row);
            }
        }
        SearchActivity s = start("13800000001");
        search(s, "寻");
        int[] radios = {R.id.rb1, R.id.rb2, R.id.rb3, R.id.rb4, R.id.rb5};
        // Page 0 is the comprehensive page and is checked through its article rows, so index 0 and
        // index 4 both expect "articles".
        String[] shown = {"articles", "users", "goods", "shops", "articles"};
        for (int p = 0; p < 5; p++) {
            tab(s, radios[p], p);
            ViewPager pager = s.findViewById(R.id.searchViewPager);
            View page = ((HomeViewPageAdapter) pager.getAdapter()).getItem(p).getView();
            ((SmartRefreshLayout) page.findViewById(R.id.mSmartRefreshLayout)).autoLoadMore();
            // One second of looper time runs the delayed load-more work before settle waits for
            // the replies.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            settle();
            List<String> rows = new ArrayList<>();
            // Texts are filtered by prefix, so other labels on the page do not count. All 13
            // inserted rows must appear after load more, and the HashSet size catches a row that
            // was loaded twice.
            for (String text : tab(s, radios[p], p)) if (text.trim().startsWith("寻" + shown[p])) rows.add(text);
            assertEquals(shown[p], 13, rows.size());
            assertEquals(13, new HashSet<>(rows).size());
        }
    }

    @Test
    public void anEmptySearchShowsTheHint() {
        SearchActivity s = start("13800000001");
        // Whitespace-only words give the hint toast, keep the results hidden and add nothing to
        // the history.
        search(s, "  ");
        assertEquals("请输入搜索", lastToast());
        assertEquals(View.GONE, s.findViewById(R.id.ll_result).getVisibility());
        assertEquals(Arrays.asList("大米"), history());
    }
}
