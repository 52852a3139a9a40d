package app.account.email;

import com.ralvafen.base.mvp.IPresenter;

/**
 * Completes an email sign-up with the password and the code from the activation mail.
 */
public interface EmailRegisterContract extends IPresenter<EmailRegisterView> {

    void submitRegistration(String password, String email, String code);

}
