/*
 * Callbacks for requesting a new-email code; success returns the address.
 */
package app.account.email2;

import com.ralvafen.base.mvp.IView;

public interface NewEmailView extends IView {

    void onCodeSent(String newEmail);

    void showEmailExists();

}
