package app.account.security;

import com.ralvafen.base.mvp.IPresenter;

/**
 * Sends a code to the stored email, then verifies the code the user typed.
 */
public interface PasswordResetContract extends IPresenter<PasswordResetView> {

    void requestCode();

    void verifyCode(String code);

}
