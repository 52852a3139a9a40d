/*
 * Registers an account by email, password and validation code, and on success stores the resulting
 * session before telling the view. submitRegistration builds the request and shows loading while
 * the call runs, hiding it when the call ends. Success runs saveSession and then
 * onRegisterSuccess; any failure goes to showError. The stored "sessionId" and "email" keys are
 * the ones MineFragment reads for its email label and clears on logout.
 */
package app.account.email;

import app.config2.SpHelper;
import app.data.media.UserSessionManager;
import app.net.api.AccountApi;

import com.ralvafen.android.entity.request.EmailRegisterReq;
import com.ralvafen.android.entity.response.EmailRegisterRes;
import com.ralvafen.android.net.api.DefaultObserver;
import com.ralvafen.base.http.ApiScheduler;
import com.ralvafen.base.http.Precondition;
import com.ralvafen.base.http.exception.UseCaseException;

import io.reactivex.disposables.Disposable;

public class EmailRegisterPresenter implements EmailRegisterContract {

    public EmailRegisterView view;

    public static EmailRegisterPresenter newInstance() {
        return new EmailRegisterPresenter();
    }

    @Override
    public void start() {

    }

    @Override
    public void register(EmailRegisterView view) {
        this.view = view;
    }

    private void showLoadingIndicator(Disposable d) throws Exception {
        view.showLoading();
    }

    @Override
    public void submitRegistration(String password, String email, String code) {
        EmailRegisterReq registerReq = new EmailRegisterReq();
        registerReq.setEmail(email);
        registerReq.setPassword(password);
        registerReq.setValidateCode(code);
        registerReq.setRegFrom("HW");
        // As in the activation flow, view::hideLoading binds the view present now, so register
        // must precede this call.
        AccountApi.getInstance().emailRegister(registerReq)
                .map(Precondition::checkSuccess)
                .map(Precondition::getData)
                .compose(ApiScheduler.getObservableScheduler())
                .doOnSubscribe(this::showLoadingIndicator)
                .doFinally(view::hideLoading)
                .subscribe(new DefaultObserver<EmailRegisterRes>() {
                    @Override
                    public void onFailure(UseCaseException exception) {
                        view.showError(exception);
                    }

                    @Override
                    public void onSuccess(EmailRegisterRes response) {
                        // The session is saved before onRegisterSuccess, so the stored values
                        // exist when the view reacts.
                        saveSession(response, email);
                        view.onRegisterSuccess();
                    }
                });
    }

    public final void saveSession(EmailRegisterRes registerRes, String email) {
        // A null response stores nothing, not even the email.
        if (registerRes == null) {
            return;
        }
        if (registerRes.getUserInfo() != null) {
            UserSessionManager.getInstance().saveUserInfo(registerRes.getUserInfo());
        }
        SpHelper.put("sessionId", registerRes.getSessionId());
        SpHelper.put("email", email);
    }
}
