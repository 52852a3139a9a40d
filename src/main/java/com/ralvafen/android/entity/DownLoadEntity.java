package com.ralvafen.android.entity;

/**
 * A file to download: it is written to tempFileName in fileDir, renamed to saveFileName when
 * complete and checked against md5. length and savedLength give the progress.
 */
public class DownLoadEntity {
    private String tempFileName;
    private String saveFileName;
    private String fileDir;
    private String url;
    private String md5;
    private long length;
    private long savedLength;

    public DownLoadEntity(String tempFileName, String saveFileName, String fileDir, String url, String md5) {
        this.tempFileName = tempFileName;
        this.saveFileName = saveFileName;
        this.fileDir = fileDir;
        this.url = url;
        this.md5 = md5;
    }

    public String getTempFileName() {
        return tempFileName;
    }

    public String getSaveFileName() {
        return saveFileName;
    }

    public String getFileDir() {
        return fileDir;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public long getLength() {
        return length;
    }

    public long getSavedLength() {
        return savedLength;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public void setSavedLength(long savedLength) {
        this.savedLength = savedLength;
    }
}
