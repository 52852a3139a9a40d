/*
 * Turns recording events from the BLE SDK into saved MediaInfo records and passes them on to
 * registered RecordListeners. The SDK listeners recordStateListener and newFileListener call the
 * notify methods. Each notify method first looks up or creates the record for the file name under
 * the current device SN and user, stores a sync status and saves it, then passes the saved record
 * to every listener. The instance is created eagerly and shared through getInstance.
 */
package app.device;

import com.ble.sdk.SdkLog;
import com.ble.sdk.core.callback.NewRecFileListener;
import com.ble.sdk.core.callback.RecordStateListener;
import com.ble.sdk.data.model.NewRecFileInfo;
import com.ble.sdk.data.model.RecordFile;
import com.ble.sdk.data.model.RecordState;

import app.bluetooth.DeviceManager;
import app.data.media.MediaInfoManager;
import app.data.media.UserSessionManager;
import app.util2.MediaInfoFactory;

import com.ralvafen.dao.bean.MediaInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 硬件录音
 *
 */
public class HardWareRecordManager {

    public static HardWareRecordManager INSTANCE = new HardWareRecordManager();

    /**
     * Keeps registration order; addListener skips duplicates by equals, so each listener is called
     * once per event.
     */
    public List<RecordListener> listeners = new ArrayList<>();

    public static HardWareRecordManager getInstance() {
        return INSTANCE;
    }


    public void addListener(RecordListener l) {
        boolean isContains = listeners.contains(l);
        if (!isContains) {
            listeners.add(l);
        }
    }

    /**
     * Null and unregistered listeners are ignored.
     */
    public void removeListener(RecordListener l) {
        if (l != null) {
            if (listeners.contains(l)) {
                listeners.remove(l);
            }
        }
    }

    public RecordStateListener recordStateListener = new RecordStateListener() {
        @Override
        public void onRecordStateChange(RecordState state) {
            SdkLog.d("HardWareRecordManager", "onRecordStateChange--->>" + state);
            if (state != null) {
                if (state.getState() == 1) { //开始录音
                    notifyRecordStarted(state.getFileName());
                } else if (state.getState() == 2) { //停止录音
                    notifyRecordPaused(state.getFileName(), true);
                }
            }
        }
    };

    public NewRecFileListener newFileListener = new NewRecFileListener() {
        @Override
        public void onNewRecFile(NewRecFileInfo fileInfo) {
            SdkLog.d("HardWareRecordManager", "onNewRecFileNotify--->>" + fileInfo);
            // Events without a file name are dropped, since the name is the lookup key for the
            // record.
            if (fileInfo != null && fileInfo.getFileName() != null) {
                notifyNewFile(fileInfo.getFileName());
            }

        }
    };

    /**
     * Finds the record by device SN, the file named deviceName, user id and the fixed value 6. If
     * none matches, it builds a new one from a RecordFile with that name. Either way the given
     * state is written as the sync status and the record is saved before it is returned.
     */
    public final MediaInfo createMediaInfo(String deviceName, int state) {
        MediaInfo identity = MediaInfoManager.getInstance().findFirstBySnFileNameUser(DeviceManager.getInstance().getDeviceInfo().getSn(),
                deviceName, UserSessionManager.getInstance().getUserId(), 6);
        if (identity == null) {
            identity = MediaInfoFactory.createMediaInfo(new RecordFile(deviceName),
                    DeviceManager.getInstance().getDeviceInfo().getSn(),
                    UserSessionManager.getInstance().getUserId());
        }
        identity.setSynchronizeStatus(state);
        MediaInfoManager.getInstance().saveRecord(identity);
        return identity;
    }

    /**
     * Status written per event: stop 4; save, new file and start 3; pause 0. The record is saved
     * before any listener sees it.
     */
    public synchronized void notifyRecordStopped(String name, boolean passive) {
        MediaInfo identity = createMediaInfo(name, 4);
        for (RecordListener listener : listeners) {
            listener.onRecordStop(identity, passive);
        }
    }

    public synchronized void notifyRecordSaved(String name) {
        MediaInfo identity = createMediaInfo(name, 3);
        for (RecordListener listener : listeners) {
            listener.onRecordSave(identity);
        }
    }

    /**
     * Called by newFileListener for each new file that has a name.
     */
    public void notifyNewFile(String name) {
        MediaInfo identity = createMediaInfo(name, 3);
        for (RecordListener listener : listeners) {
            listener.onNewFile(identity);
        }
    }

    public synchronized void notifyRecordStarted(String name) {
        MediaInfo identity = createMediaInfo(name, 3);
        for (RecordListener listener : listeners) {
            listener.onRecordStart(identity);
        }
    }

    public synchronized void notifyRecordPaused(String name, boolean passive) {
        MediaInfo identity = createMediaInfo(name, 0);
        for (RecordListener listener : listeners) {
            listener.onRecordPause(identity, passive);
        }
    }

    /**
     * passive is true on every pause that comes from recordStateListener; other callers pass their
     * own value.
     */
    static public interface RecordListener {
        void onNewFile(MediaInfo mediaInfo);

        void onRecordStart(MediaInfo mediaInfo);

        void onRecordStop(MediaInfo mediaInfo, boolean passive);

        void onRecordPause(MediaInfo mediaInfo, boolean passive);

        void onRecordSave(MediaInfo mediaInfo);
    }
}
