/*
 * Callbacks the email change presenter uses to report each outcome.
 */
package app.account.email2;

import com.ralvafen.base.mvp.IView;

public interface EmailChangeView extends IView {

    void showEmailChanged();

    void showCodeSent();

    void showEmailExists();

    void showInvalidCode();

}
