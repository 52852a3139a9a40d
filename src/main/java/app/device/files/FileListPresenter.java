package app.device.files;

import android.text.TextUtils;
import android.util.Log;

import b.q.m;

import app.client.main.device.review.BasePresenter;
import app.client.main.model.record.DeviceInfo;
import app.client.main.model.record.RecordFile;
import app.remote.api.AppSession;
import app.remote.api.http.callback.ResponseCallback;
import app.remote.api.data.response.ApiResponse;

import com.ralvafen.android.entity.DeviceResponseData;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class FileListPresenter extends BasePresenter<FileListListener> {
    public final AppSession deviceClient;
    public FileListListener listener;
    /**
     * Holds the last DeviceInfo passed to l(). An empty, null or unparsable response leaves it
     * unchanged.
     */
    public m<DeviceInfo> fileData = new m<>();

    public FileListPresenter() {
        deviceClient = AppSession.getInstance();
    }

    public void fetchDeviceInfo() {
        AppSession.getInstance().getDeviceInfo(new ResponseCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                // A null response or empty data is dropped silently, and onError does nothing.
                if (response != null && !TextUtils.isEmpty(response.getData())) {
                    DeviceInfo data = new Gson().fromJson(response.getData(), DeviceInfo.class);
                    if (data != null) {
                        fileData.l(data);
                    }
                }
            }

            @Override
            public void onError(int code) {

            }
        });

    }

    public void loadFileList() {
        // A new list is made on every call, so results never pile up across loads and the listener
        // always gets a non-null list.
        List<RecordFile> fileList = new ArrayList<>();

        deviceClient.getFileList(new ResponseCallback() {
            @Override
            public void onError(int code) {
                // Errors are only logged; the listener is not called.
                Log.d("getFileList", "onError: " + code);
            }

            @Override
            public void onSuccess(ApiResponse responseBean) {
                Log.d("getFileList", "responseBean: " + responseBean);
                String data = responseBean.getData();
                DeviceResponseData deviceResponseData =
                        new Gson().fromJson(data, DeviceResponseData.class);
                List<RecordFile> files = deviceResponseData.getList();
                // A response without a list still notifies the listener, with an empty list.
                if (files != null) {
                    fileList.addAll(files);
                }

                // listener is read when the response arrives, so calling setListener after
                // loadFileList still takes effect.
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
