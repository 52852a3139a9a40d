// Stand-in for the record pen SDK: recording state changes on the pen.
package com.ble.sdk.core.callback;

import com.ble.sdk.data.model.RecordState;

public interface RecordStateListener {
    void onRecordStateChange(RecordState state);
}
