/*
 * Runs email login. It builds a LoginReq, sends it through AccountApi, unwraps the response with
 * Precondition, and moves the registered LoginView through loading, success and error. register
 * must be called before login, because the chain reads the view field when it is built. On success
 * the user info, session id and email are saved locally before the view is told. On failure the
 * view gets the error, and an analytics event records the error code.
 */
package login.email;

import app.analytics.AnalyticsUtils;
import app.config2.SpHelper;
import app.data.media.UserSessionManager;
import app.net.api.AccountApi;
import login.LoginPresenter;
import login.LoginView;

import com.ralvafen.android.entity.request.LoginReq;
import com.ralvafen.android.entity.response.LoginRes;
import com.ralvafen.android.net.api.DefaultObserver;
import com.ralvafen.base.http.ApiScheduler;
import com.ralvafen.base.http.Precondition;
import com.ralvafen.base.http.exception.UseCaseException;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;

public class LoginPresenterImpl implements LoginPresenter {

    public LoginView view;

    @Override
    public void register(LoginView view) {
        this.view = view;
    }

    @Override
    public void start() {

    }

    public static LoginPresenterImpl newInstance() {
        return new LoginPresenterImpl();
    }

    /**
     * 邮箱登录
     */
    @Override
    public void login(String email, String password) {
        LoginReq loginReq = new LoginReq();
        loginReq.setEmail(email);
        loginReq.setPassword(password);
        // The login-time-limit flag is sent as 1 on every email login.
        loginReq.setNeedLoginTimeLimit(1);
        // The two maps run in order, checkSuccess before getData, and the result reaches onSuccess
        // as a LoginRes. doFinally hides the loading state after either success or error.
        AccountApi.getService().login(loginReq)
                .map(Precondition::checkSuccess)
                .map(Precondition::getData)
                .compose(ApiScheduler.getObservableScheduler())
                // 请求开始时显示加载，结束时隐藏加载
                .doOnSubscribe(this::showLoadingOnSubscribe)
                .doFinally(view::hideLoading)
                .subscribe(new DefaultObserver<LoginRes>() {
                    @Override
                    public void onSuccess(LoginRes loginRes) {
                        // Saving is wrapped, so a storage failure is only logged and the view is
                        // still told of success.
                        try {
                            saveLoginInfo(loginRes, email);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        view.onLoginSuccess(loginRes);
                    }

                    @Override
                    public void onError(UseCaseException e) {
                        view.showError(e);

                        // The reason is a fixed label followed by the code. For example, code 1001
                        // gives the label plus 1001. The event name is a fixed id.
                        HashMap params = new HashMap<>();
                        params.put("type", "email");
                        params.put("reason", "错误码：" + e.getCode());
                        AnalyticsUtils.logEventWithParams(params, "H01000004");
                    }
                });
    }

    /**
     * 保存登录信息
     */
    public final void saveLoginInfo(LoginRes loginRes, String email) {
        // A null response saves nothing, including the session id.
        if (loginRes == null) {
            return;
        }

        if (loginRes.getUserInfoDTO() != null) {
            // The email the user typed overwrites the one in the returned user info before it is
            // saved.
            loginRes.getUserInfoDTO().setEmail(email);

            // 保存用户信息
            UserSessionManager.getInstance().saveUserInfo(loginRes.getUserInfoDTO());
        }
        // The session id and email are written even when the user info is null.
        SpHelper.put("sessionId", loginRes.getSessionId());
        SpHelper.put("email", email);
    }


    /**
     * The signature fits RxJava's Consumer, so it can be passed to doOnSubscribe as a method
     * reference. The disposable is unused.
     */
    private void showLoadingOnSubscribe(Disposable disposable) throws Exception {
        view.showLoading();
    }
}
