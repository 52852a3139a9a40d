package app.account.security;

import com.ralvafen.base.mvp.IPresenter;

/**
 * Requests the code that account deletion asks for.
 */
public interface DeleteAccountCodeContract extends IPresenter<DeleteAccountCodeView> {

    void requestDeleteCode();

}
