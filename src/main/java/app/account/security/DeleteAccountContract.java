package app.account.security;

import com.ralvafen.base.mvp.IPresenter;

/**
 * Deletes the account with a verified code.
 */
public interface DeleteAccountContract extends IPresenter<DeleteAccountView> {

    void deleteAccount(String code);

}
