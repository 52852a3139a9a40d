// Stand-in for the record pen SDK: the pen switched itself off.
package com.ble.sdk.core.callback;

import com.ble.sdk.data.model.DeviceEvent;

public interface PowerOffListener {
    void onPowerOff(DeviceEvent event);
}
