/*
 * Shows the connected recorder's free space, serial number, firmware version, battery and
 * auto-shutdown setting, and lets the user disconnect it. Device data arrives from the "device"
 * intent extra or, after a reconnect event, from DeviceManager. It goes through showDeviceState
 * into updateViews, which also asks the presenter for the firmware version that returns in
 * showVersion. Shutdown choices go to the presenter, which reports back through onShutdownSet.
 * Disconnecting can first reset the device through AppSession, and either way ends in
 * disconnect(), which finishes the activity.
 */
package com.ralvafen.android.app.recordpenmanage;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.ble.sdk.AppSession;
import com.ble.sdk.core.callback.DeviceStatusListener;
import com.ble.sdk.core.callback.ResponseCallback;
import com.ble.sdk.data.model.DeviceInfo;
import com.ble.sdk.data.model.DeviceStatus;
import com.ble.sdk.data.model.SuccessResponse;

import com.ralvafen.android.R;
import com.ralvafen.android.app.base.BaseVMActivity;
import app.bluetooth.DeviceManager;
import app.bluetooth.DisconnectCallback;
import app.data.media.UserSessionManager;
import app.databinding.ActivityRecordManageBinding;
import app.device.shutdown.ShutdownTimerPopup;
import app.device.version.DeviceVersionPresenter;
import app.device.version.DeviceVersionView;
import com.ralvafen.android.app.devicestorage.RecordPenFileActivity;
import com.ralvafen.android.app.hardware.RecordPenVersionActivity;
import app.util2.AnalyticsHelper;
import app.util2.ResourceUtil;
import com.ralvafen.android.app.webview.WebViewActivity;
import com.ralvafen.android.customui.dialog.CommonConfirmDialog;
import com.ralvafen.android.dialog.CommonDialog;
import com.ralvafen.android.entity.DeviceVersionEntity;
import com.ralvafen.android.entity.event.DeviceConnectedEvent;
import com.ralvafen.android.entity.event.DeviceReConnectedEvent;
import com.ralvafen.android.entity.event.DeviceResetEvent;
import com.ralvafen.base.dialog.LoadingManager;
import com.ralvafen.base.utils.ToastUtils;
import com.ralvafen.base.utils.log.DebugLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.config.ApiConfig;

/**
 * 录音笔管理
 */
public class RecordPenManageActivity extends BaseVMActivity<DeviceVersionPresenter, ActivityRecordManageBinding> implements View.OnClickListener, DeviceVersionView, ShutdownTimerPopup.ShutdownTimerListener, View.OnLongClickListener {

    /**
     * Set to true once the user confirms the disconnect dialog.
     */
    public boolean disconnecting;

    /**
     * Built on the first disconnect-button click, then reused for later clicks.
     */
    public CommonDialog disconnectDialog;
    /**
     * Both space fields are refreshed in updateViews as decimal strings; they start at "0" until
     * device data arrives.
     */
    public String totalSpace = "0";
    public String usedSpace = "0";

     /**
      * Created in initViews with this activity as its listener; updateViews and onShutdownSet
      * highlight the current timer value in it.
      */
     public ShutdownTimerPopup shutdownPopup;
    /**
     * Created lazily by showForeverOnWarning and reused; its texts and listener are set again on
     * every show.
     */
    public CommonConfirmDialog foreverOnDialog;
    /**
     * Latest device snapshot; null until an intent extra or reconnect supplies one, and the
     * methods that read it return early or skip work while it is null.
     */
    public DeviceInfo deviceInfo;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * posts land on that thread; onDestroy drops everything queued on it.
     */
    public Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Carries the 11002 message that disconnect queues with a 30 second delay and removes on
     * success.
     */
    @SuppressLint("HandlerLeak")
    public Handler timeoutHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Both outcomes call disconnect, so a failed reset still disconnects the device.
     */
    public final ResponseCallback<SuccessResponse> resetCallback = new ResponseCallback<SuccessResponse>(SuccessResponse.class) {
        @Override
        public void onError(String errorCode, String msg) {
            RecordPenManageActivity.this.disconnect();
        }

        @Override
        public void onSuccess(SuccessResponse response) {
            RecordPenManageActivity.this.disconnect();
        }

    };

