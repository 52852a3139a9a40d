/*
 * Tests the two activity registries through plain Robolectric activities: ActivityManagers, whose
 * top is the last one registered, and the separate ActivityCacheManagers. Each test registers
 * activities, calls a bulk removal and then reads isFinishing to see which were finished. tearDown
 * empties both registries, since they are reached through static methods and so would carry
 * entries into the next test.
 */
package com.ralvafen.base.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;

@RunWith(RobolectricTestRunner.class)
public class ActivityManagersTest {

    private static Activity open() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // registered twice, as a BaseMvpActivity subclass that also adds itself does
        ActivityManagers.addActivity(new WeakReference<>(activity));
        ActivityManagers.addActivity(new WeakReference<>(activity));
        return activity;
    }

    @After
    public void tearDown() {
        ActivityManagers.removeAllActivity();
        ActivityCacheManagers.clear();
    }

    @Test
    public void removeOtherActivityFinishesAllButTheTopOne() {
        Activity banner = open();
        Activity login = open();
        Activity top = open();

        ActivityManagers.removeOtherActivity();

        assertTrue(banner.isFinishing());
        assertTrue(login.isFinishing());
        assertFalse(top.isFinishing());
        assertSame(top, ActivityManagers.getTop().get());
        assertTrue(ActivityManagers.judgeCurrentActivityTop(new WeakReference<>(top)));

        // top was registered twice, so a null top afterwards shows that removeActivity drops both
        // copies by referent and that the other screens had already been dropped.
        ActivityManagers.removeActivity(new WeakReference<>(top));
        assertNull(ActivityManagers.getTop().get());
    }

    @Test
    public void removeAllActivityFinishesEveryRegisteredActivityButNotOneThatLeft() {
        Activity home = open();
        Activity confirm = open();
        // Removed through a new WeakReference, so removal matches the activity, not the reference
        // object; confirm must then escape removeAllActivity.
        ActivityManagers.removeActivity(new WeakReference<>(confirm));

        ActivityManagers.removeAllActivity();

        assertTrue(home.isFinishing());
        assertFalse(confirm.isFinishing());
    }

    @Test
    public void cacheClearForgetsWithoutFinishingSoOnlyLaterScreensAreFinished() {
        Activity settings = Robolectric.buildActivity(Activity.class).create().get();
        Activity tip = Robolectric.buildActivity(Activity.class).create().get();
        ActivityCacheManagers.addActivity(new WeakReference<>(settings));
        // clear forgets settings without finishing it, so removeAllActivity finishes only tip,
        // which was added after.
        ActivityCacheManagers.clear();
        ActivityCacheManagers.addActivity(new WeakReference<>(tip));

        ActivityCacheManagers.removeAllActivity();

        assertFalse(settings.isFinishing());
        assertTrue(tip.isFinishing());
    }
}
