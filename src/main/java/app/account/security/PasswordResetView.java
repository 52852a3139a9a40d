/*
 * Callbacks for sent code, rejected code, and opening reset page.
 */
package app.account.security;

import com.ralvafen.base.mvp.IView;

public interface PasswordResetView extends IView {

    void showCodeSent();

    void showResetPage(String code);

    void showInvalidCode();

}
