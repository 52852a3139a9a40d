/*
 * Runs login through an external platform. The code becomes the third-party user id, sent with the
 * access token and platform type. The request goes through AccountApi with the same unwrap,
 * scheduling and loading steps as the email login. register must be called first, because the
 * chain reads the view field. On success the login data is saved before the view is notified. On
 * error only the platform type is passed back, with no error details and no analytics event.
 */
package login.thirdparty;

import app.config2.SpHelper;
import app.data.media.UserSessionManager;
import app.net.api.AccountApi;
import login.ThirdPartLoginPresenter;
import login.ThirdPartLoginView;

import com.ralvafen.android.entity.request.ThirdPartLoginReq;
import com.ralvafen.android.entity.response.LoginRes;
import com.ralvafen.android.net.api.DefaultObserver;
import com.ralvafen.base.http.ApiScheduler;
import com.ralvafen.base.http.Precondition;
import com.ralvafen.base.http.exception.UseCaseException;

import io.reactivex.disposables.Disposable;

public class ThirdPartLoginPresenterImpl implements ThirdPartLoginPresenter {

    public ThirdPartLoginView view;

    @Override
    public void register(ThirdPartLoginView view) {
        this.view = view;
    }

    @Override
    public void start() {

    }

    public static ThirdPartLoginPresenterImpl newInstance() {
        return new ThirdPartLoginPresenterImpl();
    }

    @Override
    public void requestThirdPartyLogin(String code, String accessToken, String thirdPartyLoginType) {
        ThirdPartLoginReq thirdPartLoginReq = new ThirdPartLoginReq();
        thirdPartLoginReq.setAccessToken(accessToken);
        // The code argument is sent as the third-party user id.
        thirdPartLoginReq.setThirdPartUserId(code);
        thirdPartLoginReq.setThirdPartPlatform(thirdPartyLoginType);

        AccountApi.getService().thirdPartLogin(thirdPartLoginReq)
                .map(Precondition::checkSuccess)
                .map(Precondition::getData)
                .compose(ApiScheduler.getObservableScheduler())
                // 请求开始时显示加载，结束时隐藏加载
                .doOnSubscribe(this::showLoadingOnSubscribe)
                .doFinally(view::hideLoading)
                .subscribe(new DefaultObserver<LoginRes>() {
                    @Override
                    public void onSuccess(LoginRes loginRes) {
                        // A save failure is logged and does not stop the success callback.
                        try {
                            saveLoginInfo(loginRes);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        view.onLoginSuccess(loginRes);
                    }

                    @Override
                    public void onError(UseCaseException e) {
                        // The exception is dropped, so the view only learns which platform failed.
                        view.onLoginFailed(thirdPartyLoginType);
                    }
                });
    }

    public final void saveLoginInfo(LoginRes loginRes) {
        // A null response saves nothing.
        if (loginRes == null) {
            return;
        }

        if (loginRes.getUserInfoDTO() != null) {
            // The last-login time is set to "0" on the response object itself, which is also the
            // object the view receives afterwards.
            loginRes.setLastLoginTime("0");

            // 保存用户信息
            UserSessionManager.getInstance().saveUserInfo(loginRes.getUserInfoDTO());
            // Unlike email login, the email comes from the returned user info, and it is written
            // only when that info exists.
            SpHelper.put("email", loginRes.getUserInfoDTO().getEmail());
        }
        // The session id is stored even when the user info is null.
        SpHelper.put("sessionId", loginRes.getSessionId());
    }


    /**
     * Matches RxJava's Consumer shape so it can be passed to doOnSubscribe. The disposable is
     * unused.
     */
    private void showLoadingOnSubscribe(Disposable disposable) throws Exception {
        view.showLoading();
    }
}
