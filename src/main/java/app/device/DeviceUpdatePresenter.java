/*
 * Checks the server for a newer device update package, downloads it, and hands the file to
 * DeviceManager to flash, reporting each stage to the attached view. checkDeviceVersion fills
 * currentVersion, and startOtaDownload reads its id and MD5, so a version check must have
 * succeeded first. After the download finishes, flashCallback becomes DeviceManager's session
 * callback. Flashing progress and errors then reach the view through the same onDownloadProgress
 * and showErrorDialog calls the download used. Each callback drops its result while no view is
 * attached.
 */
package app.device;

import android.annotation.SuppressLint;

import app.audio.detail.NetworkErrorHandler;
import app.audio.detail.ResultConsumer;
import app.bluetooth.DeviceManager;
import app.bluetooth.SessionCallback;
import app.config.ApiConfig;
import app.storage.StoragePaths;
import download.DownloadCallback;
import download.DownloadTask;
import app.review.base.BasePresenter;
import app.util2.ResourceUtil;

import com.ralvafen.android.R;
import com.ralvafen.android.entity.DeviceVersionEntity;
import com.ralvafen.android.entity.DownLoadEntity;
import com.ralvafen.android.entity.request.DeviceVersionReq;
import com.ralvafen.base.utils.NetworkUtils;
import com.ralvafen.base.utils.log.DebugLog;

import java.io.File;

import app.util2.DeviceUtils;

public class DeviceUpdatePresenter extends BasePresenter<DeviceVersionView> {

    public DeviceVersionModel model;
    public DownloadTask downloader;

    /**
     * Null until checkDeviceVersion gets a response while a view is attached; error code 200004
     * replaces it with a placeholder whose update is "0".
     */
    public DeviceVersionEntity currentVersion;

    public DeviceUpdatePresenter() {
        model = new DeviceVersionModel();
        downloader = new DownloadTask();
    }

    /**
     * Builds the download from currentVersion and throws NullPointerException if it is still null.
     * The URL is BASE_URL + "UpdateService/v1/packages/" + id, so id 42 gives .../packages/42. The
     * MD5 comes from the same entity, and the file is saved as ota.bin in the app directory's
     * h1_ota_path folder.
     */
    public void startOtaDownload() {
        String remoteFileName = "ota_test.bin";
        String localFileName = "ota.bin";
        String localFilePath = StoragePaths.getAppDir() + File.separatorChar + "h1_ota_path";
        String url = ApiConfig.BASE_URL + "UpdateService/v1/packages/" + currentVersion.getId();
        DownLoadEntity downLoadEntity = new DownLoadEntity(remoteFileName, localFileName, localFilePath, url, currentVersion.getMd5());
        downloader.setDownloadEntity(downLoadEntity);
        downloader.setCallback(new DownloadCallback<DownLoadEntity>() {
            @Override
            public void onCancel() {
                DebugLog.d("startDownloadOtaFile", "");
            }

            @Override
            public void onFailure(int errStatus, String msg) {
                DebugLog.d("startDownloadOtaFile", "message");
                // Failures are dropped when no view is attached. Otherwise a lost connection takes
                // precedence and shows the short network error, whatever errStatus is.
                if (view != null) {
                    DeviceManager.getInstance().getDeviceInfo();
                    if (!NetworkUtils.isConnected()) {
                        view.showErrorDialog(ResourceUtil.getString(R.string.net_error_short), ResourceUtil.getString(R.string.str_continue));
                        return;
                    }
                    // errStatus -2 goes to onDownloadInterrupted; any other status shows the
                    // downloader's message in a dialog.
                    if (errStatus == -2) {
                        view.onDownloadInterrupted();
                    } else {
                        view.showErrorDialog(msg, ResourceUtil.getString(R.string.str_continue));
                    }
                }
            }

            @Override
            public void onProgress(int index, int percent) {
                DebugLog.d("startDownloadOtaFile", "onProgress ==" + index);
                if (view != null) {
                    // Forwards index, not percent; flashCallback later reuses the same view method
                    // for flashing steps.
                    view.onDownloadProgress(index);
                }
            }

            @Override
            public void onSuccess(DownLoadEntity result) {
                DebugLog.d("startDownloadOtaFile", "result ");
                if (view != null) {
                    // The path is the entity's directory joined with its save file name. It is
                    // handed to DeviceManager, whose session flashes it onto the pen; the view is
                    // told once the pen has taken it.
                    String filePath = result.getFileDir() + "/" + result.getSaveFileName();
                    // The token and callback are set before the message is sent, so both are in
                    // place when the handler processes it.
                    DeviceManager.getInstance().setToken(filePath);
                    DeviceManager.getInstance().sessionCallback = flashCallback;
                    DeviceManager.getInstance().handler.sendEmptyMessage(11001);
                }
            }

            @Override
            public void onStart() {
                DebugLog.d("startDownloadOtaFile", " ==onStart");
            }
        });
        downloader.start();
    }

    /**
     * Installed on DeviceManager only after a download succeeds. view.onDownloadSuccess fires
     * here, after flashing succeeds, not when the file download ends.
     */
    public SessionCallback flashCallback = new SessionCallback() {
        @Override
        public void onSuccess() {
            if (view != null) {
                view.onDownloadSuccess();
            }
        }

        @Override
        public void onStep(int progress) {
            if (view != null) {
                view.onDownloadProgress(progress);
            }
        }

        @Override
        public void onError(int errorCode, String message) {
            // Flash errors use the same dialog as download errors; errorCode is not used.
            if (view != null) {
                view.showErrorDialog(message, ResourceUtil.getString(R.string.str_continue));
            }
        }
    };

    /**
     * Stops only the file download; it does not touch a flash already handed to DeviceManager.
     */
    public void cancelDownload() {
        downloader.cancel();
    }

    /**
     * Sends the device's firmware version, model code and level to the server. The returned
     * Disposable is not kept, so each callback checks view for null instead.
     */
    @SuppressLint("CheckResult")
    public void checkDeviceVersion() {

        DeviceVersionReq req = new DeviceVersionReq();
        req.setClientVersion(DeviceManager.getInstance().getDeviceInfo().getVersion());
        req.setDeviceType(DeviceManager.getInstance().getDeviceModelCode());
        req.setPlatform(DeviceManager.getInstance().getDeviceLevel());
        // subscribe(onNext, onError): ResultConsumer handles the response through onSuccess or
        // onError with a code, while NetworkErrorHandler receives the stream's error signal.
        model.requestVersion(req).subscribe(
                new ResultConsumer<DeviceVersionEntity>() {
                    @Override
                    public void onError(String errCode, String errMsg) {
                        if (view != null) {
                            // "200004": no newer version available
                            if (DeviceUtils.isEqual("200004", errCode)) {
                                // A placeholder entity with update "0" gives the view a normal
                                // loaded result instead of onVersionCheckFailed.
                                currentVersion = new DeviceVersionEntity();
                                currentVersion.setUpdate("0");
                                view.onVersionLoaded(currentVersion);
                                return;
                            }
                            view.onVersionCheckFailed();
                        }
                    }

                    @Override
                    public void onSuccess(DeviceVersionEntity o) {
                        if (view != null) {
                            // Stored only while a view is attached, so a response arriving after
                            // detach leaves currentVersion unchanged.
                            currentVersion = o;
                            view.onVersionLoaded(o);
                        }
                    }
                }, new NetworkErrorHandler() {
                    @Override
                    public void onLoadFailed() {
                        if (view != null) {
                            view.onVersionCheckFailed();
                        }
                    }
                });
    }
}
