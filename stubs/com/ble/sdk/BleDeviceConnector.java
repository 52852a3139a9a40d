// Stand-in for the record pen SDK: connects the simulated pen over the simulated BLE link.
package com.ble.sdk;

import app.model.BleDevice;

import com.ble.sdk.core.callback.ResultCallback;
import com.ble.sdk.data.model.DeviceInfo;

public class BleDeviceConnector implements DeviceConnector<BleDevice, DeviceInfo> {
    private ResultCallback<BleDevice> callback;

    @Override
    public void setCallback(ResultCallback<BleDevice> callback) {
        this.callback = callback;
    }

    @Override
    public void connect(BleDevice device, boolean bind) {
        AppSession.getInstance().connect(device, bind, callback);
    }

    @Override
    public DeviceInfo getInfo() {
        return AppSession.getInstance().currentInfo();
    }
}
