/*
 * Validates an email address and sends an activation request, reporting the outcome to a
 * registered EmailActivationView. register must be called first. validateAndActivate rejects empty
 * or malformed input with a message; otherwise activateEmail builds the request and shows loading
 * on subscribe. It hides loading when the stream ends and routes success, the already-activated
 * error code or other failures to the view.
 */
package app.account.email;

import android.text.TextUtils;

import app.config2.CommonUtils;
import app.net.api.AccountApi;

import com.ralvafen.android.R;
import com.ralvafen.android.entity.request.EmailActivationReq;
import com.ralvafen.android.entity.response.EmailActivationRes;
import com.ralvafen.android.net.api.DefaultObserver;
import com.ralvafen.base.http.ApiScheduler;
import com.ralvafen.base.http.Precondition;
import com.ralvafen.base.http.exception.UseCaseException;
import com.ralvafen.base.utils.log.DebugLog;

import io.reactivex.disposables.Disposable;

public class EmailActivationPresenter implements EmailActivationContract {

    public EmailActivationView view;

    public static EmailActivationPresenter newInstance() {
        return new EmailActivationPresenter();
    }

    @Override
    public void register(EmailActivationView view) {
        this.view = view;
    }

    @Override
    public void start() {

    }

    private void showLoadingIndicator(Disposable d) throws Exception {
        view.showLoading();
    }

    @Override
    public void validateAndActivate(String email) {
        // TextUtils.isEmpty treats null and "" alike, so both get the please-input message and
        // never reach the validity check.
        if (TextUtils.isEmpty(email)) {
            view.showMessage(R.string.please_input_email);
            return;
        }
        if (!CommonUtils.isValidEmail(email)) {
            view.showMessage(R.string.email_valisation_failed);
            return;
        }
        DebugLog.d("oversea", "邮箱验证通过");
        activateEmail(email);
    }

    public final void activateEmail(String email) {
        EmailActivationReq activationReq = new EmailActivationReq();
        activationReq.setEmail(email);
        // The response passes checkSuccess, then getData extracts the EmailActivationRes handed to
        // onSuccess. view::hideLoading captures the current view when this chain is built, so a
        // null view here throws at once.
        AccountApi.getInstance().emailActivate(activationReq)
                .map(Precondition::checkSuccess)
                .map(Precondition::getData)
                .compose(ApiScheduler.getObservableScheduler())
                .doOnSubscribe(this::showLoadingIndicator)
                .doFinally(view::hideLoading)
                .subscribe(new DefaultObserver<EmailActivationRes>() {

                    @Override
                    public void onFailure(UseCaseException exception) {
                        // The one code compared here goes to onAlreadyActivated instead of the
                        // generic error display.
                        if (TextUtils.equals(exception.getCode(), "310002")) {
                            view.onAlreadyActivated();
                        } else {
                            view.showError(exception);
                        }
                    }

                    @Override
                    public void onSuccess(EmailActivationRes response) {
                        view.onActivationSuccess(response, email);
                    }
                });
    }
}
