/*
 * MineFragment calls loadQuota to refresh minutes and onSignedOut when logging out.
 */
package app.quota;

import com.ralvafen.base.mvp.IPresenter;

public interface QuotaPresenter extends IPresenter<QuotaView> {


    void loadQuota();

    void onSignedOut();
}
