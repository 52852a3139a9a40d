package com.ralvafen.android.entity.request;

/**
 * Request body: asks for a media's share link.
 */
public class QueryShareLinkReq {
    private String mediaId;

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }
}
