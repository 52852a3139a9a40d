/*
 * Requests a verification code for a new email address and reports the result to the registered
 * view. On success it passes the address back so the view can carry it into the next step. The
 * request matches EmailChangePresenterImpl.requestEmailCode and differs only in the success
 * callback. register must run before requestNewEmailCode because the chain reads view when it is
 * built.
 */
package app.account.email2;

import android.text.TextUtils;

import app.net.api.AccountApi;

import com.ralvafen.android.entity.request.ModifyEmailReq;
import com.ralvafen.android.net.api.DefaultObserver;
import com.ralvafen.base.http.ApiScheduler;
import com.ralvafen.base.http.Precondition;
import com.ralvafen.base.http.exception.UseCaseException;

import io.reactivex.disposables.Disposable;

public class NewEmailPresenterImpl implements NewEmailPresenter {

    /**
     * Assigned by register; while it is null, requestNewEmailCode throws as soon as
     * view::hideLoading is evaluated.
     */
    public NewEmailView view;

    public static NewEmailPresenterImpl create() {
        return new NewEmailPresenterImpl();
    }

    @Override
    public void start() {

    }

    @Override
    public void register(NewEmailView view) {
        this.view = view;
    }

    @Override
    public void requestNewEmailCode(String newEmail) {
        ModifyEmailReq modifyEmailReq = new ModifyEmailReq();
        modifyEmailReq.setModifyEmail(newEmail);

        AccountApi.getInstance().sendEmailCode(modifyEmailReq)
                .map(Precondition::checkSuccess)
                .map(Precondition::getData)
                .compose(ApiScheduler.getObservableScheduler())
                .doOnSubscribe(this::showLoadingForRequest)
                .doFinally(view::hideLoading)
                .subscribe(new DefaultObserver<Object>() {
                    @Override
                    public void onError(UseCaseException e) {
                        // Only server code 310002 gets showEmailExists; any other failure goes to
                        // the generic showError.
                        if (TextUtils.equals(e.getCode(), "310002")) {
                            view.showEmailExists();
                        } else {
                            view.showError(e);
                        }
                    }

                    @Override
                    public void onSuccess(Object o) {
                        view.onCodeSent(newEmail);
                    }
                });
    }

    private void showLoadingForRequest(Disposable disposable) throws Exception {
        view.showLoading();
    }

}
