/*
 * Application subclass that publishes itself and its context through static fields, and keeps a
 * static list of live activities through lifecycle callbacks. An activity joins the list when it
 * starts and leaves it when it is destroyed. finishAllActivities() finishes every listed activity
 * and empties the list.
 */
package com.calvirio.shuwukong;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class AdApp extends Application {

    public static AdApp instance;
    public static Context appContext;
    // Activities are tracked from onStart, so an activity that calls finishAllActivities() in its own
    // onCreate closes the others and stays showing.
    public static List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // onActivityStarted fires each time an activity returns to the foreground, not
                // just the first time, so the check keeps one entry per activity.
                if (!activities.contains(activity)) {
                    activities.add(activity);
                }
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
                activities.remove(activity);
            }
        });
    }

    public static void finishAllActivities() {
        // Loops over a copy, so removals made by onActivityDestroyed during the loop cannot
        // disturb the iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // Empties the list at once instead of waiting for each activity's onActivityDestroyed.
        activities.clear();
    }
}
