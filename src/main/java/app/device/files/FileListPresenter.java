/*
 * Asks the shared AppSession for device info and the recorded file list, and parses each
 * response's JSON data with Gson. Device info goes to the fileData LiveData through postValue. The
 * file list goes to the listener registered with setListener, so that listener must be set before
 * loadFileList's response arrives or the result is dropped. Device info errors are ignored, and
 * file list errors are only logged.
 */
package app.device.files;

import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import app.review.base.BasePresenter;

import com.ble.sdk.AppSession;
import com.ble.sdk.core.callback.ResponseCallback;
import com.ble.sdk.data.model.BleResponse;
import com.ble.sdk.data.model.DeviceInfo;
import com.ble.sdk.data.model.RecordFile;

import com.ralvafen.android.entity.DeviceResponseData;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class FileListPresenter extends BasePresenter<FileListListener> {
    public final AppSession deviceClient;
    /**
     * Null means file list results are discarded.
     */
    public FileListListener listener;
    /**
     * postValue lets the response callback update it from any thread.
     */
    public MutableLiveData<DeviceInfo> fileData = new MutableLiveData<>();

    public FileListPresenter() {
        deviceClient = AppSession.getInstance();
    }

    public void fetchDeviceInfo() {
        AppSession.getInstance().queryDeviceInfo(new ResponseCallback<BleResponse>() {
            @Override
            public void onSuccess(BleResponse response) {
                // Missing or empty data leaves fileData unchanged.
                if (response != null && !TextUtils.isEmpty(response.getData())) {
                    DeviceInfo data = new Gson().fromJson(response.getData(), DeviceInfo.class);
                    if (data != null) {
                        fileData.postValue(data);
                    }
                }
            }

            @Override
            public void onError(int code) {

            }
        });

    }

    public void loadFileList() {
        // Created fresh for each call and passed to the listener even when empty.
        List<RecordFile> fileList = new ArrayList<>();

        deviceClient.getFileList(new ResponseCallback<BleResponse>() {
            @Override
            public void onError(int code) {
                Log.d("getFileList", "onError: " + code);
            }

            @Override
            public void onSuccess(BleResponse responseBean) {
                Log.d("getFileList", "responseBean: " + responseBean);
                String data = responseBean != null ? responseBean.getData() : null;
                // Gson returns null for null input, so a missing response ends in an empty list.
                DeviceResponseData deviceResponseData =
                        new Gson().fromJson(data, DeviceResponseData.class);
                List<RecordFile> files = deviceResponseData != null ? deviceResponseData.getList() : null;
                if (files != null) {
                    fileList.addAll(files);
                }

                // Only success notifies the listener; onError just logs.
                if (listener != null) {
                    listener.onFileListLoaded(fileList);
                }
            }
        });
    }

    public void setListener(FileListListener listener) {
        this.listener = listener;
    }
}
