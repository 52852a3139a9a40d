/*
 * Presenter contract for app update checks, privacy protocol version checks and the quota request.
 */
package app.version;

import com.ralvafen.base.mvp.IPresenter;

public interface VersionPresenter extends IPresenter<VersionView> {

    void checkVersion(String version);

    void fetchServiceProtocol();

    void requestQuota();
}
