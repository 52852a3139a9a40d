package com.ralvafen.android.entity.response;

/**
 * One parsed message of the live transcription: the text (result) with its type ("1" while
 * provisional), start and end time, and for a translation its text, number and end flag.
 */
public class DataWrap {
    private String type;
    private String result;
    private int resultIndex;
    private long startTime;
    private long endTime;
    private long recordTime;
    private String transResult;
    private boolean transEnd;
    private int sn;
    private String wrapJson;

    public String getType() {
        return type;
    }

    public String getResult() {
        return result;
    }

    public int getResultIndex() {
        return resultIndex;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setTransResult(String transResult) {
        this.transResult = transResult;
    }

    public void setTransEnd(boolean transEnd) {
        this.transEnd = transEnd;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }

    public void setWrapJson(String wrapJson) {
        this.wrapJson = wrapJson;
    }
}
