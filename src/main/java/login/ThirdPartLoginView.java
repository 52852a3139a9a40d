/*
 * View callbacks for external-platform login. On failure, the view gets the platform type.
 */
package login;

import com.ralvafen.android.entity.response.LoginRes;
import com.ralvafen.base.mvp.IView;

public interface ThirdPartLoginView extends IView {

    void onLoginSuccess(LoginRes loginRes);

    void onLoginFailed(String type);
}
