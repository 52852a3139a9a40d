package app.bluetooth;

import com.ble.sdk.data.model.DeviceInfo;

/**
 * onSuccess receives only non-null parsed info; onFailure follows a failed query or empty response data.
 */
public interface DeviceInfoCallback {
    void onSuccess(DeviceInfo entityInfo);

    void onFailure();
}
