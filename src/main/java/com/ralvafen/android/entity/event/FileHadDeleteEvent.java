package com.ralvafen.android.entity.event;

import com.ralvafen.dao.bean.MediaInfo;

/**
 * EventBus event: a note opened from the list no longer exists on the server.
 */
public class FileHadDeleteEvent {
    private final MediaInfo recordInfo;

    public FileHadDeleteEvent(MediaInfo recordInfo) {
        this.recordInfo = recordInfo;
    }

    public MediaInfo getRecordInfo() {
        return recordInfo;
    }
}
