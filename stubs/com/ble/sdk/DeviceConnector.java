// Stand-in for the record pen SDK: connects a device and exposes its info.
package com.ble.sdk;

import com.ble.sdk.core.callback.ResultCallback;

public interface DeviceConnector<D, I> {
    void setCallback(ResultCallback<D> callback);

    /** bind: also bind the pen to the device's user. */
    void connect(D device, boolean bind);

    I getInfo();
}
