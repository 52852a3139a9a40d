// Stand-in for the record pen SDK: progress and outcome of a session (firmware update).
package com.ble.sdk.core.callback;

import com.ble.sdk.data.model.SessionResult;

public interface SessionResultCallback {
    void onError(String code, String message);

    void onResult(SessionResult result);

    void onProgress(int progress);
}
