/*
 * Static helpers for Robolectric order tests: they launch the home screen from a launcher intent,
 * find the next started activity of a given type, lay out a RecyclerView so a row's holder can be
 * read, advance the main looper, and read a TextView's text. None of them keeps state of its own,
 * but started() consumes the application's queue of started intents as it searches.
 */
package com.elvonia.winhighly.order;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvonia.winhighly.AppTestCase;
import com.elvonia.winhighly.ui.activity.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Screen helpers shared by OrderTest and AddressTest. */
abstract class OrderTestCase extends AppTestCase {

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static HomeActivity launchHome() {
        // The launcher action, the category and the explicit class name match a tap on the app
        // icon, so HomeActivity gets the same intent it would get from the launcher.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.elvonia.winhighly", HomeActivity.class.getName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
        // The base class's settle() runs before the activity is returned, so callers do not need
        // to call it again.
        settle();
        return home;
    }

    /** The next started activity of that type (earlier ones are skipped). */
    protected static Intent started(Class<? extends Activity> type) {
        Intent intent;
        // Each getNextStartedActivity call removes that intent from the queue, so intents of other
        // types are thrown away. A second call for the same type only finds a later start.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    protected static View row(RecyclerView list, int position) {
        // The width is fixed at exactly 1080 pixels. A height spec of 0 is UNSPECIFIED, so the
        // list measures to its full content height. The layout then uses at least 1920 pixels, so
        // the rows at the top get bound holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1080, Math.max(list.getMeasuredHeight(), 1920));
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** Lets the click guards (300-500 ms) pass. */
    protected static void later() {
        // Idling the main looper for one second runs every delayed message due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    protected static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

    protected static String text(View view) {
        assertNotNull(view);
        return ((TextView) view).getText().toString();
    }
}
