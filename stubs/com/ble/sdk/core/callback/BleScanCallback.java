// Stand-in for the record pen SDK: scan results (device, rssi, advertised bind id).
package com.ble.sdk.core.callback;

import android.bluetooth.BluetoothDevice;

public interface BleScanCallback {
    void onScanFailed(int errorCode);

    void onDeviceFound(BluetoothDevice device, int rssi, String bindId);
}
