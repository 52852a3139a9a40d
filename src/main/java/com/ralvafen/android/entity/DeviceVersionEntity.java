package com.ralvafen.android.entity;

/**
 * The newest pen firmware. update "0" or empty means none is newer; id names the package to
 * download and md5 checks it.
 */
public class DeviceVersionEntity {
    private String id;
    private String update;
    private String latestVersion;
    private String latestVersionInfo;
    private String md5;

    public String getId() {
        return id;
    }

    public String getUpdate() {
        return update;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public String getLatestVersionInfo() {
        return latestVersionInfo;
    }

    public String getMd5() {
        return md5;
    }

    public void setUpdate(String update) {
        this.update = update;
    }
}
