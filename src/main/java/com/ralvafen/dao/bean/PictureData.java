/*
 * Holds one recorded photo as a plain bean that greenDAO fills and persists through
 * PictureDataDao. Every field has a getter and setter so the DAO can build or refresh an instance
 * column by column.
 */
package com.ralvafen.dao.bean;

import java.io.Serializable;

/**
 * A photo taken while recording: the local image, its size, its time in the recording and, once
 * uploaded, the server's file id. fileId is the recording's MediaInfo fileId.
 */
public class PictureData implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Null until the row is first inserted. PictureDataDao.updateKeyAfterInsert then stores the
     * generated row id here, so later updates and replacements hit the same row.
     */
    private Long id;

    /**
     * The key TranslatePhotoDaoManager filters on when it lists a recording's photos.
     */
    private String fileId;

    private String imagePath;

    private int imageW;

    private int imageH;

    /**
     * Photos of one recording are listed in ascending order of this value.
     */
    private long timeStamp;

    private String serverFileId;

    public PictureData() {
    }

    /**
     * Arguments follow the table's column order, which PictureDataDao.readEntity relies on when it
     * passes cursor columns 0 to 6 straight in.
     */
    public PictureData(Long id, String fileId, String imagePath, int imageW, int imageH, long timeStamp,
                       String serverFileId) {
        this.id = id;
        this.fileId = fileId;
        this.imagePath = imagePath;
        this.imageW = imageW;
        this.imageH = imageH;
        this.timeStamp = timeStamp;
        this.serverFileId = serverFileId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getImageW() {
        return imageW;
    }

    public void setImageW(int imageW) {
        this.imageW = imageW;
    }

    public int getImageH() {
        return imageH;
    }

    public void setImageH(int imageH) {
        this.imageH = imageH;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getServerFileId() {
        return serverFileId;
    }

    public void setServerFileId(String serverFileId) {
        this.serverFileId = serverFileId;
    }
}
