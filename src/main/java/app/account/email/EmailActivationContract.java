package app.account.email;

import com.ralvafen.base.mvp.IPresenter;

/**
 * Checks an email address and asks the server to send the activation mail to it.
 */
public interface EmailActivationContract extends IPresenter<EmailActivationView> {

    void validateAndActivate(String email);

}
