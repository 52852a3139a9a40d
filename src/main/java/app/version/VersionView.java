/*
 * Callbacks VersionPresenterImpl uses to show an update dialog, a first quota reset and a privacy
 * policy update prompt.
 */
package app.version;

import com.ralvafen.android.entity.response.VersionInfoRes;
import com.ralvafen.base.mvp.IView;

public interface VersionView extends IView {

    void showUpdateDialog(VersionInfoRes versionInfoRes);

    void onFirstReset();

    void showPrivacyUpdate(String versionName);
}
