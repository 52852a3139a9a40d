package com.ralvafen.android.entity.request;

/**
 * Request body: accepts a version of the terms (type 1) or the AI policy (type 2).
 */
public class UpdateProxyReq {
    private String type;
    private String protocolVersion;

    public void setType(String type) {
        this.type = type;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }
}
