/*
 * Callbacks through which the device version presenter passes version data, live device info and a
 * confirmed shutdown delay to the screen.
 */
package app.device.version;

import app.review.base.BaseView;

import com.ble.sdk.data.model.DeviceInfo;
import com.ralvafen.android.entity.DeviceVersionEntity;

public interface DeviceVersionView extends BaseView {

  void showVersion(DeviceVersionEntity entity);

  void showDeviceState(DeviceInfo info);

  void onShutdownSet(int minute);

}
