/*
 * Calls the account API's parameterless sendCode and tells the registered view whether the code
 * was sent or why the request failed. Loading is shown on subscribe and hidden by doFinally once
 * the stream ends with either success or error. register must be called before requestDeleteCode,
 * because the chain reads view while it is built.
 */
package app.account.security;

import app.net.api.AccountApi;

import com.ralvafen.android.net.api.DefaultObserver;
import com.ralvafen.base.http.ApiScheduler;
import com.ralvafen.base.http.Precondition;
import com.ralvafen.base.http.exception.UseCaseException;

import io.reactivex.disposables.Disposable;

public class DeleteAccountCodePresenter implements DeleteAccountCodeContract {

    public DeleteAccountCodeView view;

    public static DeleteAccountCodePresenter create() {
        return new DeleteAccountCodePresenter();
    }

    @Override
    public void start() {

    }

    @Override
    public void register(DeleteAccountCodeView view) {
        this.view = view;
    }

    @Override
    public void requestDeleteCode() {
        // This is the same sendCode endpoint that PasswordResetPresenter.requestCode uses; here
        // every error goes to the generic showError, with no branch on error codes.
        AccountApi.getInstance().sendCode()
                .map(Precondition::checkSuccess)
                .map(Precondition::getData)
                .compose(ApiScheduler.getObservableScheduler())
                .doOnSubscribe(this::showLoadingForCode)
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

    private void showLoadingForCode(Disposable disposable) throws Exception {
        view.showLoading();
    }

}
