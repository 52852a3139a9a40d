/*
 * Tests the lifecycle work BaseMvpActivity does for a subclass and the two ways it reports errors.
 * ScreenActivity records whether initData ran after its own onCreate had finished. The tests drive
 * it with Robolectric's ActivityController, read dialogs and toasts through Robolectric shadows
 * and check its place in ActivityManagers.
 */
package com.ralvafen.base.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;

import com.ralvafen.android.R;
import com.ralvafen.base.dialog.LoadingManager;
import com.ralvafen.base.http.exception.UseCaseException;
import com.ralvafen.base.manager.ActivityManagers;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class BaseMvpActivityTest {

    public static class ScreenActivity extends BaseMvpActivity {
        public String created;
        public String seenByInitData;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // created is set only after super.onCreate returns, so seenByInitData is "views" only
            // if the base class calls initData later than onCreate.
            super.onCreate(savedInstanceState);
            created = "views";
        }

        @Override
        public void initData() {
            seenByInitData = created;
        }
    }

    @Test
    public void registersOnCreateRunsInitDataAfterSubclassOnCreateAndCleansUpOnDestroy() {
        // setup runs create, start, postCreate and resume, so every hook those call has run before
        // the asserts.
        ActivityController<ScreenActivity> controller = Robolectric.buildActivity(ScreenActivity.class).setup();
        ScreenActivity activity = controller.get();
        Disposable request = Disposables.empty();
        activity.addDisposable(request);

        assertSame(activity, ActivityManagers.getTop().get());
        assertEquals("views", activity.seenByInitData);

        // Destroy must dispose each Disposable added through addDisposable and drop the activity
        // from ActivityManagers, so it is no longer the top.
        controller.pause().stop().destroy();
        assertTrue(request.isDisposed());
        assertNotSame(activity, ActivityManagers.getTop().get());
    }

    @Test
    public void errorWithActionAsksThenRunsItAndPlainErrorIsToasted() {
        ScreenActivity activity = Robolectric.buildActivity(ScreenActivity.class).setup().get();
        AtomicInteger logouts = new AtomicInteger();

        // An error that carries an action is shown as a dialog; the action must not run until the
        // right button is pressed, and pressing it runs it once and dismisses the dialog.
        activity.showError(UseCaseException.newBuilder().setCode("Session expired").setMsg("Sign in again")
                .setAction(logouts::incrementAndGet).create());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(0, logouts.get());
        dialog.findViewById(R.id.base_tj_right).performClick();
        assertEquals(1, logouts.get());
        assertFalse(dialog.isShowing());

        activity.showError(UseCaseException.newBuilder().setCode("310002").setMsg("Email already registered").create());
        // Idles the main looper so anything showError posted has run before the toast text is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("Email already registered", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadingShownThroughOneInstanceIsDismissedThroughAnother() {
        ScreenActivity activity = Robolectric.buildActivity(ScreenActivity.class).setup().get();

        // Two separate newInstance results share the shown dialog, so dismiss on the second closes
        // the one the first showed.
        LoadingManager.newInstance().show(activity);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        LoadingManager.newInstance().dismiss();
        assertFalse(loading.isShowing());
    }
}
