/*
 * Bridges the device manager's scan and connect callbacks to a BlueScanView. registerScanCallback
 * starts a scan with scanCallback, which wraps each named device in a BleDevice and hands it to
 * the view. connectDevice starts a connection and reports either success, with the caller's list
 * position, or failure, with the error code. unregisterScanCallback removes the listener and stops
 * scanning, and detachView drops both the view and the scan callback.
 */
package app.device.scan;

import android.bluetooth.BluetoothDevice;

import app.bluetooth.ConnectListener;
import app.bluetooth.DeviceManager;
import app.bluetooth.ScanListener;
import app.data.media.UserSessionManager;

import app.review.base.BasePresenter;
import app.model.BleDevice;

import com.ralvafen.base.utils.log.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class BlueScanViewModel<scanListener> extends BasePresenter<BlueScanView> {
  public static String TAG = "BlueScanViewModel";
  public List<BleDevice> scannedDevices = new ArrayList<BleDevice>();

  public BlueScanViewModel() {
    scannedDevices.clear();
  }

  /**
   * position1 plays no part in connecting; it is only passed back to onConnected so the view can
   * update that row.
   */
  public void connectDevice(final String shortTid, final String shortUid,
      final String IMEI, final int position1) {
    DebugLog.d("startConnect", "mView == position " + view);
    DebugLog.d("startConnect", "BlueScanViewModel == position " + this);
    DebugLog.d(TAG, "开始连接--->>" + shortTid);
    DeviceManager.getInstance().connectWithAddress(shortTid, shortUid, IMEI,
        new ConnectListener() {
          @Override
          public void onSuccess() {
            DebugLog.d("startConnect", "mView == position " + view);
            // Inside the anonymous listener, this refers to the ConnectListener, not the view
            // model.
            DebugLog.d("startConnect", "BlueScanViewModel == position " + this);
            DebugLog.d("startConnect", "mView == position " + Thread.currentThread());
            if (view != null) {
              view.onConnected(position1);
            }
          }

          @Override
          public void onError(int code) {
            DebugLog.d("startConnecht", "连接失败" + code);
            if (view != null) {
              view.onConnectFailed(code);
            }
          }
        });
  }

  @Override
  public void detachView() {
    super.detachView();
    scanCallback = null;
  }

  public ScanListener scanCallback = new ScanListener() {
    @Override
    public void onDeviceFound(BluetoothDevice device, String deviceName) {
      DebugLog.d("BlueScanViewModel", "Address:" + device.getAddress());
      String modelName = device.getName();
      // Devices without an advertised name are skipped. The BleDevice gets the device's address
      // and name, the second callback argument as its bind id, the session's short user id and
      // state 1.
      if (modelName != null) {
        BleDevice device2 = new BleDevice();
        device2.setAddress(device.getAddress());
        device2.setName(device.getName());
        device2.setUserId(UserSessionManager.getInstance().getShortUserId());
        device2.setState(1);
        device2.setBindId(deviceName);
        DebugLog.d("startConnect", "onScanResult ==" + view);

        if (view != null) {
          view.onDeviceFound(device2);
        }
      }
    }

    @Override
    public void onScanError(int errorCode) {
      // The scan is stopped for every error code, but only 1000, 10001 and 10002 are passed on to
      // the view.
      DeviceManager.getInstance().stopScan();
      if (errorCode == 10001) {
        view.onScanError();
      } else if (errorCode == 1000) {
        view.onScanError();
      } else if (errorCode == 10002) {
        view.onScanError();
      }
    }
  };

  public void registerScanCallback() {
    DeviceManager.getInstance().startScan(scanCallback);
  }

  public void unregisterScanCallback() {
    DeviceManager.getInstance().removeScanListener(scanCallback);
    DeviceManager.getInstance().stopScan();
  }
}
