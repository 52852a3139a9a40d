// Stand-in for the record pen SDK: simulates one pen over a simulated BLE link; its files are the files of a folder.
package com.ble.sdk;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;

import app.model.BleDevice;

import com.ble.sdk.core.callback.AudioDataListener;
import com.ble.sdk.core.callback.BatteryListener;
import com.ble.sdk.core.callback.BleScanCallback;
import com.ble.sdk.core.callback.ConnectionStateCallback;
import com.ble.sdk.core.callback.DeviceStatusListener;
import com.ble.sdk.core.callback.DiskListener;
import com.ble.sdk.core.callback.EngineCallback;
import com.ble.sdk.core.callback.NewRecFileListener;
import com.ble.sdk.core.callback.PowerOffListener;
import com.ble.sdk.core.callback.RecordStateListener;
import com.ble.sdk.core.callback.ResponseCallback;
import com.ble.sdk.core.callback.ResultCallback;
import com.ble.sdk.core.callback.SessionResultCallback;
import com.ble.sdk.core.config.BleClient;
import com.ble.sdk.core.config.BleConfig;
import com.ble.sdk.data.model.BatteryInfo;
import com.ble.sdk.data.model.BleResponse;
import com.ble.sdk.data.model.CommandResult;
import com.ble.sdk.data.model.DeviceEvent;
import com.ble.sdk.data.model.DeviceInfo;
import com.ble.sdk.data.model.DeviceStatus;
import com.ble.sdk.data.model.DiskInfo;
import com.ble.sdk.data.model.EngineResult;
import com.ble.sdk.data.model.FileDetail;
import com.ble.sdk.data.model.NewRecFileInfo;
import com.ble.sdk.data.model.RecordFile;
import com.ble.sdk.data.model.RecordState;
import com.ble.sdk.data.model.SessionRequest;
import com.ble.sdk.data.model.SessionResult;
import com.ble.sdk.data.model.SuccessResponse;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The pen is set by system properties: pen.dir (folder holding its files, default
 * java.io.tmpdir/pen), pen.mac, pen.sn, pen.version, pen.battery, pen.charging (1 = charging)
 * and pen.capacity (bytes). Its BluetoothDevice is the adapter's remote device for pen.mac; the
 * platform supplies that device's name. Every answer is posted to the main looper. Once connected
 * the pen pushes its storage (and a battery at or below 20 %), and each change of its recording
 * state: a new file and state 1 on start, state 2 when halted, its storage again after a stop.
 */
public class AppSession {
    static final int RECORD_START = 1;
    static final int RECORD_PAUSE = 2;
    static final int RECORD_RESUME = 3;
    static final int RECORD_STOP = 4;

    public static final int ERROR_NOT_CONNECTED = 20001;
    public static final int ERROR_NOT_FOUND = 20002;
    public static final int ERROR_BOUND_ELSEWHERE = 20003;
    public static final int ERROR_NO_FILE = 20004;
    public static final int ERROR_STATE = 20005;
    public static final int ERROR_NO_BLUETOOTH = 100011;

    private static final int SAMPLE_RATE = 16000;
    /** 80 ms of 16 kHz 16-bit mono audio. */
    private static final int CHUNK_BYTES = 2560;
    private static final long CHUNK_MS = 80;
    /** 80 ms of the pen's files: 8 kHz 16-bit mono audio, 16 bytes a ms, as the app reckons their length. */
    private static final int FILE_CHUNK_BYTES = 1280;

    private static AppSession instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    private final List<ConnectionStateCallback> connectionCallbacks = new ArrayList<>();
    private BleScanCallback scanCallback;
    private boolean connected;
    private String boundUserId;
    private int autoShutdown = 30;
    /** 0 = idle, 1 = recording, 2 = paused. */
    private int recordStatus;
    private String recordingFile;
    private long streamedBytes;
    private PowerOffListener powerOffListener;
    private DeviceStatusListener statusListener;
    private boolean pushEnabled = true;
    private AudioDataListener audioListener;
    private BatteryListener batteryListener;
    private DiskListener diskListener;
    private RecordStateListener recordStateListener;
    private NewRecFileListener newFileListener;
    private BleClient client;
    private byte[] firmware;

    public static synchronized AppSession getInstance() {
        if (instance == null) {
            instance = new AppSession();
        }
        return instance;
    }

    static File folder() {
        String dir = System.getProperty("pen.dir");
        File folder = dir != null ? new File(dir) : new File(System.getProperty("java.io.tmpdir"), "pen");
        folder.mkdirs();
        return folder;
    }

