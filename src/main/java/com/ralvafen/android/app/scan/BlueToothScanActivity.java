/*
 * Runs a Bluetooth LE device scan screen. startScan checks BLE support and the adapter, then after
 * a short delay either registers the view model's scan callback or asks for fine location
 * permission. Results come in through onDeviceFound, which filters by name, merges repeats by
 * address and appends new devices to the devices list shared with deviceAdapter. A main-looper
 * handler carries a 15-second timeout that shows the error view if the list is still empty. A
 * broadcast receiver follows the adapter turning on and off, and the screen finishes on
 * onConnected or a connected DeviceConnectedEvent.
 */
package com.ralvafen.android.app.scan;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.bluetooth.DeviceManager;
import app.config.ApiConfig;
import app.databinding.BluetoothScanBinding;
import app.device.scan.BlueScanView;
import app.device.scan.BlueScanViewModel;
import app.device.scan.DeviceListAdapter;
import app.model.BleDevice;
import app.util2.AnalyticsHelper;
import app.util2.DeviceUtils;
import app.ui.dialog.ToastHelper;
import app.ui.popup.DeviceNoticePopup;

import com.ralvafen.android.R;
import com.ralvafen.android.app.base.BaseVMActivity;
import com.ralvafen.android.app.webview.WebViewActivity;
import com.ralvafen.android.customui.ScanErrorView;
import com.ralvafen.android.dialog.CommonDialog;
import com.ralvafen.android.entity.event.DeviceConnectedEvent;
import com.ralvafen.base.utils.log.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Serves as the BlueScanView of the view model created in initViews, so onDeviceFound,
 * onConnected, onConnectFailed and onScanError are callbacks from that view model.
 */
public class BlueToothScanActivity extends BaseVMActivity<BlueScanViewModel, BluetoothScanBinding> implements View.OnClickListener, BlueScanView {

    public final String tag = "BlueToothScanActivity";

    public BluetoothManager bluetoothManager = null;
    /**
     * Created and registered in initViews through registerBluetoothReceiver, and unregistered in
     * onDestroy.
     */
    public BlueToothValueReceiver bluetoothStateReceiver; //广播
    /**
     * Fetched again on every startScan, so it reflects the adapter at the time of the latest scan
     * attempt.
     */
    public BluetoothAdapter bluetoothAdapter;

    /**
     * 扫描超时，检查是否扫描到设备
     */
    private static final int DEVICEFOUND = 1001;

    /**
     * 扫描蓝牙错误
     */
    private static final int DEVICE_FAILD = 1002;
    /**
     * 重新连接蓝牙
     */
    private static final int DEVICE_REFRESH = 1003;

    /**
     * Built in initListeners over the same devices list object, so the rows change only when
     * devices is changed and notifyDataSetChanged is called.
     */
    public DeviceListAdapter deviceAdapter;
    public List<BleDevice> devices = new ArrayList<>();

    /**
     * 动画播放
     */
    public volatile boolean animating = false;
    /**
     * 动画播放完毕
     */
    public boolean animationDone = false;

    public DeviceNoticePopup deviceIconHelper;

