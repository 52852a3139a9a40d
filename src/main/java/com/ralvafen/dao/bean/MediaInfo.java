/*
 * Holds one recording's data as a serializable bean. Some fields are stored by MediaInfoDao as
 * table columns; others, such as selection, deletion flag, sync progress and remaining time, live
 * only in memory and are never written or read by the DAO. Besides getters and setters, it derives
 * three display values: a start-time label, a file-type suffix taken from the path, and a source
 * string built from sn and a1FileName. The long constructor is the one readEntity calls, so it
 * sets only the persisted fields.
 */
package com.ralvafen.dao.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 *  录音对象数据类
 */
public class MediaInfo implements Serializable {
    /**
     * Fixed, so objects serialized earlier still deserialize after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Row key; null until the object is inserted, after which the DAO sets it to the new row id.
     */
    private Long id;

    // 文件唯一id
    private String fileId;

    // 订单ID
    private String orderId;

    // 创建时间
    private long startDate;

    // duration 录音时长
    private long duration;

    // 状态
    private String orderState;
    /***
     * 文件来源
     */
    private int origin;

    // 文件大小
    private long size;

    // 网络文件Id
    private String webFileId = "";

    // 文件名
    private String remarkName = "";

    // 文件路径
    private String path = "";

    /**
     * Public unlike the other fields, so code can change it without the setter; it is still stored
     * in the USER_ID column.
     */
    public String userId;

    // 是否选中
    private boolean isSelected;

    // 是否被删除
    private int isDeleted;

    // 录音的来源
    private String mediaFrom;

    /***
     * 预估完成时间
     */
    private String estimatedFinishTime;

    /***
     * 同步状态
     */
    private int synchronizeStatus;

    /***
     * 是否为示例音频
     */
    private int isExampleMedia;

    /***
     * sn号
     */
    private String sn;

    /***
     * a1文件名称
     */
    private String a1FileName;
    /***
     * 音频语种
     */
    private String audiolanguage;

    /***
     * 地理位置
     */
    private String location;

    /***
     * 同步进度
     */
    private int syncProgress = 0;

    /***
     * 剩余时长
     */
    private int remainTime = 0;

    public String getA1FileName() {
        return a1FileName;
    }

    // 开始时间的显示文本，跨年时带上年份
    public String getAdapterTime() {
        // startDate is an epoch-millisecond value; both it and the current time go into Calendars
        // in the default time zone so that their years can be compared.
        long nowDate = System.currentTimeMillis();
        java.util.Date date2 = new Date(nowDate);
        java.util.Date date = new Date(startDate);

        // 获取两个时间的Calendar 实例
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();

        // 设置两个时间
        calendar1.setTime(date);
        calendar2.setTime(date2);


        // The English locale keeps weekday and month names in English whatever the device
        // language; the pattern gives weekday, month, day and 24-hour time.
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat(
                "EEE MMM dd, HH:mm", Locale.ENGLISH);
        // The year is appended only when the start year differs from the current year, so a
        // recording from an earlier year shows it and one from this year does not; a new formatter
        // is built on each call.
        boolean yearDate = calendar1.get(Calendar.YEAR) != calendar2.get(Calendar.YEAR);
        if (yearDate) {
            simpleDateFormat1 = new SimpleDateFormat(
                    "EEE MMM dd, HH:mm yyyy", Locale.ENGLISH);
        }
        return simpleDateFormat1.format(date);
    }

    /**
     * Returns the text after the last dot in path, for example "rec/a.mp3" gives "mp3"; no dot, or
     * a dot as the last character, gives an empty string. path must be non-null here: the field
     * starts as an empty string, but setPath and readEntity can store null.
     */
    public String getAudioType() {
        String type = "";
        int idx = path.lastIndexOf(".");
        if (idx >= 0 && path.length() > idx + 1) {
            type = path.substring(idx + 1);
        }
        return type;
    }

    public String getAudiolanguage() {
        return audiolanguage;
    }

    public long getDuration() {
        return duration;
    }

    public String getEstimatedFinishTime() {
        return estimatedFinishTime;
    }

    public String getFileId() {
        return fileId;
    }

