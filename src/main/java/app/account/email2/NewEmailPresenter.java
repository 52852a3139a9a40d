/*
 * Declares a call requesting a verification code for new email.
 */
package app.account.email2;

import com.ralvafen.base.mvp.IPresenter;

public interface NewEmailPresenter extends IPresenter<NewEmailView> {

    void requestNewEmailCode(String newEmail);

}
