/*
 * Presenter contract that starts a login with an external platform's code and token.
 */
package login;

import com.ralvafen.base.mvp.IPresenter;

public interface ThirdPartLoginPresenter extends IPresenter<ThirdPartLoginView> {

    void requestThirdPartyLogin(String code, String accessToken, String thirdPartyLoginType);
}
