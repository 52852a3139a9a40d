package com.ralvafen.android.entity.event;

import com.ralvafen.dao.bean.MediaInfo;

/**
 * EventBus event: the upload or transcription state of a note changed.
 */
public class RefreshRecordEvent {
    private final MediaInfo mediaInfo;

    public RefreshRecordEvent(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }
}
