/*
 * Implemented by MineFragment: renders a loaded quota and clears local session data after logout.
 */
package app.quota;

import com.ralvafen.android.entity.response.AvailableQuota;
import com.ralvafen.base.mvp.IView;

public interface QuotaView extends IView {
    void showAvailableQuota(AvailableQuota availableQuota);
    void onLogoutSuccess();

}
