package app.bluetooth;

import com.app.android.device.entity.DeviceInfo;

/**
 * onSuccess receives only non-null parsed info; onFailure follows empty response data.
 */
public interface DeviceInfoCallback {
    void onSuccess(DeviceInfo entityInfo);

    void onFailure();
}
