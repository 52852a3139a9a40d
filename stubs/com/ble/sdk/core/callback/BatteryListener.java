// Stand-in for the record pen SDK: battery level pushes.
package com.ble.sdk.core.callback;

import com.ble.sdk.data.model.BatteryInfo;

public interface BatteryListener {
    void onBatteryChanged(BatteryInfo battery);
}
