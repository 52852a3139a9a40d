package com.ralvafen.base.manager;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The stack of open activities, held weakly, last added on top. Every BaseMvpActivity registers
 * itself in onCreate and leaves in onDestroy; an activity is held once however often it is added.
 */
public class ActivityManagers {
    private static final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static synchronized void addActivity(WeakReference<Activity> ref) {
        if (ref == null || ref.get() == null) {
            return;
        }
        prune();
        for (WeakReference<Activity> item : activities) {
            if (item.get() == ref.get()) {
                return;
            }
        }
        activities.add(ref);
    }

    public static synchronized void removeActivity(WeakReference<Activity> ref) {
        if (ref == null) {
            return;
        }
        Activity activity = ref.get();
        Iterator<WeakReference<Activity>> it = activities.iterator();
        while (it.hasNext()) {
            WeakReference<Activity> item = it.next();
            if (item == ref || item.get() == null || item.get() == activity) {
                it.remove();
            }
        }
    }

    /**
     * The most recently added open activity; an empty reference when there is none.
     */
    public static synchronized WeakReference<Activity> getTop() {
        prune();
        if (activities.isEmpty()) {
            return new WeakReference<>(null);
        }
        return activities.get(activities.size() - 1);
    }

    public static synchronized boolean judgeCurrentActivityTop(WeakReference<Activity> ref) {
        Activity top = getTop().get();
        return ref != null && top != null && top == ref.get();
    }

    /**
     * Finishes every activity but the top one, which stays registered.
     */
    public static synchronized void removeOtherActivity() {
        prune();
        if (activities.isEmpty()) {
            return;
        }
        WeakReference<Activity> top = activities.remove(activities.size() - 1);
        finishAll();
        activities.add(top);
    }

    public static synchronized void removeAllActivity() {
        prune();
        finishAll();
    }

    private static void finishAll() {
        for (WeakReference<Activity> item : activities) {
            Activity activity = item.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    private static void prune() {
        Iterator<WeakReference<Activity>> it = activities.iterator();
        while (it.hasNext()) {
            if (it.next().get() == null) {
                it.remove();
            }
        }
    }
}
