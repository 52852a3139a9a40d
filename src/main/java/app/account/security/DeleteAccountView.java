/*
 * Single callback reporting that the server accepted the account deletion.
 */
package app.account.security;

import com.ralvafen.base.mvp.IView;

public interface DeleteAccountView extends IView {

    void showAccountDeleted();

}
