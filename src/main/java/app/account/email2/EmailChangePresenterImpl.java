/*
 * Runs a three-step email change against the account API and reports each outcome to the
 * registered view. requestEmailCode asks for a code for the new address. verifyEmailCode checks
 * that code and, once the server accepts it, goes straight on to submitNewEmail, which applies the
 * change, updates the cached user info and the "email" preference, and posts a sticky refresh
 * event. Every request shows loading on subscribe and hides it when its stream ends, so register
 * must be called first.
 */
package app.account.email2;

import android.text.TextUtils;

import app.config2.SpHelper;
import app.data.media.UserSessionManager;
import app.net.api.AccountApi;

import com.ralvafen.android.entity.event.RefreshEmailEvent;
import com.ralvafen.android.entity.request.ModifyEmailReq;
import com.ralvafen.android.net.api.DefaultObserver;
import com.ralvafen.base.http.ApiScheduler;
import com.ralvafen.base.http.Precondition;
import com.ralvafen.base.http.exception.UseCaseException;
import com.ralvafen.dao.bean.UserInfo;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class EmailChangePresenterImpl implements EmailChangePresenter {

    /**
     * Set only by register and read while each request chain is built; the bound reference
     * view::hideLoading is evaluated immediately, so a request made before register throws
     * NullPointerException.
     */
    public EmailChangeView view;

    public static EmailChangePresenterImpl create() {
        return new EmailChangePresenterImpl();
    }

    @Override
    public void start() {

    }

    @Override
    public void register(EmailChangeView view) {
        this.view = view;
    }

    @Override
    public void requestEmailCode(String newEmail) {
        // This step puts the address in the modifyEmail field, whereas submitNewEmail uses
        // newEmail plus the validate code.
        ModifyEmailReq modifyEmailReq = new ModifyEmailReq();
        modifyEmailReq.setModifyEmail(newEmail);

        // The response goes through Precondition.checkSuccess and is unwrapped with getData before
        // scheduling; doFinally hides loading after success or error alike.
        AccountApi.getInstance().sendEmailCode(modifyEmailReq)
                .map(Precondition::checkSuccess)
                .map(Precondition::getData)
                .compose(ApiScheduler.getObservableScheduler())
                .doOnSubscribe(this::showLoadingForRequest)
                .doFinally(view::hideLoading)
                .subscribe(new DefaultObserver<Object>() {
                    @Override
                    public void onError(UseCaseException e) {
                        // Server code 310002 gets its own view message; every other failure falls
                        // back to the generic showError.
                        if (TextUtils.equals(e.getCode(), "310002")) {
                            view.showEmailExists();
                        } else {
                            view.showError(e);
                        }
                    }

                    @Override
                    public void onSuccess(Object o) {
                        view.showCodeSent();
                    }
                });
    }

    /**
     * Shaped as a Consumer of Disposable so it fits doOnSubscribe; the disposable itself is
     * ignored.
     */
    private void showLoadingForRequest(Disposable disposable) throws Exception {
        view.showLoading();
    }

    @Override
    public void verifyEmailCode(String email, String code) {
        // The verify endpoint takes a plain map; type is fixed to "3" here, while
        // PasswordResetPresenter sends "4" to the same endpoint.
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("validateCode", code);
        params.put("type", "3");

        AccountApi.getInstance().verifyCode(params)
                .map(Precondition::checkSuccess)
                .map(Precondition::getData)
                .compose(ApiScheduler.getObservableScheduler())
                .doOnSubscribe(this::showLoadingForVerify)
                .doFinally(view::hideLoading)
                .subscribe(new DefaultObserver<Object>() {
                    @Override
                    public void onError(UseCaseException e) {
                        // 310006 goes to showInvalidCode, and in that case submitNewEmail is never
                        // reached.
                        if (TextUtils.equals(e.getCode(), "310006")) {
                            view.showInvalidCode();
                        } else {
                            view.showError(e);
                        }
                    }

                    @Override
                    public void onSuccess(Object o) {
                        // The same email and code are sent on to the modify endpoint, which starts
                        // a second loading cycle on the view.
                        submitNewEmail(email, code);
                    }
                });
    }

    private void showLoadingForVerify(Disposable disposable) throws Exception {
        view.showLoading();
    }

    /**
     * Public, but called from verifyEmailCode's success path; it sends the verified code together
     * with the new address.
     */
    public void submitNewEmail(String newEmail, String validateCode) {
        ModifyEmailReq modifyEmailReq = new ModifyEmailReq();
        modifyEmailReq.setNewEmail(newEmail);
        modifyEmailReq.setValidateCode(validateCode);

        AccountApi.getInstance().modifyEmail(modifyEmailReq)
                .map(Precondition::checkSuccess)
                .map(Precondition::getData)
                .compose(ApiScheduler.getObservableScheduler())
                .doOnSubscribe(this::showLoadingForSubmit)
                .doFinally(view::hideLoading)
                .subscribe(new DefaultObserver<Object>() {
                    @Override
                    public void onError(UseCaseException e) {
                        view.showError(e);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        view.showEmailChanged();

                        // Local state changes only after the server accepts the change: the
                        // session's UserInfo is updated and saved back.
                        UserInfo userInfo = UserSessionManager.getInstance().getUserInfo();
                        userInfo.setEmail(newEmail);
                        UserSessionManager.getInstance().saveUserInfo(userInfo);
                        // Keeps the "email" preference in step, since PasswordResetPresenter reads
                        // that key; the sticky post below still reaches subscribers that register
                        // later.
                        SpHelper.put("email", newEmail);

                        // 邮箱修改成功，发送更新邮箱事件
                        EventBus.getDefault().postSticky(new RefreshEmailEvent());
                    }
                });
    }

    private void showLoadingForSubmit(Disposable disposable) throws Exception {
        view.showLoading();
    }
}
