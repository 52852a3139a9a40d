/*
 * Declares presenter calls to request and verify an email change code.
 */
package app.account.email2;

import com.ralvafen.base.mvp.IPresenter;

public interface EmailChangePresenter extends IPresenter<EmailChangeView> {

    void requestEmailCode(String newEmail);

    void verifyEmailCode(String newEmail, String code);

}
