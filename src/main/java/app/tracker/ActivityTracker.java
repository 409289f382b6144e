/*
 * Process-wide singleton that holds the Activity last passed to attach through a WeakReference, so
 * the tracker alone never keeps that Activity from being garbage-collected.
 */
package app.tracker;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * 记录当前 Activity，不阻止其回收
 */
public class ActivityTracker {
    private static final ActivityTracker instance = new ActivityTracker();

    private WeakReference<Activity> current;

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        return instance;
    }

    public void attach(Activity activity) {
        current = new WeakReference<Activity>(activity);
    }
}
