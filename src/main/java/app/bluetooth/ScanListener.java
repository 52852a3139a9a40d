package app.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * Scan failure 100011 also arrives as 10002; stopScan unregisters every listener.
 */
public interface ScanListener {
    /**
     * 发现设备
     * @param device  蓝牙设备
     */
    void onDeviceFound(BluetoothDevice device, String rssi);

    /**
     * 扫描错误
     * @param errCode  错误码： 1000 不支持蓝牙  10001 蓝牙不可用  10002 没有定位权限
     */
    void onScanError(int errCode);

}
