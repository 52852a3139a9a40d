/*
 * Presenter for a device information screen. It fetches live device info from the device manager
 * and sends a shutdown-delay command through the SDK session. It also asks the app repository for
 * version data, built from the connected device's version, model code and level. Each result
 * reaches the view only while a view is attached, and failures are dropped without notice.
 * formatSize turns a byte count string into a readable size.
 */
package app.device.version;

import android.annotation.SuppressLint;
import android.content.Context;

import app.api.AppRepository;
import app.audio.detail.NetworkErrorHandler;
import app.audio.detail.ResultConsumer;
import app.bluetooth.DeviceInfoCallback;
import app.bluetooth.DeviceManager;

import app.review.base.BasePresenter;

import com.ble.sdk.AppSession;
import com.ble.sdk.core.callback.ResultCallback;
import com.ble.sdk.data.model.CommandResult;
import com.ble.sdk.data.model.DeviceInfo;

import com.ralvafen.android.entity.DeviceVersionEntity;
import com.ralvafen.android.entity.request.DeviceVersionReq;

import java.math.BigDecimal;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class DeviceVersionPresenter extends BasePresenter<DeviceVersionView> {
  public AppSession sdk;
  /**
   * Single-thread scheduler that shutdownScheduler releases.
   */
  public ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1);

  public DeviceVersionPresenter(Context context) {
    this.sdk = AppSession.getInstance();
  }

  public void shutdownScheduler() {
    if (scheduler != null) {
      scheduler.shutdown();
    }
  }

  public void stopMonitoring() {
    sdk.stopMonitoring();
  }

  public void registerDeviceListener() {
    DeviceManager.getInstance().fetchDeviceInfo(new DeviceInfoCallback() {
      @Override
      public void onSuccess(DeviceInfo deviceInfo) {
        if (view != null) {
          view.showDeviceState(deviceInfo);
        }
      }

      @Override
      public void onFailure() {

      }
    });
  }

  public void shutdownAfter(final int minute) {
    sdk.setShutdownTime(minute, new ResultCallback<CommandResult>() {
      @Override
      public void onSuccess(CommandResult requestResult) {
        // Only the result code 000 counts as success; any other code, like onFailure, leaves the
        // view untouched.
        if (requestResult.getCode().equals("000") && view != null) {
          view.onShutdownSet(minute);
        }
      }

      @Override
      public void onFailure(int code) {
      }
    });
  }

  @SuppressLint("CheckResult")
  public void fetchDeviceVersion() {
    DeviceVersionReq req = new DeviceVersionReq();
    // Expects DeviceManager to already hold device info, since getVersion is called on it
    // directly.
    req.setClientVersion(DeviceManager.getInstance().getDeviceInfo().getVersion());
    req.setDeviceType(DeviceManager.getInstance().getDeviceModelCode());
    req.setPlatform(DeviceManager.getInstance().getDeviceLevel());
    AppRepository.getInstance().getDeviceVersion(req)
        .subscribe(new ResultConsumer<DeviceVersionEntity>() {
          @Override
          public void onSuccess(DeviceVersionEntity versionEntity) {
            if (versionEntity != null && view != null) {
              view.showVersion(versionEntity);
            }
          }

          @Override
          public void onError(String code, String message) {

          }
        }, new NetworkErrorHandler() {
          @Override
          public void onLoadFailed() {

          }
        });
  }

  /**
   * Each step divides by 1024 with half-up rounding: 1536 becomes 2 KB, 1048576 becomes 1 M, and
   * 1024 M or more is shown in GB with one decimal. Text that is not a number throws
   * NumberFormatException, and exactly 0 is reported as 0 GB.
   */
  public static String formatSize(String fileSizeEx) {
    BigDecimal bytes = new BigDecimal(fileSizeEx);
    BigDecimal unit = new BigDecimal("1024");
    if (bytes.compareTo(unit) == -1) {
      if (bytes.toString().equals("0")) {
        return "0 GB";
      } else {
        return bytes.toString() + " B";
      }
    }
    BigDecimal kb = bytes.divide(unit, 0, BigDecimal.ROUND_HALF_UP);
    if (kb.compareTo(unit) == -1) {
      return kb.toString() + " KB";
    }
    BigDecimal mb = kb.divide(unit, 0, BigDecimal.ROUND_HALF_UP);
    if (mb.compareTo(unit) == -1) {
      return mb.toString() + " M";
    }
    BigDecimal gb = mb.divide(unit, 1, BigDecimal.ROUND_HALF_UP);
    return gb.toString() + " GB";
  }
}
