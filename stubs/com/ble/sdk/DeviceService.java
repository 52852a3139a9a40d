// Stand-in for the record pen SDK: recording on the pen.
package com.ble.sdk;

import com.ble.sdk.core.callback.EngineCallback;
import com.ble.sdk.data.model.EngineResult;

public interface DeviceService {
    void startRecord(EngineCallback<EngineResult> callback);

    void pauseRecord(EngineCallback<EngineResult> callback);

    void resumeRecord(EngineCallback<EngineResult> callback);

    void stopRecord(EngineCallback<EngineResult> callback);
}