    public Long getId() {
        return id;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    public int getIsExampleMedia() {
        return isExampleMedia;
    }

    public String getLocation() {
        return location;
    }

    public String getMediaFrom() {
        return mediaFrom;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderState() {
        return orderState;
    }

    public int getOrigin() {
        return origin;
    }

    public String getPath() {
        return path;
    }

    public int getRemainTime() {
        return remainTime;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public long getSize() {
        return size;
    }

    public String getSn() {
        return sn;
    }

    public long getStartDate() {
        return startDate;
    }

    /**
     * Concatenates "A1-", sn, "-" and a1FileName; sn "X" and file name "f" give "A1-X-f", and a
     * null part appears as the text null.
     */
    public String getStartMediaFrom() {
        return "A1-" + getSn() + "-" + getA1FileName();
    }

    public int getSyncProgress() {
        return syncProgress;
    }

    public int getSynchronizeStatus() {
        return synchronizeStatus;
    }

    public String getUserId() {
        return userId;
    }

    public String getWebFileId() {
        return webFileId;
    }

    /**
     * Selection state lives only in memory; the DAO never stores it, and entities built by
     * readEntity start unselected.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setA1FileName(String a1FileName) {
        this.a1FileName = a1FileName;
    }

    public void setAudiolanguage(String audiolanguage) {
        this.audiolanguage = audiolanguage;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEstimatedFinishTime(String estimatedFinishTime) {
        this.estimatedFinishTime = estimatedFinishTime;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setIsExampleMedia(int isExampleMedia) {
        this.isExampleMedia = isExampleMedia;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMediaFrom(String mediaFrom) {
        this.mediaFrom = mediaFrom;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public void setOrigin(int origin) {
        this.origin = origin;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRemainTime(int remainTime) {
        this.remainTime = remainTime;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    /**
     * syncProgress and remainTime are in memory only; refreshing this object from the database
     * leaves them unchanged.
     */
    public void setSyncProgress(int syncProgress) {
        this.syncProgress = syncProgress;
    }

    public void setSynchronizeStatus(int synchronizeStatus) {
        this.synchronizeStatus = synchronizeStatus;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWebFileId(String webFileId) {
        this.webFileId = webFileId;
    }

    /**
     * Lists every field, including the ones the table does not store.
     */
    @Override
    public String toString() {
        return "MediaInfo{" +
                "id=" + id +
                ", fileId='" + fileId + '\'' +
                ", orderId='" + orderId + '\'' +
                ", startDate=" + startDate +
                ", duration=" + duration +
                ", orderState='" + orderState + '\'' +
                ", origin=" + origin +
                ", size=" + size +
                ", webFileId='" + webFileId + '\'' +
                ", remarkName='" + remarkName + '\'' +
                ", path='" + path + '\'' +
                ", userId='" + userId + '\'' +
                ", isSelected=" + isSelected +
                ", isDeleted=" + isDeleted +
                ", mediaFrom='" + mediaFrom + '\'' +
                ", estimatedFinishTime='" + estimatedFinishTime + '\'' +
                ", synchronizeStatus=" + synchronizeStatus +
                ", sn='" + sn + '\'' +
                ", a1FileName='" + a1FileName + '\'' +
                ", audiolanguage='" + audiolanguage + '\'' +
                ", location='" + location + '\'' +
                ", isExampleMedia=" + isExampleMedia +
                ", syncProgress=" + syncProgress +
                ", remainTime=" + remainTime +
                '}';
    }

    /**
     * Leaves webFileId, remarkName and path as empty strings and every other field at its Java
     * default.
     */
    public MediaInfo(){

    }

    /**
     * Called by MediaInfoDao.readEntity with values in column order. It overwrites the
     * empty-string defaults with whatever is passed, including null. It leaves isSelected,
     * isDeleted, mediaFrom, estimatedFinishTime, syncProgress and remainTime at their defaults.
     */
    public MediaInfo(Long id, String fileId, String orderId, long startDate, long duration, String orderState, int origin, long size, String webFileId, String remarkName, String path, String userId, int synchronizeStatus, String sn, String a1FileName, String audiolanguage, String location, int isExampleMedia) {
        this.id = id;
        this.fileId = fileId;
        this.orderId = orderId;
        this.startDate = startDate;
        this.duration = duration;
        this.orderState = orderState;
        this.origin = origin;
        this.size = size;
        this.webFileId = webFileId;
        this.remarkName = remarkName;
        this.path = path;
        this.userId = userId;
        this.synchronizeStatus = synchronizeStatus;
        this.sn = sn;
        this.a1FileName = a1FileName;
        this.audiolanguage = audiolanguage;
        this.location = location;
        this.isExampleMedia = isExampleMedia;
    }
}
