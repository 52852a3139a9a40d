/*
 * Hands the deleted note's MediaInfo to subscribers, which read it back through getRecordInfo; the
 * reference can't be replaced.
 */
package com.ralvafen.android.entity.event;

import com.ralvafen.dao.bean.MediaInfo;

/**
 * EventBus event: a note was deleted.
 */
public class FileDeleteEvent {
    private final MediaInfo recordInfo;

    public FileDeleteEvent(MediaInfo recordInfo) {
        this.recordInfo = recordInfo;
    }

    public MediaInfo getRecordInfo() {
        return recordInfo;
    }
}
