/*
 * Callback fired after registration succeeds and the session has been stored.
 */
package app.account.email;

import com.ralvafen.base.mvp.IView;

public interface EmailRegisterView extends IView {
    void onRegisterSuccess();
}
