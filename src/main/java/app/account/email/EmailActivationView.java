/*
 * Callbacks the activation presenter drives: a message by resource id, success with the response
 * and email, or already activated.
 */
package app.account.email;

import com.ralvafen.android.entity.response.EmailActivationRes;
import com.ralvafen.base.mvp.IView;

public interface EmailActivationView extends IView {
    void showMessage(int messageResId);
    void onActivationSuccess(EmailActivationRes response, String email);
    void onAlreadyActivated();
}
