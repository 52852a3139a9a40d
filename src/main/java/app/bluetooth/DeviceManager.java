/*
 * Owns the app's single Bluetooth device state: scanning, connecting by address, persisting
 * connected devices, querying device info and starting a session. SDK scan results pass through
 * DeviceFilter to every registered ScanListener. connectDevice scans until the wanted address
 * appears and hands it to connectWithAddress, whose result lands in the shared connectCallback. A
 * successful connect sets connectedDevice and deviceInfo, adds the device to the
 * BLE_CONNECTED_CACHE list and installs power-off and connection-state callbacks. Those callbacks
 * later clear that state and post DeviceConnectedEvent(false). All of this lives in shared fields,
 * so only the latest connect attempt's listener is kept.
 */
package app.bluetooth;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.data.media.UserSessionManager;
import app.device.HardWareRecordManager;
import app.model.BleDevice;
import app.util2.SpUtils2;
import com.ble.sdk.AppSession;
import com.ble.sdk.BleDeviceConnector;
import com.ble.sdk.DefaultRecordEngine;
import com.ble.sdk.DeviceConnector;
import com.ble.sdk.DeviceService;
import com.ble.sdk.core.callback.BleScanCallback;
import com.ble.sdk.core.callback.ConnectionStateCallback;
import com.ble.sdk.core.callback.PowerOffListener;
import com.ble.sdk.core.callback.ResponseCallback;
import com.ble.sdk.core.callback.ResultCallback;
import com.ble.sdk.core.callback.SessionResultCallback;
import com.ble.sdk.core.config.BleClient;
import com.ble.sdk.core.config.BleConfig;
import com.ble.sdk.data.model.BleResponse;
import com.ble.sdk.data.model.DeviceEvent;
import com.ble.sdk.data.model.DeviceInfo;
import com.ble.sdk.data.model.SessionRequest;
import com.ble.sdk.data.model.SessionResult;

import com.ralvafen.android.TJApplication;
import com.ralvafen.android.entity.event.BatteryLowEvent;
import com.ralvafen.android.entity.event.DeviceConnectedEvent;
import com.ralvafen.base.utils.log.DebugLog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.EasyPermissions;

public class DeviceManager {
    public static volatile DeviceManager instance;

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built instance, and the lock ensures two threads racing past it create only one.
     */
    public static DeviceManager getInstance() {
        if (instance == null) {
            synchronized (DeviceManager.class) {
                if (instance == null) {
                    instance = new DeviceManager();
                }
            }
        }
        return instance;
    }

    public BluetoothAdapter bluetoothAdapter;
    /**
     * True from connectWithAddress until connectCallback reports success or error.
     */
    public boolean connecting = false;
    /**
     * Set on connect success and by fetchDeviceInfo and setDeviceInfo; cleared by
     * disconnectDevice, power-off and an unexpected disconnect.
     */
    public DeviceInfo deviceInfo;
    public BleDevice connectedDevice;
    /**
     * 蓝牙连接管理器
     */
    public AppSession bleManager;
    /**
     * 蓝牙连接库
     */
    public BleClient bleClient;
    /**
     * 蓝牙配置信息
     */
    public BleConfig bleConfig;
    /**
     * connectWithAddress points its callback at connectCallback before each attempt, and connect
     * success reads the device info back from it.
     */
    public DeviceConnector<BleDevice, DeviceInfo> connector;
    public DeviceService service;
    /**
     * Read by startSession when it builds the session request, so set it before starting a
     * session.
     */
    public String token;
    /**
     * Listeners that receive scan results; stopScan empties the whole list.
     */
    public List<ScanListener> scanListeners;

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * bleClient and bleConfig stay null until startSession creates them.
     */
    public DeviceManager() {
        scanListeners = new ArrayList<>();
        bleManager = AppSession.getInstance();
        /**
         * 蓝牙连接库
         */
        connector = new BleDeviceConnector();
        service = new DefaultRecordEngine();
    }

    /**
     * Relays SDK scan events to scanListeners, and does so only while deviceCallback is non-null.
     */
    public BleScanCallback scanCallback = new BleScanCallback() {
        @Override
        public void onScanFailed(int i) {
            if (deviceCallback != null) {
                // Only SDK failure 100011 is forwarded, as 10002, the same code startScan gives
                // for missing location permission; other failures reach no listener.
                if (100011 == i) {
                    //蓝牙有关权限未打开
                    for (ScanListener listener : new ArrayList<>(scanListeners)) {
                        listener.onScanError(10002);
                    }
                }
            } else {
                DebugLog.d("DeviceManager ", "  listener = null");
            }
        }

        @Override
        public void onDeviceFound(BluetoothDevice bluetoothDevice, int i, String s) {
            // 跳过被过滤的设备
            if (bluetoothDevice != null) {
                if (deviceCallback != null && !DeviceFilter.isFiltered(bluetoothDevice)) {
                    // Iterates a copy so a listener may call stopScan or removeScanListener from
                    // inside its callback, as connectDevice's listener does, without a
                    // ConcurrentModificationException.
                    for (ScanListener listener : new ArrayList<>(scanListeners)) {
                        listener.onDeviceFound(bluetoothDevice, s);
                    }
                }
            }
        }
    };