    static String mac() {
        return System.getProperty("pen.mac", "C4:A1:0D:00:5E:01");
    }

    static String sn() {
        return System.getProperty("pen.sn", "A1D2306005E01");
    }

    /** The name the pen advertises. */
    public static String name() {
        return "VOITER A1_" + sn();
    }

    // ---- scanning ----

    public void startScan(BleScanCallback callback) {
        scanCallback = callback;
        handler.removeCallbacks(advertise);
        handler.postDelayed(advertise, 500);
    }

    public void stopScan() {
        scanCallback = null;
        handler.removeCallbacks(advertise);
    }

    /** A pen that is free or bound to nobody advertises sixteen zeros, otherwise its user's id. */
    private final Runnable advertise = new Runnable() {
        @Override
        public void run() {
            BleScanCallback callback = scanCallback;
            if (callback == null) {
                return;
            }
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null || !adapter.isEnabled()) {
                callback.onScanFailed(ERROR_NO_BLUETOOTH);
                return;
            }
            // A connected pen no longer advertises.
            if (!connected) {
                callback.onDeviceFound(adapter.getRemoteDevice(mac()), -55,
                        boundUserId != null ? boundUserId : "0000000000000000");
            }
        }
    };

    // ---- connection ----

    void connect(final BleDevice device, final boolean bind, final ResultCallback<BleDevice> callback) {
        handler.postDelayed(() -> {
            if (device == null || !mac().equalsIgnoreCase(device.getAddress())) {
                if (callback != null) callback.onError(ERROR_NOT_FOUND, "device not found");
                return;
            }
            if (boundUserId != null && !boundUserId.equals(device.getUserId())) {
                if (callback != null) callback.onError(ERROR_BOUND_ELSEWHERE, "bound to another phone");
                return;
            }
            connected = true;
            if (bind) {
                boundUserId = device.getUserId();
            }
            scheduleShutdown();
            if (callback != null) callback.onSuccess(device);
            for (ConnectionStateCallback c : new ArrayList<>(connectionCallbacks)) {
                c.onConnected();
            }
            pushPower();
            pushDisk();
        }, 300);
    }

    public void addConnectionStateCallback(ConnectionStateCallback callback) {
        if (!connectionCallbacks.contains(callback)) {
            connectionCallbacks.add(callback);
        }
    }

    public void removeConnectionStateCallback(ConnectionStateCallback callback) {
        connectionCallbacks.remove(callback);
    }

    public void setPowerOffListener(PowerOffListener listener) {
        this.powerOffListener = listener;
    }

    /** Drops the link; the pen keeps its binding and its files. */
    public void disconnect() {
        connected = false;
        handler.removeCallbacks(powerOff);
    }

    /** Frees the pen from its user and drops the link; reset also erases its files. */
    public void unbind(String userId, boolean reset, ResponseCallback<BleResponse> callback) {
        handler.post(() -> {
            if (!connected) {
                callback.fail(ERROR_NOT_CONNECTED, "not connected");
                return;
            }
            if (reset) {
                erase();
            }
            boundUserId = null;
            disconnect();
            callback.succeed(new BleResponse("{}"));
        });
    }

    /** Forgets this app's session: listeners, scan and link. */
    public void clear() {
        stopScan();
        disconnect();
        connectionCallbacks.clear();
        statusListener = null;
        audioListener = null;
        powerOffListener = null;
        batteryListener = null;
        diskListener = null;
        recordStateListener = null;
        newFileListener = null;
    }

    public void clearSession() {
        clear();
    }

    // ---- pen state ----

    DeviceInfo currentInfo() {
        long total = Long.getLong("pen.capacity", 8L * 1024 * 1024 * 1024);
        long used = 0;
        for (File f : files()) {
            used += f.length();
        }
        return new DeviceInfo(name(), sn(), System.getProperty("pen.version", "100D0203"),
                Integer.getInteger("pen.battery", 80), Integer.getInteger("pen.charging", 0),
                total, Math.max(0, total - used), autoShutdown, recordStatus);
    }

    public void queryDeviceInfo(ResponseCallback<BleResponse> callback) {
        handler.post(() -> {
            if (!connected) {
                callback.fail(ERROR_NOT_CONNECTED, "not connected");
            } else {
                callback.succeed(new BleResponse(gson.toJson(currentInfo())));
            }
        });
    }

    void queryDeviceInfo(EngineCallback<DeviceInfo> callback) {
        handler.post(() -> {
            if (!connected) {
                callback.fail(ERROR_NOT_CONNECTED, "not connected");
            } else {
                callback.onSuccess(currentInfo());
            }
        });
    }

    public void setShutdownTime(int minutes, ResultCallback<CommandResult> callback) {
        handler.post(() -> {
            if (!connected) {
                callback.onFailure(ERROR_NOT_CONNECTED);
                return;
            }
            autoShutdown = minutes;
            scheduleShutdown();
            callback.onSuccess(new CommandResult("000"));
        });
    }

    /** The pen switches itself off once it has been idle for its shutdown time. */
    private void scheduleShutdown() {
        handler.removeCallbacks(powerOff);
        if (autoShutdown > 0 && connected) {
            handler.postDelayed(powerOff, autoShutdown * 60_000L);
        }
    }

    private final Runnable powerOff = new Runnable() {
        @Override
        public void run() {
            if (recordStatus != 0) {
                scheduleShutdown();
                return;
            }
            connected = false;
            if (powerOffListener != null) {
                powerOffListener.onPowerOff(new DeviceEvent(sn()));
            }
        }
    };

    public void setDeviceStatusListener(DeviceStatusListener listener) {
        statusListener = listener;
        handler.post(this::pushStatus);
    }

    /** Pushes go to the status listener. */
    public void setPushCallback(DeviceStatusListener listener) {
        setDeviceStatusListener(listener);
    }

    public void setPushEnabled(boolean enabled) {
        pushEnabled = enabled;
    }

    public void stopMonitoring() {
        statusListener = null;
    }

    public void setBatteryListener(BatteryListener listener) {
        batteryListener = listener;
    }

    public void setDiskListener(DiskListener listener) {
        diskListener = listener;
    }

    public void setRecordStateListener(RecordStateListener listener) {
        recordStateListener = listener;
    }

    public void setNewRecFileListener(NewRecFileListener listener) {
        newFileListener = listener;
    }

    /** The pen warns of a battery at or below 20 %. */
    private void pushPower() {
        int level = Integer.getInteger("pen.battery", 80);
        if (batteryListener != null && connected && level <= 20) {
            batteryListener.onBatteryChanged(new BatteryInfo(level));
        }
    }

    private void pushDisk() {
        if (diskListener != null && connected) {
            diskListener.onDiskInfo(new DiskInfo(currentInfo().getFreeSpace()));
        }
    }

    private void pushRecordState(int state, String fileName) {
        if (recordStateListener != null && connected) {
            recordStateListener.onRecordStateChange(new RecordState(state, fileName));
        }
    }

    private void pushStatus() {
        if (statusListener != null && pushEnabled && connected) {
            statusListener.onStatusChanged(new DeviceStatus(Integer.getInteger("pen.charging", 0)));
        }
    }

    // ---- files ----

    private List<File> files() {
        List<File> list = new ArrayList<>();
        File[] all = folder().listFiles();
        if (all != null) {
            for (File f : all) {
                if (f.isFile() && !f.getName().startsWith(".")) {
                    list.add(f);
                }
            }
        }
        return list;
    }

    public void getFileList(ResponseCallback<BleResponse> callback) {
        handler.post(() -> {
            if (!connected) {
                callback.fail(ERROR_NOT_CONNECTED, "not connected");
                return;
            }
            List<RecordFile> list = new ArrayList<>();
            for (File f : files()) {
                list.add(new RecordFile(f.getName(), f.length()));
            }
            Collections.sort(list);
            Map<String, Object> data = new HashMap<>();
            data.put("list", list);
            callback.succeed(new BleResponse(gson.toJson(data)));
        });
    }

    void queryFileDetail(String fileName, EngineCallback<FileDetail> callback) {
        handler.post(() -> {
            if (!connected) {
                callback.fail(ERROR_NOT_CONNECTED, "not connected");
            } else if (fileName == null || !new File(folder(), fileName).isFile()) {
                callback.fail(ERROR_NO_FILE, "no such file: " + fileName);
            } else {
                callback.onSuccess(new FileDetail(fileName));
            }
        });
    }

    /** Deletes all the given files or, when one of them is missing or being recorded, none. */
    public void deleteFiles(List<String> fileIds, ResponseCallback<SuccessResponse> callback) {
        handler.post(() -> {
            if (!connected) {
                callback.fail(ERROR_NOT_CONNECTED, "not connected");
                return;
            }
            for (String id : fileIds) {
                if (id == null || id.equals(recordingFile) || !new File(folder(), id).isFile()) {
                    callback.fail(ERROR_NO_FILE, "cannot delete: " + id);
                    return;
                }
            }
            for (String id : fileIds) {
                new File(folder(), id).delete();
            }
            callback.succeed(new SuccessResponse());
        });
    }

    /** Erases every file on the pen and restores its settings. */
    public void reset(ResponseCallback<SuccessResponse> callback) {
        handler.post(() -> {
            if (!connected) {
                callback.fail(ERROR_NOT_CONNECTED, "not connected");
                return;
            }
            erase();
            callback.succeed(new SuccessResponse());
        });
    }

    private void erase() {
        stopStream();
        recordStatus = 0;
        recordingFile = null;
        for (File f : files()) {
            f.delete();
        }
        autoShutdown = 30;
        scheduleShutdown();
    }

    // ---- firmware session ----

    public void setClient(BleClient client) {
        this.client = client;
    }

    /** The simulated link takes no settings. */
    public void setConfig(BleConfig config) {
    }

    /** Session type 3 flashes the firmware file named by the request's token. */
    public void startSession(SessionRequest request, SessionResultCallback callback) {
        handler.post(() -> {
            if (!connected) {
                callback.onError(String.valueOf(ERROR_NOT_CONNECTED), "not connected");
            } else if (client == null || request.getType() != 3) {
                callback.onError(String.valueOf(ERROR_STATE), "no session of type " + request.getType());
            } else if (request.getToken() == null || new File(request.getToken()).length() == 0) {
                callback.onError(String.valueOf(ERROR_NO_FILE), "no firmware file: " + request.getToken());
            } else {
                try {
                    firmware = Files.readAllBytes(new File(request.getToken()).toPath());
                } catch (IOException e) {
                    callback.onError(String.valueOf(ERROR_NO_FILE), e.toString());
                    return;
                }
                for (int p = 0; p <= 100; p += 25) {
                    callback.onProgress(p);
                }
                callback.onResult(new SessionResult(3));
            }
        });
    }

    /** The firmware last flashed onto the pen, or null. */
    public byte[] firmware() {
        return firmware;
    }

    // ---- recording on the pen ----

    public void setAudioDataListener(AudioDataListener listener) {
        this.audioListener = listener;
    }

    void resetAudioClock() {
        streamedBytes = 0;
    }

    void record(int action, EngineCallback<EngineResult> callback) {
        handler.post(() -> {
            if (!connected) {
                callback.fail(ERROR_NOT_CONNECTED, "not connected");
                return;
            }
            if (action == RECORD_START && recordStatus == 0) {
                recordingFile = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US).format(new Date()) + ".sbc";
                streamedBytes = 0;
                recordStatus = 1;
                handler.postDelayed(stream, CHUNK_MS);
                if (newFileListener != null) {
                    newFileListener.onNewRecFile(new NewRecFileInfo(recordingFile));
                }
                pushRecordState(1, recordingFile);
            } else if (action == RECORD_PAUSE && recordStatus == 1) {
                recordStatus = 2;
                stopStream();
                pushRecordState(2, recordingFile);
            } else if (action == RECORD_RESUME && recordStatus == 2) {
                recordStatus = 1;
                handler.postDelayed(stream, CHUNK_MS);
                pushRecordState(1, recordingFile);
            } else if (action == RECORD_STOP && recordStatus != 0) {
                recordStatus = 0;
                stopStream();
                String name = recordingFile;
                recordingFile = null;
                scheduleShutdown();
                callback.onSuccess(new EngineResult(name));
                pushRecordState(2, name);
                pushDisk();
                return;
            } else {
                callback.fail(ERROR_STATE, "recording state " + recordStatus);
                return;
            }
            callback.onSuccess(new EngineResult(recordingFile));
        });
    }

    private void stopStream() {
        handler.removeCallbacks(stream);
    }

    /** The pen hears silence: each 80 ms it appends a chunk to its file and streams it to the app. */
    private final Runnable stream = new Runnable() {
        @Override
        public void run() {
            if (recordStatus != 1 || recordingFile == null) {
                return;
            }
            byte[] chunk = new byte[CHUNK_BYTES];
            try (FileOutputStream out = new FileOutputStream(new File(folder(), recordingFile), true)) {
                out.write(new byte[FILE_CHUNK_BYTES]);
            } catch (IOException e) {
                SdkLog.d("AppSession", "pen storage: " + e);
            }
            streamedBytes += CHUNK_BYTES;
            if (audioListener != null && connected) {
                int seconds = (int) (streamedBytes / (SAMPLE_RATE * 2));
                audioListener.onAudioData(chunk, CHUNK_BYTES, Collections.singletonList(seconds), SAMPLE_RATE);
            }
            handler.postDelayed(this, CHUNK_MS);
        }
    };
}
