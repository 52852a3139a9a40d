package com.ralvafen.base.manager;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A second, separate set of activities (the account and settings screens) that a flow can finish
 * together with removeAllActivity.
 */
public class ActivityCacheManagers {
    private static final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static synchronized void addActivity(WeakReference<Activity> ref) {
        if (ref == null || ref.get() == null) {
            return;
        }
        for (WeakReference<Activity> item : activities) {
            if (item.get() == ref.get()) {
                return;
            }
        }
        activities.add(ref);
    }

    public static synchronized void removeAllActivity() {
        for (WeakReference<Activity> item : activities) {
            Activity activity = item.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    /**
     * Forgets the registered activities without finishing them.
     */
    public static synchronized void clear() {
        activities.clear();
    }
}
