/*
 * Shows the connected recorder's firmware version, asks a presenter whether an update exists, and
 * runs the over-the-air download through an OtaDialog. initListeners registers for EventBus events
 * and starts the presenter's version check, whose answer arrives in onVersionLoaded or
 * onVersionCheckFailed. Tapping the update control first checks the network, then queries the
 * device itself. Only with enough battery and no recording running does it open the dialog and
 * start the download about a second later. Presenter download callbacks drive the dialog's status,
 * and connection events either close the screen or reset it and check again.
 */
package com.ralvafen.android.app.hardware;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import app.bluetooth.DeviceManager;
import app.databinding.RecordPenVersionBinding;
import app.device.DeviceUpdatePresenter;
import app.device.DeviceVersionView;
import app.ui.dialog.ToastHelper;
import app.util2.ResourceUtil;

import com.ble.sdk.DefaultRecordEngine;
import com.ble.sdk.core.callback.EngineCallback;
import com.ble.sdk.data.model.DeviceInfo;

import com.ralvafen.android.R;
import com.ralvafen.android.app.base.BaseVMActivity;
import com.ralvafen.android.dialog.OtaDialog;
import com.ralvafen.android.entity.DeviceVersionEntity;
import com.ralvafen.android.entity.event.DeviceConnectedEvent;
import com.ralvafen.android.entity.event.DeviceReConnectedEvent;
import com.ralvafen.base.utils.NetworkUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecordPenVersionActivity extends BaseVMActivity<DeviceUpdatePresenter, RecordPenVersionBinding> implements DeviceVersionView, View.OnClickListener {
    /**
     * Latest result from onVersionLoaded; it is handed to the OtaDialog when that dialog is first
     * created.
     */
    public DeviceVersionEntity deviceVersion;

    /**
     * Non-null from displayOtaDialog until onCancel; the download callbacks do nothing while it is
     * null.
     */
    public OtaDialog otaDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_record_pen_version;
    }

    @Override
    public void initListeners() {
        EventBus.getDefault().register(this);

        showLoading();
        // Current version and the presenter's check appear only when device info exists, shown
        // with a "V" prefix.
        DeviceInfo deviceInfo = DeviceManager.getInstance().getDeviceInfo();
        if (deviceInfo != null) {
            binding.tvCurrentVersion.setText("V" + deviceInfo.getVersion());
            // The presenter's server-side check, separate from this class's checkDeviceVersion,
            // which queries the device.
            viewModel.checkDeviceVersion();
        }
    }

    @Override
    public void initViews() {
        viewModel = new DeviceUpdatePresenter();
        viewModel.attachView(this);

        binding.tvStartUpdate.setOnClickListener(this);
        binding.backImg.setOnClickListener(this);
    }

    @Override
    public void onVersionLoaded(DeviceVersionEntity deviceVersionEntity) {
        hideLoading();

        deviceVersion = deviceVersionEntity;
        // An empty or "0" update flag means no update. Any other value, e.g. "1" with latest
        // version "2.1", shows the new-version layout with the button text ending " V2.1".
        if (TextUtils.isEmpty(deviceVersionEntity.getUpdate()) || deviceVersionEntity.getUpdate().equals("0")) {
            binding.layoutNoUpdate.setVisibility(View.VISIBLE);
            binding.layoutNewVersion.setVisibility(View.GONE);
        } else {
            binding.layoutNoUpdate.setVisibility(View.GONE);
            binding.tvStartUpdate.setText(getString(R.string.update_to_new_version) + " V" + deviceVersionEntity.getLatestVersion());
            binding.tvUpdateInfo.setText(deviceVersionEntity.getLatestVersionInfo());
            binding.layoutNewVersion.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onVersionCheckFailed() {
        hideLoading();
    }

    @Override
    public void onDownloadProgress(int progress) {
        if (otaDialog != null) {
            // Status values as this class sets them: 0 after a network failure before starting, 1
            // downloading, 2 error, 3 success. recheckDeviceAfterDelay reads status 1 as a running
            // download.
            otaDialog.setStatus(1);
            otaDialog.setProgress(progress);
        }
    }

    @Override
    public void onDownloadInterrupted() {
        if (otaDialog != null) {
            otaDialog.setStatus(2);
            otaDialog.showError(ResourceUtil.getString(R.string.update_file_check_fail), ResourceUtil.getString(R.string.status_retry));
        }
    }

    @Override
    public void onDownloadSuccess() {
        if (otaDialog != null) {
            otaDialog.setStatus(3);
            otaDialog.showSuccess();
        }
    }

    @Override
    public void showErrorDialog(String s, String s1) {
        if (otaDialog != null) {
            otaDialog.setStatus(2);
            otaDialog.showError(s, s1);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_start_update) {
            // The network is checked before the device is queried, since the download needs it.
            if (!NetworkUtils.isConnected()) {
                ToastHelper.showShort(this, R.string.net_error_retry);
                return;
            }

            // Calls this class's device query, not the presenter's version check.
            checkDeviceVersion();
        } else if (v.getId() == R.id.back_img) {
            onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initListeners.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceConnectedEvent event) {
        // Disconnect events are ignored while DeviceManager reports it is connecting, so a
        // reconnect attempt does not close the screen.
        if (DeviceManager.getInstance().connecting) return;

        if (!event.isConnected()) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceReConnectedEvent event) {
        if (event.isConnected()) {
            DeviceInfo deviceInfo = DeviceManager.getInstance().getDeviceInfo();
            // Falls back to the no-update layout until the presenter's fresh answer reaches
            // onVersionLoaded.
            binding.layoutNoUpdate.setVisibility(View.VISIBLE);
            binding.layoutNewVersion.setVisibility(View.GONE);
            if (deviceInfo != null) {
                binding.tvCurrentVersion.setText("V" + deviceInfo.getVersion());
                viewModel.checkDeviceVersion();
            }
        }
    }

    public final void checkDeviceVersion() {
        showLoading();

        new DefaultRecordEngine().queryDeviceInfo(new EngineCallback<DeviceInfo>() {
            @Override
            public void onSuccess(DeviceInfo deviceInfo) {
                hideLoading();

                if (deviceInfo != null) {
                    // Battery under 20 blocks the update: 19 only shows a tip, while 20 goes on to
                    // the recording check.
                    if (deviceInfo.getBattery() < 20) {
                        ToastHelper.showLong(RecordPenVersionActivity.this, R.string.recordpen_ota_battery_tip);
                    } else {
                        if (deviceInfo.getRecordStatus() == 1 || deviceInfo.getRecordStatus() == 2) {
                            // 录音状态, 不能升级
                            ToastHelper.showLong(RecordPenVersionActivity.this, R.string.recording_cannot_update);
                        } else {
                            displayOtaDialog();

                            // The download itself is started from the delayed recheck, unless the
                            // dialog's button started it first.
                            recheckDeviceAfterDelay();
                        }
                    }
                } else {
                    ToastHelper.showLong(RecordPenVersionActivity.this, R.string.record_pen_device_info_exception);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                hideLoading();

                // The failure code and message are not used; one generic toast covers every
                // failure.
                ToastHelper.showLong(RecordPenVersionActivity.this, R.string.get_deviceinfo_fail);
            }
        });
    }

    public final void displayOtaDialog() {
        // The dialog and its listener are created once and reused on later taps until onCancel
        // clears the field.
        if (otaDialog == null) {
            otaDialog = new OtaDialog(RecordPenVersionActivity.this, deviceVersion, false, false);
            otaDialog.setOnOtaListener(new OtaDialog.OnOtaListener() {
                @Override
                public void onStartUpgrade(boolean contentPermission) {
                    // Without a network, status goes back to 0 and no download starts.
                    if (!NetworkUtils.isConnected()) {
                        ToastHelper.showShort(RecordPenVersionActivity.this, R.string.net_error_retry);

                        if (otaDialog != null) {
                            otaDialog.setStatus(0);
                        }
                        return;
                    }

                    viewModel.startOtaDownload();
                }

                @Override
                public void onCancel() {
                    viewModel.cancelDownload();
                    // Clearing the field makes the next tap build a new dialog and makes the
                    // pending recheck and the download callbacks skip it.
                    otaDialog = null;
                }

                @Override
                public void onUpgradeFinished() {
                    // After a finished upgrade the screen switches to the no-update layout.
                    binding.layoutNoUpdate.setVisibility(View.VISIBLE);
                    binding.layoutNewVersion.setVisibility(View.GONE);
                }
            });
        }

        otaDialog.show();
    }

    public final void recheckDeviceAfterDelay() {
        // Each tap that reaches this point schedules its own run, one second later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A download the dialog's own button started, or a cancelled dialog, is left alone.
                if (otaDialog == null || otaDialog.status == 1) {
                    return;
                }
                // The network is checked again, since it may have dropped during the delay.
                if (!NetworkUtils.isConnected()) {
                    ToastHelper.showShort(RecordPenVersionActivity.this, R.string.net_error_retry);

                    if (otaDialog != null) {
                        otaDialog.setStatus(0);
                    }

                    return;
                }

                // Status 1 is set before starting, so any later scheduled run hits the guard above
                // and returns.
                otaDialog.setStatus(1);
                viewModel.startOtaDownload();
            }
        }, 1000L);
    }
}
