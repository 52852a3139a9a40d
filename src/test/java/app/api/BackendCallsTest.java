/*
 * Checks that a session-expired answer from the backend is handled the same way on both of the
 * app's call paths. Before each test a local BackendServer starts on a free port, the API base URL
 * is pointed at it, and the session id is cleared. accountCall and call subscribe to a request as
 * the app does, then wait until either a callback fires or a dialog shows. The test then accepts
 * the dialog and checks that the session is cleared and LoginBannerActivity is started.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import app.audio.detail.ApiResponse;
import app.audio.detail.ResultConsumer;
import app.config.ApiConfig;
import app.config2.SpHelper;
import app.net.api.AccountApi;

import com.ralvafen.android.R;
import com.ralvafen.android.app.login.banner.LoginBannerActivity;
import com.ralvafen.android.entity.request.ActionType;
import com.ralvafen.android.net.api.DefaultObserver;
import com.ralvafen.base.http.ApiScheduler;
import com.ralvafen.base.http.Precondition;
import com.ralvafen.base.http.base.BaseRes;
import com.ralvafen.base.http.exception.UseCaseException;
import com.ralvafen.base.mvp.BaseMvpActivity;
import com.ralvafen.stub.server.BackendServer;

import io.reactivex.Observable;

import com.ralvafen.android.testing.AppHarness;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's two ways of calling the backend (AccountApi through Precondition and DefaultObserver,
 * AppRepository through ResultConsumer) against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendCallsTest {

    /**
     * An empty BaseMvpActivity, built in the test so that an activity is running when the app
     * shows its dialog.
     */
    public static class ScreenActivity extends BaseMvpActivity {
    }

    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        // Port 0 lets the server take any free port, and baseUrl then reports the one chosen.
        server = BackendServer.start(0);
        ApiConfig.saveEnv(server.baseUrl());
        SpHelper.put("sessionId", "");
    }

    @After
    public void stopBackend() {
        // Stops the server after each test so the next test starts its own.
        server.stop();
    }

    private static boolean dialogShowing() {
        // Only a dialog that is still showing counts, so a dialog dismissed earlier does not end a
        // later wait.
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    /** Subscribes as the presenters do; the answer is the value or the UseCaseException. */
    private static <T> Object accountCall(Observable<BaseRes<T>> request) {
        AtomicReference<Object> answer = new AtomicReference<>();
        DefaultObserver<T> observer = new DefaultObserver<T>() {
            @Override
            public void onSuccess(T t) {
                answer.set(t);
            }

            @Override
            public void onFailure(UseCaseException e) {
                answer.set(e);
            }
        };
        // checkSuccess turns an unsuccessful BaseRes into an error and getData unwraps the
        // payload. The scheduler moves the work off the test thread, which is why the wait below
        // is needed.
        request.map(Precondition::checkSuccess).map(Precondition::getData)
                .compose(ApiScheduler.getObservableScheduler()).subscribe(observer);
        // On an expired session neither callback sets the answer and a dialog appears instead. The
        // wait therefore also ends on a showing dialog, and null is returned.
        AppHarness.await(() -> answer.get() != null || dialogShowing());
        return answer.get();
    }

    /** Subscribes as the screens do; the answer is the biz or the failure code. */
    private static <T> Object call(Observable<ApiResponse<T>> request) {
        AtomicReference<Object> answer = new AtomicReference<>();
        request.subscribe(new ResultConsumer<T>() {
            @Override
            public void onSuccess(T data) {
                answer.set(data);
            }

            @Override
            public void onError(String code, String desc) {
                // Only the failure code is kept; the description is dropped.
                answer.set(code);
            }
        });
        AppHarness.await(() -> answer.get() != null || dialogShowing());
        return answer.get();
    }

    @Test
    public void sessionExpiredAnswerAsksToSignInAgainAndOkLogsOut() {
        Robolectric.buildActivity(ScreenActivity.class).setup();
        // The backend answers this session id as expired.
        SpHelper.put("sessionId", "ended-session");

        ActionType actions = new ActionType();
        actions.setActionTypes(Collections.singletonList("NEWCOMER_GUIDANCE"));
        assertNull(call(AppRepository.getInstance().getUserAction(actions)));
        Dialog fromRepository = ShadowDialog.getLatestDialog();
        assertTrue(fromRepository.isShowing());
        // Dismissed so that the next call's dialog becomes the latest one.
        fromRepository.dismiss();

        assertNull(accountCall(AccountApi.getInstance().getAvailableQuota()));
        Dialog fromAccountApi = ShadowDialog.getLatestDialog();
        assertTrue(fromAccountApi.isShowing());
        // Clicking the dialog's right-hand button signs out: the stored session id is emptied and
        // LoginBannerActivity is started from the application.
        fromAccountApi.findViewById(R.id.base_tj_right).performClick();

        assertEquals("", SpHelper.get("sessionId", ""));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginBannerActivity.class.getName(), next.getComponent().getClassName());
    }
}
