package com.ralvafen.android.entity.event;

import com.ble.sdk.data.model.RecordFile;
import com.ralvafen.dao.bean.MediaInfo;

/**
 * EventBus event: a file was deleted on the pen; mediaInfo is its local record.
 */
public class DeviceFileDeleteEvent {
    private final RecordFile recordFile;
    private final MediaInfo mediaInfo;

    public DeviceFileDeleteEvent(RecordFile recordFile, MediaInfo mediaInfo) {
        this.recordFile = recordFile;
        this.mediaInfo = mediaInfo;
    }
}
