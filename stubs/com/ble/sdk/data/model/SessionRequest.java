// Stand-in for the record pen SDK: a session request (type 3 = firmware update, token = firmware file).
package com.ble.sdk.data.model;

public class SessionRequest {
    private final int type;
    private String token;

    public SessionRequest(int type) {
        this.type = type;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getType() {
        return type;
    }

    public String getToken() {
        return token;
    }
}
