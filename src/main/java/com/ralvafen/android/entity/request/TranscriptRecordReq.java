/*
 * Each setter fills one field of the body; the time fields and roleNum stay 0, and the other
 * fields null, when their setter isn't called.
 */
package com.ralvafen.android.entity.request;

import com.ralvafen.android.entity.CreateImageDTO;

import java.util.List;

/**
 * Request body: starts the transcription of an uploaded recording.
 */
public class TranscriptRecordReq {
    private String mediaId;
    private String mediaName;
    private String mediaFrom;
    private long recordTime;
    private long mediaTime;
    private String transcriptLanguage;
    private int roleNum;
    /**
     * The list is stored as given, not copied, so later changes by the caller show up in the body.
     */
    private List<Long> markPoints;
    /**
     * Each entry already holds a server file id, so its image has been uploaded before this
     * request is built.
     */
    private List<CreateImageDTO> images;

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    public void setMediaFrom(String mediaFrom) {
        this.mediaFrom = mediaFrom;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public void setMediaTime(long mediaTime) {
        this.mediaTime = mediaTime;
    }

    public void setTranscriptLanguage(String transcriptLanguage) {
        this.transcriptLanguage = transcriptLanguage;
    }

    public void setRoleNum(int roleNum) {
        this.roleNum = roleNum;
    }

    public void setMarkPoints(List<Long> markPoints) {
        this.markPoints = markPoints;
    }

    public void setImages(List<CreateImageDTO> images) {
        this.images = images;
    }
}
