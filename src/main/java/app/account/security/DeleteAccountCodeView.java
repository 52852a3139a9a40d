/*
 * Single view callback fired once the verification code request succeeds.
 */
package app.account.security;

import com.ralvafen.base.mvp.IView;

public interface DeleteAccountCodeView extends IView {

    void showCodeSent();

}
