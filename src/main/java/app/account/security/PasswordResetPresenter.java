/*
 * Handles the first two steps of a password reset. requestCode asks the account API for a
 * verification code, and verifyCode checks the user's entry against the address stored under the
 * "email" preference. When the check passes, the verified code goes to the view through
 * showResetPage so a later step can reuse it. Both requests show loading on subscribe and hide it
 * when the stream ends, and register must run before either.
 */
package app.account.security;

import android.text.TextUtils;

import app.config2.SpHelper;
import app.net.api.AccountApi;

import com.ralvafen.android.net.api.DefaultObserver;
import com.ralvafen.base.http.ApiScheduler;
import com.ralvafen.base.http.Precondition;
import com.ralvafen.base.http.exception.UseCaseException;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class PasswordResetPresenter implements PasswordResetContract {

    public PasswordResetView view;

    public static PasswordResetPresenter create() {
        return new PasswordResetPresenter();
    }

    @Override
    public void start() {

    }

    @Override
    public void register(PasswordResetView view) {
        this.view = view;
    }

    @Override
    public void requestCode() {
        AccountApi.getInstance().sendCode()
                .map(Precondition::checkSuccess)
                .map(Precondition::getData)
                .compose(ApiScheduler.getObservableScheduler())
                .doOnSubscribe(this::showLoadingForSend)
                .doFinally(view::hideLoading)
                .subscribe(new DefaultObserver<Object>() {
                    @Override
                    public void onError(UseCaseException e) {
                        view.showError(e);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        view.showCodeSent();
                    }
                });
    }

    private void showLoadingForSend(Disposable disposable) throws Exception {
        view.showLoading();
    }

    @Override
    public void verifyCode(String code) {
        Map<String, String> params = new HashMap<>();
        // Reads the address that EmailChangePresenterImpl writes under "email" after a successful
        // change, so both flows share that key.
        params.put("email", SpHelper.get("email", ""));
        params.put("validateCode", code);
        // Type "4" is what sets this check apart from the "3" sent by the email change flow on the
        // same endpoint.
        params.put("type", "4");

        AccountApi.getInstance().verifyCode(params)
                .map(Precondition::checkSuccess)
                .map(Precondition::getData)
                .compose(ApiScheduler.getObservableScheduler())
                .doOnSubscribe(this::showLoadingForVerify)
                .doFinally(view::hideLoading)
                .subscribe(new DefaultObserver<Object>() {
                    @Override
                    public void onError(UseCaseException e) {
                        // Server code 310006 goes to showInvalidCode and the reset page is not
                        // opened; other errors go to showError.
                        if (TextUtils.equals(e.getCode(), "310006")) {
                            view.showInvalidCode();
                        } else {
                            view.showError(e);
                        }
                    }

                    @Override
                    public void onSuccess(Object o) {
                        // The code the user typed is passed on as is; the response data is
                        // ignored.
                        view.showResetPage(code);
                    }
                });
    }

    private void showLoadingForVerify(Disposable disposable) throws Exception {
        view.showLoading();
    }

}
