/*
 * View callback for a successful login, which receives the server's LoginRes.
 */
package login;

import com.ralvafen.android.entity.response.LoginRes;
import com.ralvafen.base.mvp.IView;

public interface LoginView extends IView {

    void onLoginSuccess(LoginRes loginRes);
}
