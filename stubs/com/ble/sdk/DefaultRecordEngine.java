// Stand-in for the record pen SDK: the pen's recording engine and info queries.
package com.ble.sdk;

import com.ble.sdk.core.callback.EngineCallback;
import com.ble.sdk.data.model.DeviceInfo;
import com.ble.sdk.data.model.EngineResult;
import com.ble.sdk.data.model.FileDetail;

/**
 * Forwards every recording command and query to the shared AppSession singleton, tagging each
 * recording call with an action constant.
 */
public class DefaultRecordEngine implements DeviceService {
    private final AppSession pen = AppSession.getInstance();

    @Override
    public void startRecord(EngineCallback<EngineResult> callback) {
        pen.record(AppSession.RECORD_START, callback);
    }

    @Override
    public void pauseRecord(EngineCallback<EngineResult> callback) {
        pen.record(AppSession.RECORD_PAUSE, callback);
    }

    @Override
    public void resumeRecord(EngineCallback<EngineResult> callback) {
        pen.record(AppSession.RECORD_RESUME, callback);
    }

    @Override
    public void stopRecord(EngineCallback<EngineResult> callback) {
        pen.record(AppSession.RECORD_STOP, callback);
    }

    public void queryDeviceInfo(EngineCallback<DeviceInfo> callback) {
        pen.queryDeviceInfo(callback);
    }

    public void queryFileDetail(String fileName, EngineCallback<FileDetail> callback) {
        pen.queryFileDetail(fileName, callback);
    }
}
