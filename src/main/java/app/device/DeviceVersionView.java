/*
 * Callbacks DeviceUpdatePresenter uses to report version checks, download and flashing progress,
 * interruptions, errors and a finished update.
 */
package app.device;

import app.review.base.BaseView;

import com.ralvafen.android.entity.DeviceVersionEntity;

public interface DeviceVersionView extends BaseView {

    void onDownloadProgress(int progress);

    void onVersionLoaded(DeviceVersionEntity versionEntity);

    void onDownloadInterrupted();

    void onVersionCheckFailed();

    void showErrorDialog(String errMsg, String positiveBtnStr);

    void onDownloadSuccess();
}
