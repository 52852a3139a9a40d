/*
 * Filled only through setters and never read by the app itself, as there are no getters; a
 * platform left unset stays 0.
 */
package com.ralvafen.android.entity.request;

/**
 * Request body: asks for a newer pen firmware.
 */
public class DeviceVersionReq {
    private String clientVersion;
    private String deviceType;
    private int platform;

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }
}