    /**
     * Registered with AppSession in initViews and cleared in onDestroy. The update is posted to
     * mainHandler so the binding is touched on its thread. A charge state of 1 means charging,
     * matching updateViews.
     */
    public DeviceStatusListener deviceStatusListener = new DeviceStatusListener() {
        @Override
        public void onStatusChanged(DeviceStatus statusEntity) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    binding.batteryView.setCharging(statusEntity.getChargeState() == 1);
                }
            });
        }
    };


    @Override
    public int getLayoutId() {
        return R.layout.activity_record_manage;
    }

    @Override
    public void initViews() {
        // Every clickable row shares this activity's onClick, which dispatches by view id.
        binding.reShutdownTime.setOnClickListener(this);
        binding.btDisconnect.setOnClickListener(this);
        binding.reDeviceStorage.setOnClickListener(this);
        binding.llVersion.setOnClickListener(this);

        shutdownPopup = new ShutdownTimerPopup(this);
        shutdownPopup.setClickListener(this);

        binding.backImg.setOnClickListener(this);
        binding.rlHelp.setOnClickListener(this);
        binding.tvSn.setOnLongClickListener(this);

        AppSession.getInstance().setDeviceStatusListener(deviceStatusListener);
    }

    @Override
    public void initListeners() {
        // Registers before any device event can be posted here; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // The presenter is created here, so the calls to viewModel in updateViews and onResume
        // need this step to have run first.
        viewModel = new DeviceVersionPresenter(this);
        viewModel.attachView(this);
        mainHandler.sendEmptyMessage(-4);
        // A missing extra gives null, which showDeviceState ignores, leaving the views at their
        // defaults.
        deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("device");
        showDeviceState(deviceInfo);
    }

    public final void disconnect() {
        UserSessionManager.getInstance().getUserId();
        // 设置点击无响应时间
        timeoutHandler.removeMessages(11002);
        timeoutHandler.sendEmptyMessageDelayed(11002, 30 * 1000);
        // On success, posts a not-connected event and a reset event, cancels the timeout, stops
        // monitoring and finishes. On failure it only hides the loader and finishes. UI work is
        // pushed to runOnUiThread in both paths.
        DeviceManager.getInstance().disconnectDevice(new DisconnectCallback() {
            private void stopMonitoringAndFinish() {
                hideLoading();
                viewModel.stopMonitoring();
                finish();
            }

            private void hideLoadingAndFinish() {
                hideLoading();
                finish();
            }

            @Override
            public void onSuccess() {
                // This activity also receives this event in onEvent, which calls finish unless
                // DeviceManager reports it is connecting.
                EventBus.getDefault().post(new DeviceConnectedEvent(false));
                EventBus.getDefault().post(new DeviceResetEvent());
                timeoutHandler.removeMessages(11002);
                runOnUiThread(this::stopMonitoringAndFinish);
            }

            @Override
            public void onFailure() {
                runOnUiThread(this::hideLoadingAndFinish);
            }
        });
    }

    @Override
    public void showDeviceState(DeviceInfo deviceInfo) {
        // A null argument keeps the previous snapshot and view state.
        if (deviceInfo == null)
            return;
        this.deviceInfo = deviceInfo;
        mainHandler.sendEmptyMessage(-1);
        // The view refresh runs on the UI thread, so callers on any thread can pass new info.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateViews();
            }
        });
    }

    /**
     * Only builds the dialog; the caller shows it. Cancel does nothing. Confirm shows the loader.
     * If the checkbox is ticked, it logs an analytics bundle, with hardwareName when the device is
     * known, and resets the device; resetCallback then disconnects. If unticked, it disconnects
     * directly.
     */
    public final void showDisconnectDialog() {
        disconnectDialog = new CommonDialog(this, R.style.MyDialog);
        disconnectDialog.setTitleText(ResourceUtil.getString(R.string.recordpen_cancel_connect_tip));
        disconnectDialog.setContentText(ResourceUtil.getString(R.string.recordpen_delete_all_files_tip));
        disconnectDialog.setTextSize(18);
        disconnectDialog.setCheckBoxVisible(true);
        disconnectDialog.setConfirmTextColor(ResourceUtil.getColor(R.color.color_v3_4285F6));
        disconnectDialog.setButtons(ResourceUtil.getString(R.string.cancel),
                ResourceUtil.getString(R.string.qieduan), new CommonDialog.OnButtonClickListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        // 断开蓝牙
                        disconnecting = true;
                        showLoading();
                        if (RecordPenManageActivity.this.disconnectDialog.isChecked()) {
                            Bundle bundle = AnalyticsHelper.getInstance().createBundle("remove_all_hardware_files");
                            DeviceInfo info = RecordPenManageActivity.this.deviceInfo;
                            if (info != null) {
                                bundle.putString("hardwareName", info.getName());
                            }
                            AnalyticsHelper.getInstance().logHardware(bundle);
                            AppSession.getInstance().reset(resetCallback);
                        } else {
                            RecordPenManageActivity.this.disconnect();
                        }
                    }
                });

    }

    /**
     * Does nothing when there is no device info or the serial number is empty; otherwise it copies
     * the serial as plain text and shows a toast.
     */
    public final void copySnToClipboard() {
        DeviceInfo info = this.deviceInfo;
        if (info == null) {
            return;
        }
        String sn = info.getSn();
        if (!TextUtils.isEmpty(sn)){
            ClipboardManager cmb = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("Label",sn));
            ToastUtils.showToast(getString(R.string.copy_tips2));
        }
    }

    /**
     * Each call asks the presenter for the firmware version again; the answer comes back through
     * showVersion.
     */
    public final void updateViews() {
        if (deviceInfo != null) {
            viewModel.fetchDeviceVersion();

            totalSpace = "" + deviceInfo.getFreeSpace();
            usedSpace = "" + deviceInfo.getUsedSpace();
            binding.setRemaining(getString(R.string.surplus) + " " + DeviceVersionPresenter.formatSize("" + deviceInfo.getFreeSpace()));
            // 100*1024*1024 is 104,857,600 in the units getFreeSpace returns. A free space of
            // 50*1024*1024 is below it and turns the label red; anything at or above it uses the
            // grey colour.
            if (deviceInfo.getFreeSpace() < 100*1024*1024){
                binding.tvRemaining.setTextColor(getResources().getColor(R.color.color_FA5151));
            }else {
                binding.tvRemaining.setTextColor(getResources().getColor(R.color.color_8F98A8));
            }
            binding.setSn(deviceInfo.getSn());

            // The version label is written only while the new-version hint is hidden, so a refresh
            // does not overwrite the upgrade text set by showVersion.
            if (binding.tvNewVersion.getVisibility() != View.VISIBLE) {
                binding.setVersion("V" + deviceInfo.getVersion());
            }
            // 0 means the device never shuts down; any other value is shown as minutes, so 30
            // becomes "30 " plus the minute string.
            if (deviceInfo.getAutoShutdown() == 0) {
                binding.setShutdownTime(getResources().getString(R.string.never));
            } else {
                binding.setShutdownTime(deviceInfo.getAutoShutdown() + " " + getResources().getString(R.string.minute));
            }

            if (shutdownPopup != null) {
                shutdownPopup.highlightTimer(deviceInfo.getAutoShutdown());
            }
            binding.batteryView.setBettery(deviceInfo.getBattery());
            binding.batteryView.setCharging(deviceInfo.getChargeState() == 1);
        }
    }

    // 长开警告
    public final void showForeverOnWarning() {
        // Confirming sends 0, the same "never" value updateViews displays. Cancelling only
        // dismisses the dialog and leaves the current timer unchanged.
        if (null == foreverOnDialog) {
            foreverOnDialog = new CommonConfirmDialog(this);
        }
        foreverOnDialog.setTitleText(ResourceUtil.getString(R.string.tongzhi));
        foreverOnDialog.setContentText(ResourceUtil.getString(R.string.forever_on_warning));
        foreverOnDialog.setCancelText(getString(R.string.cancel));
        foreverOnDialog.setConfirmText(getString(R.string.jiechu));

        foreverOnDialog.setOnDialogClickListener(new CommonConfirmDialog.OnDialogClickListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                dialog.dismiss();
                viewModel.shutdownAfter(0);
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }
        });
        foreverOnDialog.show();
    }

    /**
     * Runs on every finish call, including those from the disconnect callbacks and the
     * disconnected event, so shutdownScheduler may be called more than once.
     */
    @Override
    public void finish() {
        super.finish();
        viewModel.shutdownScheduler();
    }

    @Override
    public void hideLoading() {
        LoadingManager.newInstance().dismiss();
    }

    @Override
    public void showLoading() {
        // Shows the loader against whatever mWeakReference holds at the time of the call.
        LoadingManager.newInstance().show(mWeakReference.get());
        DebugLog.d("twq","showLoading: "+ mWeakReference.get());
    }

    @Override
    public void showVersion(DeviceVersionEntity entity) {
        // An empty or "0" update flag means no upgrade. Otherwise the hint is shown and the label
        // becomes the new-version text plus "V" and the latest version; for example, flag "1" with
        // latest "2.0" ends in "V2.0".
        if (TextUtils.isEmpty(entity.getUpdate()) || entity.getUpdate().equals("0")) {//没有新版本
            binding.tvNewVersion.setVisibility(View.GONE);
            if (deviceInfo != null) {
                binding.setVersion("V" + deviceInfo.getVersion());
            }
        } else {            //有新版本
            binding.tvNewVersion.setVisibility(View.VISIBLE);
            binding.setVersion(ResourceUtil.getString(R.string.new_version) + "V" + entity.getLatestVersion());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The fast-click check comes before the switch, so a rapid second tap on any view is
        // dropped.
        if (isFastDoubleClick())
            return;
        switch (id) {
            case R.id.re_device_storage:
                if (deviceInfo == null)
                    return;
                Intent intent = new Intent(this, RecordPenFileActivity.class);
                // The receiving activity gets the current snapshot under this key; the case
                // returns early when none is known.
                intent.putExtra("extra_a1_device_info", deviceInfo);
                startActivity(intent);
                break;
            case R.id.ll_version:
                startActivity(new Intent(this, RecordPenVersionActivity.class));
                break;
            case R.id.re_shutdown_time:
                shutdownPopup.showAtBottom(v);
                break;
            case R.id.bt_disconnect:
                // The dialog is built lazily, then shown on this and every later click.
                if (null == disconnectDialog) {
                    showDisconnectDialog();
                }
                disconnectDialog.show();
                break;
            case R.id.back_img:
                onBackPressed();
                break;
            case R.id.rl_help:
                Intent helpIntent = new Intent(this, WebViewActivity.class);
                helpIntent.putExtra("intent_url",ApiConfig.webHost+ ApiConfig.getHelpPath());
                helpIntent.putExtra("intent_title",getString(R.string.hardwarehelp_viewcontrollertitle));
                startActivity(helpIntent);
                break;
            case R.id.tv_5min:
                viewModel.shutdownAfter(5);
                break;
            case R.id.tv_10min:
                viewModel.shutdownAfter(10);
                break;
            case R.id.tv_30min:
                viewModel.shutdownAfter(30);
                break;
            case R.id.tv_60min:
                viewModel.shutdownAfter(60);
                break;
            // "Never" goes through a warning dialog instead of calling shutdownAfter(0) directly.
            case R.id.tv_never:
                showForeverOnWarning();
                break;
            default:
                break;
        }
    }

    /**
     * Undoes the registrations made in initViews and initListeners and drops pending mainHandler
     * work so no queued update reaches the binding after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AppSession.getInstance().setDeviceStatusListener(null);
        mainHandler.removeCallbacksAndMessages(null);
        deviceStatusListener = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * No thread mode is given, so this runs on the posting thread. It is ignored while
     * DeviceManager is connecting; otherwise a disconnected event closes the screen.
     */
    @Subscribe
    public void onEvent(DeviceConnectedEvent event) {
        if (DeviceManager.getInstance().connecting) {
            return;
        }
        if (!event.isConnected()) {
            finish();
        }
    }

    /**
     * Delivered on the main thread. Only connected events refresh the screen, using
     * DeviceManager's current info, and a null info changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceReConnectedEvent event) {
        if (event.isConnected()) {
            DeviceInfo deviceInfo = DeviceManager.getInstance().getDeviceInfo();
            if (deviceInfo != null) {
                showDeviceState(deviceInfo);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press on the serial number; other views fall through
        // with false.
        if (v.getId() == R.id.tv_sn) {
            copySnToClipboard();
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume, so the presenter's device listener is registered each time the
        // screen returns to the foreground.
        viewModel.registerDeviceListener();
    }

    /**
     * Uses the same formatting as updateViews but does not touch deviceInfo, so deviceInfo keeps
     * the old auto-shutdown value until the next showDeviceState.
     */
    @Override
    public void onShutdownSet(int autoShutdown) {
        if (autoShutdown == 0) {
            binding.setShutdownTime(getResources().getString(R.string.never));
        } else {
            binding.setShutdownTime(autoShutdown + " " + getResources().getString(R.string.minute));
        }
        if (shutdownPopup != null) {
            shutdownPopup.highlightTimer(autoShutdown);
        }
    }
}
