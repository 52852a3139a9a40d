package com.ralvafen.android.entity;

/**
 * A photo sent with TranscriptRecordReq: its server file id, its time in the recording and its size.
 */
public class CreateImageDTO {
    private String serverFileId;
    private long timeStamp;
    private int h;
    private int w;

    public CreateImageDTO(String serverFileId, long timeStamp, int h, int w) {
        this.serverFileId = serverFileId;
        this.timeStamp = timeStamp;
        this.h = h;
        this.w = w;
    }
}
