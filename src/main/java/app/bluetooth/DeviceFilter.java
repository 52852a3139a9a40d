package app.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

/**
 * Drops scan results that cannot be a pen: a pen always advertises its name.
 */
public class DeviceFilter {
    public static boolean isFiltered(BluetoothDevice device) {
        return TextUtils.isEmpty(device.getName());
    }
}