    /**
     * 扫描
     *
     * @param listener 扫描结果回调
     */
    public void startScan(ScanListener listener) {
        // Each failed check reports only to the passed listener and returns before registering it;
        // for example, Bluetooth switched off gives 10001 and no scan starts.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            listener.onScanError(1000); // 不支持蓝牙
            return;
        }
        if (!bluetoothAdapter.isEnabled()) {
            listener.onScanError(10001); // 蓝牙不可用
            return;
        }
        if (!EasyPermissions.hasPermissions(TJApplication.getContext(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION})) {
            listener.onScanError(10002); // 没有定位权限
            return;
        }

        // The same listener is not added twice, but the SDK scan is started again on every call.
        if (!scanListeners.contains(listener)) {
            scanListeners.add(listener);
        }

        bleManager.startScan(scanCallback);
    }

    /**
     * Removes only this listener; the scan keeps running for the rest.
     */
    public void removeScanListener(ScanListener scanListener) {
        if (scanListeners.contains(scanListener))
            scanListeners.remove(scanListener);
    }

    /**
     * Every listener is dropped, so each caller must register again through startScan;
     * connectWithAddress relies on this to end the scan before connecting.
     */
    public void stopScan() {
        bleManager.stopScan();
        if (scanListeners != null) {
            scanListeners.clear();
        }
    }

    /**
     * 连接指定的设备
     *
     * @param bleDevice 目标设备
     * @param listener  连接结果回调
     */
    public void connectDevice(BleDevice bleDevice, ConnectListener listener) {
        if (bleDevice == null) {
            return;
        }
        // Scan start errors go to this empty handler, so the caller's listener hears nothing when
        // scanning cannot begin.
        startScan(new ScanListener() {
            @Override
            public void onScanError(int errCode) {

            }

            @Override
            public void onDeviceFound(BluetoothDevice device, String rssi) {
                if (device == null || bleDevice == null) return;
                // The first exact address match calls connectWithAddress, whose stopScan removes
                // this listener, so later sightings of the device start no second connect.
                if (device.getAddress().equals(bleDevice.getAddress())) {
                    connectWithAddress(device.getName(), device.getAddress(), rssi, new ConnectListener() {
                        @Override
                        public void onSuccess() {
                            listener.onSuccess();
                            // Scanning is stopped again after success, dropping any listener
                            // registered while the connect was running.
                            stopScan();
                        }

                        @Override
                        public void onError(int errorCode) {
                            listener.onError(errorCode);
                        }
                    });
                }
            }
        });
    }

    /**
     * 连接指定地址的设备
     *
     * @param deviceName 设备名称
     * @param mac        mac地址
     * @param listener   连接结果回调
     */
    public void connectWithAddress(String deviceName, String mac, final String rssi, final ConnectListener listener) {
        // TextUtils.isEmpty treats null and "" alike, so both end in error 10003.
        if (!TextUtils.isEmpty(mac)) {
            stopScan();
            BleDevice bleDevice = new BleDevice(deviceName, mac, UserSessionManager.getInstance().getShortUserId());
            bleDevice.setExtra(rssi);
            // connectCallback is shared, so a second call before the first finishes replaces the
            // listener and only the latest caller is told the result.
            connectCallback.listener = listener;
            connecting = true;
            connector.setCallback(connectCallback);
            connector.connect(bleDevice, true);
        } else {
            listener.onError(10003);  // 无效mac地址
        }
    }

    /**
     * 获取已连接设备信息
     */
    public BleDevice getConnectedDevice() {
        return connectedDevice;
    }

    /**
     * 断开连接蓝牙
     *
     * @param callback
     */
    public void disconnectDevice(DisconnectCallback callback) {
        // Local state changes only once the SDK confirms the unbind; on failure connectedDevice,
        // deviceInfo and the cache are left as they were.
        bleManager.unbind(UserSessionManager.getInstance().getUserId(), false, new ResponseCallback<BleResponse>() {
            @Override
            public void onFailure(int i) {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onSuccess(BleResponse bleResponse) {
                // connectedDevice is removed from the cached list before it is set to null below;
                // the reverse order would try to remove null and leave the device cached.
                List<BleDevice> entityList = SpUtils2.getEntityList(TJApplication.getContext(), "BLE_CONNECTED_CACHE");
                // A missing cache counts as an empty list, so an empty list is written back.
                if (entityList == null) entityList = new ArrayList<>();
                if (entityList.contains(connectedDevice)) {
                    entityList.remove(connectedDevice);
                }
                deviceInfo = null;
                connectedDevice = null;
                SpUtils2.putEntityList(TJApplication.getContext(), "BLE_CONNECTED_CACHE", entityList);
                DebugLog.d("DeviceManager ", "BLE_CONNECTED_CACHE-->>" + SpUtils2.getEntityList(TJApplication.getContext(), "BLE_CONNECTED_CACHE"));
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }


    public ConnectResultHandler connectCallback = new ConnectResultHandler();

    /**
     * Receives the connector's result for attempts started by connectWithAddress and forwards it
     * to the listener stored last, if any.
     */
    public class ConnectResultHandler implements ResultCallback<BleDevice> {
        public ConnectListener listener;

        @Override
        public void onSuccess(BleDevice device) {
            connecting = false;
            device.setExtra(UserSessionManager.getInstance().getShortUserId());
            connectedDevice = device;
            // The device is added to the persisted list only when no equal BleDevice is already in
            // it.
            List<BleDevice> entityList = SpUtils2.getEntityList(TJApplication.getContext(), "BLE_CONNECTED_CACHE");
            if (entityList == null) entityList = new ArrayList<>();
            if (!entityList.contains(device))
                entityList.add(device);
            SpUtils2.putEntityList(TJApplication.getContext(), "BLE_CONNECTED_CACHE", entityList);
            //检测实时断开连接
            bleManager.setPowerOffListener(disconnectCallback);
            // Recording-state and new-file events go to HardWareRecordManager's listeners from
            // here on.
            bleManager.setRecordStateListener(HardWareRecordManager.getInstance().recordStateListener);
            bleManager.setNewRecFileListener(HardWareRecordManager.getInstance().newFileListener);
            // Both disconnect handlers remove this callback, so it is added anew on each
            // successful connect.
            bleManager.addConnectionStateCallback(connectionStateCallback);
            // Reading the info here lets getDeviceInfo, getDeviceModelCode and getDeviceLevel
            // answer right after connecting.
            deviceInfo = connector.getInfo();
            connectedDevice = device;
            // EventBus subscribers learn of the connection before the caller's listener, which is
            // notified last.
            EventBus.getDefault().post(new DeviceConnectedEvent(true));
            bleManager.setPushCallback(null);
            // Free space below 100 * 1024 * 1024 = 104857600 posts BatteryLowEvent 4000 ms later
            // on the main thread; with no info, nothing is checked.
            if (getDeviceInfo() != null && getDeviceInfo().getFreeSpace() < 100 * 1024 * 1024)
                handler.postDelayed(() -> EventBus.getDefault().post(new BatteryLowEvent()), 4000);
            if (listener != null) {
                listener.onSuccess();
            }
        }

        /**
         * An error only clears connecting; connectedDevice and deviceInfo keep whatever they held.
         */
        @Override
        public void onError(int errorCode, String message) {
            connecting = false;
            if (listener != null) {
                listener.onError(errorCode);
            }
        }

    }

    /**
     * 关机断开连接的时候  最好是更新设备的状态
     */
    public PowerOffListener disconnectCallback = new PowerOffListener() {
        // Power-off disconnects and clears deviceInfo but keeps connectedDevice, unlike an
        // unexpected drop.
        @Override
        public void onPowerOff(DeviceEvent event) {
            DebugLog.d("DeviceManager ", "关机了");
            bleManager.disconnect();
            // With the state callback removed, no further drop events arrive until the next
            // successful connect adds it again.
            bleManager.removeConnectionStateCallback(connectionStateCallback);
            EventBus.getDefault().post(new DeviceConnectedEvent(false));
            deviceInfo = null;
        }
    };
    /**
     * 意外断开连接的回调
     */
    public ConnectionStateCallback connectionStateCallback = new ConnectionStateCallback() {
        @Override
        public void onConnected() {
        }

        // An unexpected drop clears deviceInfo and connectedDevice, so getConnectedDevice returns
        // null afterwards; only the first SDK argument is logged.
        @Override
        public void onDisconnected(int i, int i1) {
            DebugLog.d("DeviceManager ", "意外断连了---->>" + i);
            bleManager.disconnect();
            bleManager.removeConnectionStateCallback(connectionStateCallback);
            EventBus.getDefault().post(new DeviceConnectedEvent(false));
            deviceInfo = null;
            connectedDevice = null;
        }
    };

    /**
     * 获取最新的设备信息
     *
     * @param callback
     */
    public void fetchDeviceInfo(DeviceInfoCallback callback) {
        // A failed query reports onFailure.
        bleManager.queryDeviceInfo(new ResponseCallback<BleResponse>() {
            // The SDK failure code is dropped; callback is called without a null check in every
            // path.
            @Override
            public void onFailure(int i) {
                callback.onFailure();
            }

            @Override
            public void onSuccess(BleResponse responseInfo) {
                // A non-empty payload that Gson parses to null changes nothing and calls neither
                // callback; malformed JSON makes fromJson throw.
                if (responseInfo != null && !TextUtils.isEmpty(responseInfo.getData())) {
                    DeviceInfo entityInfo = new Gson().fromJson(responseInfo.getData(), DeviceInfo.class);
                    if (entityInfo != null) {
                        deviceInfo = entityInfo;
                        callback.onSuccess(deviceInfo);
                    }
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * 获取设备型号
     *
     * @return
     */
    public String getDeviceModelCode() {
        // The fourth version character (index 3) picks the model: D gives A1, E gives B1, F gives
        // H1; no info, an empty version or any other character gives A1.
        DeviceInfo info = getDeviceInfo();
        if (info == null) return "A1";
        String version = info.getVersion();
        if (TextUtils.isEmpty(version)) return "A1";
        char code = version.charAt(3);
        switch (code) {
            case 'D':
                return "A1";
            case 'E':
                return "B1";
            case 'F':
                return "H1";
            default:
                return "A1";
        }
    }

    /**
     * 获取设备对应的系列  翻译字数对应
     *
     * @return
     */
    public int getDeviceLevel() {
        // The same index-3 character picks the level: D gives 8, E gives 10, F gives 20, and every
        // other case, including no info, gives 8.
        DeviceInfo info = getDeviceInfo();
        if (info == null) return 8;
        String version = info.getVersion();
        if (TextUtils.isEmpty(version)) return 8;
        char code = version.charAt(3);
        switch (code) {
            case 'D':
                return 8;
            case 'E':
                return 10;
            case 'F':
                return 20;
            default:
                return 8;
        }
    }

    /**
     * 获取当前的设备信息
     *
     * @return
     */
    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * Hears the session that message 11001 starts.
     */
    public SessionCallback sessionCallback;

    // 会话回调，各方法转发给 sessionCallback
    public SessionCallback deviceCallback = new SessionCallback() {
        // deviceCallback itself never changes, so the scan gate and the timeout restart can hold
        // it while the real receiver is swapped by assigning sessionCallback; with that null,
        // events are dropped.
        @Override
        public void onSuccess() {
            if (sessionCallback != null) sessionCallback.onSuccess();
        }

        @Override
        public void onStep(int msg) {
            if (sessionCallback != null) sessionCallback.onStep(msg);
        }

        @Override
        public void onError(int errorCode, String message) {
            if (sessionCallback != null) sessionCallback.onError(errorCode, message);
        }
    };

    /**
     * 启动会话，结果通过回调返回
     *
     * @param callback
     */
    public void startSession(SessionCallback callback) {
        // reconfigure.
        bleConfig = new BleConfig();
        // A new BleConfig and a BleClient built on it replace the previous pair on each call and
        // are installed before the request is sent.
        bleClient = new BleClient(bleConfig);
        bleManager.setClient(bleClient);
        bleManager.setConfig(bleConfig);
        SessionRequest sessionRequest = new SessionRequest(3);
        // token is read at call time, so it is null if setToken has not run.
        sessionRequest.setToken(token);
        bleManager.startSession(sessionRequest, new SessionResultCallback() {

            @Override
            public void onError(String s, String s1) {
                // Errors reach the callback with code -1 and the SDK's second string as the
                // message.
                callback.onError(-1, s1);
            }

            @Override
            public void onResult(SessionResult sessionResult) {
                // Only a result with state 3 counts as success; any other result is ignored and
                // the callback is not told.
                if (sessionResult.getState() == 3) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onProgress(int i) {
                callback.onStep(i);
            }
        });
    }

    /**
     * Delayed Runnables posted here, such as the BatteryLowEvent post, run directly and never pass
     * through handleTimeoutMessage.
     */
    public Handler handler = new Handler(Looper.getMainLooper(), this::handleTimeoutMessage);

    private boolean handleTimeoutMessage(Message message) {
        // Message 11001 restarts the session through deviceCallback, so the outcome reaches
        // whatever sessionCallback holds, and push is then turned off.
        if (message.what == 11001) {
            DebugLog.d("DeviceManager ", "MSG_PUSH_TIME_OUT");
            startSession(deviceCallback);
            AppSession.getInstance().setPushEnabled(false);
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}
