package com.elvonia.winhighly;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvonia.http.EasyConfig;
import com.elvonia.http.EasyHttp;
import com.elvonia.http.GsonUtil;
import com.elvonia.winhighly.bean.UserBean;
import com.elvonia.winhighly.manager.AppEngine;
import com.elvonia.winhighly.other.DoubleClickHelper;
import com.elvonia.winhighly.utils.MultiClickUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Robolectric base for the job tests: the stub server runs once per test class and is reset before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(StubServer.PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void resetServer() {
        server.store().reset();
        // the app's server_url setting names port 18080; -Dstub.port runs the server elsewhere
        EasyConfig.getInstance().setServer(server.url());
    }

    /** The double-tap guards are static: a tap of the previous test must not swallow this test's first. */
    @Before
    public void forgetTheLastTap() throws Exception {
        java.lang.reflect.Field last = MultiClickUtils.class.getDeclaredField("sLastClickTime");
        last.setAccessible(true);
        last.setLong(null, -1);
        java.lang.reflect.Field counter = DoubleClickHelper.class.getDeclaredField("sLastTime");
        counter.setAccessible(true);
        counter.setLong(null, -1);
    }

    /** Runs the main looper until the condition holds and no call is in flight (10 s at most). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (EasyHttp.runningCalls() == 0 && condition.getAsBoolean()) {
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting");
    }

    /** Lets every request in flight finish and its callback run. */
    protected static void settle() {
        waitFor(() -> true);
    }

    /** A user logged in by the server's own login (the login screen itself is tested in the account tests). */
    protected static UserBean loginAs(String mobile) {
        UserBean user = GsonUtil.fromJson(server.store().login(mobile).toString(), UserBean.class);
        AppEngine.updateUserInfo(user);
        return user;
    }

    /** Builds, starts and resumes the activity the given one started last. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null
                || !intent.getComponent().getClassName().equals(type.getName())) {
            fail("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    protected static void click(View view) {
        view.performClick();
        settle();
    }

    protected static String lastToast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        return text == null ? null : text.toString();
    }

    /** Every visible text under the view, in order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
