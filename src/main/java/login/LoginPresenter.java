/*
 * Presenter contract for account-and-password login that reports to a LoginView.
 */
package login;

import com.ralvafen.base.mvp.IPresenter;

public interface LoginPresenter extends IPresenter<LoginView> {

    void login(String account, String password);

}