    /**
     * Created on first use by showConnectedDialog and reused after that.
     */
    public CommonDialog connectedDialog;
    /**
     * Checked before each scan and, if missing, requested with DEVICE_FAILD as the request code.
     */
    public String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION};

    @Override
    public void initViews() {

        // The view model must exist and have this view attached before initListeners calls
        // startScan, because the scan and its callbacks go through it.
        viewModel = new BlueScanViewModel<>();
        viewModel.attachView(this);

        ((BluetoothScanBinding) (binding)).rlClose.setOnClickListener(this);
        ((BluetoothScanBinding) (binding)).tvUseNotify.setOnClickListener(this);
        ((BluetoothScanBinding) (binding)).tvResearch.setOnClickListener(this);

        deviceIconHelper = new DeviceNoticePopup(this);
        deviceIconHelper.onStatus(R.mipmap.device_item_pen);

        // Registered here and unregistered in onDestroy, so Bluetooth on/off changes are followed
        // for the whole life of the screen.
        registerBluetoothReceiver();

        ((BluetoothScanBinding) (binding)).scanErrorView.setOnScanErrorClickListener(new ScanErrorView.OnScanErrorClickListener() {
            @Override
            public void onRetryClick() {
                // Performs the same reset as the research button, but without that button's busy
                // check.
                restartScan();
            }

            @Override
            public void onHelpClick() {
                openWebHelp();
            }
        });

    }

    /**
     * 检查列表
     */
    public final void checkDeviceList() {
        // Runs when the timeout message fires. With no devices the error view animates in with the
        // no-device text. Otherwise it is hidden at once, without animation.
        if (devices == null || devices.size() == 0) {
            ((BluetoothScanBinding) (binding)).scanErrorView.setVisibilityAnimated(View.VISIBLE, true);
            // This also stops the loading animation, so the screen never shows both the loader and
            // the error.
            showScanErrorText(DEVICEFOUND);
        } else {
            ((BluetoothScanBinding) (binding)).scanErrorView.setVisibility(View.GONE);
        }
    }

    /**
     * The scan layout is made visible again because showIdleState may have hidden it behind the
     * Bluetooth-off layout.
     */
    @Override
    public void onConnectFailed(int code) {
        ((BluetoothScanBinding) (binding)).scanLayout.setVisibility(View.VISIBLE);
        ((BluetoothScanBinding) (binding)).bluetoothOffLayout.setVisibility(View.GONE);
        ((BluetoothScanBinding) (binding)).scanErrorView.setVisibilityAnimated(View.VISIBLE, true);
        showScanErrorText(DEVICE_FAILD);
    }

    /**
     * 跳转使用帮助
     */
    public final void openWebHelp() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("intent_url", ApiConfig.baseUrl + ApiConfig.getHelpPath());
        intent.putExtra("intent_title", getString(R.string.hardwarehelp_viewcontrollertitle));
        startActivity(intent);
    }

    /**
     * Uses the same layout as Bluetooth being off: scan layout hidden, off layout shown, and the
     * timeout cancelled.
     */
    public void onPermissionDenied() {
        showIdleState();
    }

    @Override
    public void initListeners() {

        deviceAdapter = new DeviceListAdapter(devices, itemClickListener);
        ((BluetoothScanBinding) (binding)).deviceRecyclerView.setLayoutManager(new LinearLayoutManager(BlueToothScanActivity.this));
        ((BluetoothScanBinding) (binding)).deviceRecyclerView.setAdapter(deviceAdapter);

        ((BluetoothScanBinding) (binding)).deviceRecyclerView.setLayoutAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Marks the layout animation as running. When it ends, the flags flip and the
                // whole list is rebound.
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animationDone = true;
                animating = false;
                deviceAdapter.notifyDataSetChanged();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // First scan of the screen. initViews has already created the adapter-backed list and the
        // view model this needs.
        startScan();
        EventBus.getDefault().register(this);
    }

    /**
     * 注册广播
     */
    public final void registerBluetoothReceiver() {
        //动态注册广播
        bluetoothStateReceiver = new BlueToothValueReceiver();
        // Only adapter state changes are delivered to the receiver.
        IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(bluetoothStateReceiver, intentFilter);
    }

    /**
     * 重试扫描
     */
    public final void restartScan() {
        // Step order matters: hide the error, cancel the pending timeout and error messages so an
        // old timer cannot fire on the new scan, then show the loader, empty the list and reset
        // the busy flag.
        if (((BluetoothScanBinding) (binding)).scanErrorView.getVisibility() == View.VISIBLE) {
            ((BluetoothScanBinding) (binding)).scanErrorView.setVisibilityAnimated(View.GONE, true);
        }
        handler.removeMessages(DEVICE_FAILD);
        handler.removeMessages(DEVICEFOUND);
        setLoading(true);
        devices.clear();
        deviceAdapter.setBusy(false);
        deviceAdapter.notifyDataSetChanged();
        // Drops the previous scan callback before startScan registers one again. startScan also
        // posts a fresh 15-second timeout.
        viewModel.unregisterScanCallback();
        startScan();
    }

    /**
     * 空闲状态
     */
    public final void showIdleState() {
        ((BluetoothScanBinding) (binding)).scanLayout.setVisibility(View.GONE);
        ((BluetoothScanBinding) (binding)).bluetoothOffLayout.setVisibility(View.VISIBLE);
        ((BluetoothScanBinding) (binding)).scanErrorView.setVisibility(View.GONE);
        // Cancelling the timeout keeps a no-device error from showing on top of the Bluetooth-off
        // layout.
        if (handler.hasMessages(DEVICEFOUND)) {
            handler.removeMessages(DEVICEFOUND);
        }
    }

    /**
     * 扫描失败数据
     */
    public final void showScanErrorText(int scheme) {
        // Any scheme other than the two constants only stops the loader and leaves the error texts
        // as they were.
        setLoading(false);

        if (scheme == DEVICEFOUND) {
            //没有扫描到任何设备
            ((BluetoothScanBinding) (binding)).scanErrorView.setTitle(getString(R.string.notice_no_device_title));
            ((BluetoothScanBinding) (binding)).scanErrorView.setButton(getString(R.string.scan_research));
        } else if (scheme == DEVICE_FAILD) {
            //重新连接
            ((BluetoothScanBinding) (binding)).scanErrorView.setButton(getString(R.string.reconnect));
            ((BluetoothScanBinding) (binding)).scanErrorView.setTitle(getString(R.string.notice_title));
        }

    }

    @Override
    public void onConnected(int code) {
        DebugLog.d(tag, "蓝牙连接成功--->>>" + code);
        // A successful connection closes the scan screen.
        finish();
    }

    /**
     * desc : 用于监听蓝牙的开关
     */
    public class BlueToothValueReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // 状态改变的广播
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 1000);
                // Only on and off are handled. Transitional states, and the 1000 default used when
                // the extra is absent, do nothing.
                switch (blueState) {
                    case BluetoothAdapter.STATE_ON: // 蓝牙已经打开
                        ((BluetoothScanBinding) (binding)).scanLayout.setVisibility(View.VISIBLE);
                        ((BluetoothScanBinding) (binding)).bluetoothOffLayout.setVisibility(View.GONE);
                        ((BluetoothScanBinding) (binding)).scanErrorView.setVisibility(View.GONE);
                        // The timeout posted by an earlier startScan may still be pending. The
                        // DEVICEFOUND case removes all queued copies when the first one fires, so
                        // only one check runs.
                        startScan();
                        break;
                    case BluetoothAdapter.STATE_OFF: // 关闭蓝牙
                        // Bluetooth going off stops scanning, empties the list, and through
                        // onScanError switches to the idle layout and cancels the timeout.
                        viewModel.unregisterScanCallback();
                        devices.clear();
                        deviceAdapter.notifyDataSetChanged();
                        onScanError();
                        break;
                }
            }
        }

    }

    /**
     * 解除广播注册
     */
    public final void unregisterBluetoothReceiver() {
        unregisterReceiver(bluetoothStateReceiver);
    }

    /**
     * The timeout is posted before any check. On a device without BLE the toast shows, and 15
     * seconds later checkDeviceList finds the list empty and shows the no-device error. When the
     * adapter is null or off, onScanError cancels that timeout at once.
     */
    public final void startScan() {
        //15秒后检查是否扫描到设备
        handler.sendEmptyMessageDelayed(DEVICEFOUND, 15000);
        //首先检查是否支持蓝牙
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            ToastHelper.showToast(this, R.string.ble_not_supported);
            return;
        }
        bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        // Checks if Bluetooth is supported on the device.
        if (bluetoothAdapter == null) {
            onScanError();
            return;
        }
        //判断蓝牙是否已经打开
        if (!bluetoothAdapter.isEnabled()) {
            onScanError();
            return;
        }
        // Waits 300 ms, then checks permission. With permission it shows the loader and registers
        // the scan callback; without it, it asks for permission instead.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (EasyPermissions.hasPermissions(BlueToothScanActivity.this, locationPermissions)) {
                    setLoading(true);
                    //扫描
                    viewModel.registerScanCallback();
                } else {
                    // DEVICE_FAILD is used here as the permission request code, which is why
                    // onRequestPermissionsResult matches on it.
                    ActivityCompat.requestPermissions(BlueToothScanActivity.this, locationPermissions, DEVICE_FAILD);
                }
            }
        }, 300);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == DEVICE_FAILD) {
            // Every result must equal PERMISSION_GRANTED. An empty grantResults array leaves this
            // true, so the scan restarts.
            boolean isAllGranted = true;
            for (int i : grantResults) {
                if (PackageManager.PERMISSION_GRANTED != i) {
                    isAllGranted = false;
                    break;
                }
            }
            if (isAllGranted) {
                Bundle requestPermissionParams = AnalyticsHelper.getInstance().createBundle("grant_location_permission");
                AnalyticsHelper.getInstance().logHardware(requestPermissionParams);
                // Each logged grant leads to a new startScan, which queues another timeout
                // message.
                startScan();
            } else {
                Bundle requestPermissionParams = AnalyticsHelper.getInstance().createBundle("deny_location_permission");
                AnalyticsHelper.getInstance().logHardware(requestPermissionParams);
                onPermissionDenied();
            }
        }
    }

    /**
     * true shows the loading layout and plays both animations. false hides the layout and cancels
     * both.
     */
    public final void setLoading(boolean start) {
        if (start) {
            ((BluetoothScanBinding) (binding)).loadingLayout.setVisibility(View.VISIBLE);
            ((BluetoothScanBinding) (binding)).firstLoadingAnimation.playAnimation();
            ((BluetoothScanBinding) (binding)).secondLoadingAnimation.playAnimation();
        } else {
            ((BluetoothScanBinding) (binding)).loadingLayout.setVisibility(View.GONE);
            ((BluetoothScanBinding) (binding)).firstLoadingAnimation.cancelAnimation();
            ((BluetoothScanBinding) (binding)).secondLoadingAnimation.cancelAnimation();
        }
    }

    @Override
    public void onDeviceFound(final BleDevice device) {
        // Null results are ignored. Past this check the device also needs a non-null name, because
        // contains is called on it.
        if (device == null) {
            return;
        }
        //只保留A1录音笔设备
        if (!device.getName().contains(getString(R.string.peripheral_filtera1)) && !device.getName().contains("讯飞录音笔A1")) {
            // Devices whose name contains neither filter string are left out of the list.
            return;
        }
        //判断重复的设备，筛选
        for (BleDevice find : devices) {
            // A repeat means the same name and the same address according to
            // DeviceUtils.isSameAddress. Only its bind id is updated in place, with no refresh.
            // The same name at a different address is added as a new row.
            if (find.getName().equals(device.getName())) {
                //相同的设备
                if (DeviceUtils.isSameAddress(device.getAddress(), find.getAddress())) {
                    find.setBindId(device.getBindId());
                    return;
                }
            }
        }
        //添加列表数据
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The list is changed on the UI thread, and the first device found hides the
                // loader.
                devices.add(device);
                setLoading(false);
                deviceAdapter.notifyDataSetChanged();
                DebugLog.d(tag, devices.size() + "");
            }
        });

    }

    public DeviceListAdapter.OnItemClickListener itemClickListener = new DeviceListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Choosing a device cancels the no-device timeout, so the error view cannot appear
            // during a connection attempt.
            handler.removeMessages(DEVICEFOUND);
            String devId = devices.get(position).getBindId();
            // Connects only when the bind id is null or passes one of the two contains checks, the
            // second against this device's local bind id. Any other bind id shows the
            // already-connected dialog instead.
            if (devId == null || devId.contains("0000000000000000") || devId.contains(devices.get(position).getLocalBindId())) {
                //设备未被其他手机连接，发起连接
                deviceAdapter.markConnecting(position);
                // Name, address, bind id and list position are passed to the view model. The row
                // was marked as connecting just before this call.
                viewModel.connectDevice(devices.get(position).getName(), devices.get(position).getAddress(), devices.get(position).getBindId(), position);
            } else {
                showConnectedDialog();
            }
        }
    };

    public final void showConnectedDialog() {
        // The same dialog instance is reused, with its texts and button set again on each show.
        if (connectedDialog == null) {
            connectedDialog = new CommonDialog(BlueToothScanActivity.this, R.style.MyDialog);
        }
        connectedDialog.setTitleText(getString(R.string.hardware_has_been_connected));
        connectedDialog.setContentText(getString(R.string.recordpen_device_connected_des));
        connectedDialog.setConfirmTextColor(getResources().getColor(R.color.color_v3_4285F6));
        // Both callbacks are empty, so pressing the button runs no code of this screen.
        connectedDialog.setConfirmButton(getString(R.string.ok), new CommonDialog.ButtonClickListener() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {

            }
        });
        connectedDialog.show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bluetooth_scan;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {

        // Clicks that come too soon after the last one are dropped.
        if (isFastDoubleClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.tv_use_notify:
                // 使用说明页面
                openWebHelp();
                break;
            case R.id.rl_close:
                onBackPressed();
                break;
            // A rescan is ignored while the adapter reports a connection in progress, so an
            // ongoing connect is not wiped out.
            case R.id.tv_research:
                // 重新连接
                if (!deviceAdapter.isBusy()) {
                    //没有正在连接
                    restartScan();
                }
                break;
        }

    }

    /**
     * Messages are handled on the main looper, so each case can change views directly.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case DEVICEFOUND:
                    // Removing any other queued DEVICEFOUND messages means stacked timeouts from
                    // repeated startScan calls lead to a single list check.
                    handler.removeMessages(DEVICEFOUND);
                    //扫描超时，检查是否扫描到设备
                    checkDeviceList();
                    break;

                case DEVICE_FAILD:
                    handler.removeMessages(DEVICE_FAILD);
                    // The error view animates in only when it is currently hidden, and its text is
                    // set to reconnect either way.
                    if (((BluetoothScanBinding) (binding)).scanErrorView.getVisibility() == View.GONE) {
                        ((BluetoothScanBinding) (binding)).scanErrorView.setVisibilityAnimated(View.VISIBLE, true);
                    }
                    showScanErrorText(DEVICE_FAILD);
                    break;
                case DEVICE_REFRESH:
                    handler.removeMessages(DEVICE_REFRESH);
                    // Goes through the research button's click handler, so the double-click guard
                    // and busy check still apply.
                    findViewById(R.id.tv_research).performClick();
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        // The receiver is unregistered before super.onDestroy. The handler's queue is then cleared
        // so no pending timeout or delayed scan runs after destroy.
        unregisterBluetoothReceiver();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        DebugLog.d(tag + " == ", "onDestroy()");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing stops the scan. onResume does not start it again, so a new scan needs a retry,
        // the research button or Bluetooth turning on.
        viewModel.unregisterScanCallback();
        DebugLog.d(tag + " == ", "onPause()");
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.d(tag + " == ", "onResume()");
    }

    @Override
    public void onStop() {
        super.onStop();
        DebugLog.d(tag + " == ", "onStop()");
    }

    @Override
    public void onScanError() {
        // A scan error uses the same idle layout as a denied permission.
        showIdleState();
    }

    @Subscribe
    public void onEvent(DeviceConnectedEvent event) {
        DebugLog.d(tag, "onEvent DeviceConnectedEvent-->>" + event.isConnected());
        // Events reporting not connected are only logged. A connected event stops the
        // DeviceManager scan and closes the screen.
        if (event.isConnected()) {
            DeviceManager.getInstance().stopScan();
            finish();
        }
    }

}
