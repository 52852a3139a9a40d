/*
 * Sends an account deletion request to the account API and reports success or failure to the
 * registered view. The value given to deleteAccount goes into the request's validate-code field,
 * and no other field is set here. Loading is shown on subscribe and hidden when the stream ends;
 * register must run first because the chain reads view.
 */
package app.account.security;

import app.net.api.AccountApi;

import com.ralvafen.android.entity.request.DeleteAccountReq;
import com.ralvafen.android.net.api.DefaultObserver;
import com.ralvafen.base.http.ApiScheduler;
import com.ralvafen.base.http.Precondition;
import com.ralvafen.base.http.exception.UseCaseException;

import io.reactivex.disposables.Disposable;

public class DeleteAccountPresenter implements DeleteAccountContract {

    public DeleteAccountView view;

    public static DeleteAccountPresenter create() {
        return new DeleteAccountPresenter();
    }

    @Override
    public void start() {

    }

    @Override
    public void register(DeleteAccountView view) {
        this.view = view;
    }

    @Override
    public void deleteAccount(String password) {
        DeleteAccountReq deleteAccountReq = new DeleteAccountReq();
        deleteAccountReq.setValidateCode(password);

        // Every error goes to showError with no code-specific branch, and success only notifies
        // the view; no local session data or preference is changed here.
        AccountApi.getInstance().deleteAccount(deleteAccountReq)
                .map(Precondition::checkSuccess)
                .map(Precondition::getData)
                .compose(ApiScheduler.getObservableScheduler())
                .doOnSubscribe(this::showLoadingForDelete)
                .doFinally(view::hideLoading)
                .subscribe(new DefaultObserver<Object>() {
                    @Override
                    public void onError(UseCaseException e) {
                        view.showError(e);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        view.showAccountDeleted();
                    }
                });
    }

    private void showLoadingForDelete(Disposable disposable) throws Exception {
        view.showLoading();
    }
}
