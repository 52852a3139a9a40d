/*
 * Callbacks through which the scan presenter reports found devices, connection results and scan
 * errors to the screen.
 */
package app.device.scan;

import app.review.base.BaseView;
import app.model.BleDevice;

public interface BlueScanView extends BaseView {

  /**
   * 设备连接成功
   */
  void onConnected(int position);

  /**
   * 扫描到设备
   *
   * @param device {@link BleDevice}
   */
  void onDeviceFound(BleDevice device);

  void onScanError();

  void onConnectFailed(int reason);
}
