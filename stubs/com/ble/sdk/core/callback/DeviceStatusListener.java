// Stand-in for the record pen SDK: pushed pen status.
package com.ble.sdk.core.callback;

import com.ble.sdk.data.model.DeviceStatus;

public interface DeviceStatusListener {
    void onStatusChanged(DeviceStatus status);
}
