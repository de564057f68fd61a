/*
 * Checks the app shell after a launcher start: the four navigation items and the page each one
 * selects, the coupon shortcut whose link comes from the server config, and leaving the app by
 * pressing back twice. launch() returns the controller and not the activity, so a test can start
 * the app again after changing the server config.
 */
package com.elvonia.winhighly.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elvonia.winhighly.AppTestCase;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.ui.activity.BrowserActivityKt;
import com.elvonia.winhighly.ui.activity.HomeActivity;
import com.elvonia.winhighly.ui.fragment.MineFragment;
import com.elvonia.winhighly.ui.fragment.NearFragment;
import com.elvonia.winhighly.ui.fragment.NewHomeFragment;
import com.elvonia.winhighly.ui.fragment.RealGoodFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.J;

/** Launch the app from the launcher, switch the four tabs, the coupon shortcut, back twice to leave. */
public class StartTest extends AppTestCase {

    private static ActivityController<HomeActivity> launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.elvonia.winhighly", HomeActivity.class.getName());
        // setup() takes the activity from create through resume to visible, and settle() then lets
        // its startup work finish.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, launcher).setup();
        settle();
        return controller;
    }

    @Test
    public void launcherOpensHomeAndTheTabsSwitchPages() {
        HomeActivity home = launch().get();
        ViewPager pager = home.findViewById(R.id.vp_home_pager);
        RecyclerView navigation = home.findViewById(R.id.rv_home_navigation);
        assertEquals(4, navigation.getAdapter().getItemCount());
        assertEquals(0, pager.getCurrentItem());
        Class<?>[] pages = {RealGoodFragment.class, NewHomeFragment.class, NearFragment.class, MineFragment.class};
        // Tabs are clicked from last to first, so every click moves away from the current page.
        // Page 0 is reached last and is checked as a change too.
        for (int i = pages.length - 1; i >= 0; i--) {
            // The navigation list is laid out again before each click, so the holder at index i
            // exists.
            navigation.measure(0, 0);
            navigation.layout(0, 0, 1080, 200);
            click(navigation.findViewHolderForAdapterPosition(i).itemView);
            assertEquals(i, pager.getCurrentItem());
            // The page at index i must be an instance of the expected fragment class.
            assertTrue(pages[i].isInstance(((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i)));
        }
    }

    @Test
    public void couponShortcutFollowsTheServersCouponUrl() {
        HomeActivity home = launch().get();
        View coupon = home.findViewById(R.id.img_coupons);
        assertEquals(View.VISIBLE, coupon.getVisibility());
        click(coupon);
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(BrowserActivityKt.class.getName(), browser.getComponent().getClassName());
        // coupon_url in the config holds a {base} placeholder. The browser must receive it with
        // the stub server's url put in its place.
        assertEquals(J.s(server.store().config(), "coupon_url").replace("{base}", server.url()), browser.getStringExtra("url"));

        // Emptying coupon_url on the server and launching again must hide the shortcut.
        server.store().config().addProperty("coupon_url", "");
        HomeActivity second = launch().get();
        assertEquals(View.GONE, second.findViewById(R.id.img_coupons).getVisibility());
    }

    @Test
    public void backTwiceLeavesTheApp() {
        HomeActivity home = launch().get();
        home.onBackPressed();
        // The first back press only shows the exit hint toast and keeps home open.
        assertEquals(home.getString(R.string.home_exit_hint), lastToast());
        assertTrue(!home.isFinishing());
        home.onBackPressed();
        settle();
        // The looper is idled for 400 ms after the second press, so delayed work has run before
        // isFinishing is checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        assertTrue(home.isFinishing());
    }
}
