/*
 * Starts SplashActivity under Robolectric and follows the screen it opens, once with only the
 * backend started and once after signing an account in. It checks that the first case reaches the
 * login banner and the second reaches home with its recordings list shown.
 */
package com.ralvafen.android.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ralvafen.android.app.home.HomeActivity;
import com.ralvafen.android.app.login.banner.LoginBannerActivity;
import com.ralvafen.android.app.splash.SplashActivity;
import com.ralvafen.android.testing.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


/** The app's start: the launcher screen leads signed-out users to the banner and signed-in ones home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static Activity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper by 200 ms so the splash's delayed step has started its next
        // screen before follow reads it.
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        return AppHarness.follow(splash);
    }

    @Test
    public void signedOutStartShowsTheBanner() {
        // Only the backend is started and no account is signed in, so the splash should lead to
        // the banner.
        AppHarness.backend();
        Activity banner = launch();
        assertTrue(banner instanceof LoginBannerActivity);
        assertFalse(AppHarness.texts(banner.getWindow().getDecorView()).isEmpty());
    }

    @Test
    public void signedInStartGoesHomeWithTheRecordingsList() {
        AppHarness.signIn("start@example.com");
        HomeActivity home = (HomeActivity) launch();
        // The list is checked only once the notes fragment exists and is resumed; before then
        // rvList may not be shown yet.
        AppHarness.await(() -> home.noteFragment != null && home.noteFragment.isResumed());
        assertTrue(home.noteFragment.binding.rvList.isShown());
    }
}
