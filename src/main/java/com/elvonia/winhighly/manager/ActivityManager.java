/*
 * Tracks the app's activities through Application lifecycle callbacks: each created activity is
 * added to a list and removed again when destroyed, so the list holds the live ones in creation
 * order. The list is only complete when init runs before the first activity is created. AppConfig
 * reads the Application kept here, so init also has to come before those lookups.
 */
package com.elvonia.winhighly.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** Keeps the app's live activities (registered by the Application) so they can all be closed. */
public final class ActivityManager {

    private static final ActivityManager INSTANCE = new ActivityManager();

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    /**
     * Index 0 is the oldest activity, so finishAllActivities walks backwards to close the newest
     * first.
     */
    private final List<Activity> mActivities = new ArrayList<>();
    private Application mApplication;

    private final Application.ActivityLifecycleCallbacks mCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            mActivities.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            mActivities.remove(activity);
        }
    };

    private ActivityManager() {
    }

    /** Called once by the Application. */
    public void init(Application application) {
        // Unregistering the earlier callbacks keeps a second init from registering them twice,
        // which would add each activity twice.
        if (mApplication != null) {
            mApplication.unregisterActivityLifecycleCallbacks(mCallbacks);
        }
        // Activities from the earlier registration would never get their destroy callback here, so
        // they are dropped.
        mActivities.clear();
        mApplication = application;
        application.registerActivityLifecycleCallbacks(mCallbacks);
    }

    public Application getApplication() {
        return mApplication;
    }

    /** Finishes every live activity, the newest first. */
    public void finishAllActivities() {
        // finish can lead to onActivityDestroyed removing entries from mActivities, so the loop
        // runs over a snapshot to keep its indices stable.
        List<Activity> activities = new ArrayList<>(mActivities);
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            // Activities already finishing are skipped so finish is not requested twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
