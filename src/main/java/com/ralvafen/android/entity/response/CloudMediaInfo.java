package com.ralvafen.android.entity.response;

/**
 * A media on the server. mediaStatus "2" is transcribed and "-1" failed; isDeleted and
 * isExampleMedia are 1 or 0; openSpeaker and openTimeStamp are the display switches (1 on) and
 * speaker the prefix of default speaker names.
 */
public class CloudMediaInfo {
    private String mediaId;
    private String mediaName;
    private String mediaStatus;
    private long mediaDuration;
    private long recordTime;
    private int origin;
    private int isDeleted;
    private int isExampleMedia;
    private String estimatedFinishTime;
    private int openSpeaker;
    private int openTimeStamp;
    private String speaker;

    public String getMediaId() {
        return mediaId;
    }

    public String getMediaName() {
        return mediaName;
    }

    public String getMediaStatus() {
        return mediaStatus;
    }

    public long getMediaDuration() {
        return mediaDuration;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public int getOrigin() {
        return origin;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    public int getIsExampleMedia() {
        return isExampleMedia;
    }

    public String getEstimatedFinishTime() {
        return estimatedFinishTime;
    }

    public int getOpenSpeaker() {
        return openSpeaker;
    }

    public int getOpenTimeStamp() {
        return openTimeStamp;
    }

    public String getSpeaker() {
        return speaker;
    }
}
