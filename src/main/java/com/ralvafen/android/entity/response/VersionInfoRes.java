package com.ralvafen.android.entity.response;

/**
 * The newest app version. update 1 suggests it, 2 asks for it every time; other values mean up
 * to date.
 */
public class VersionInfoRes {
    private int update;
    private String latestVersion;

    public int getUpdate() {
        return update;
    }

    public String getLatestVersion() {
        return latestVersion;
    }
}
