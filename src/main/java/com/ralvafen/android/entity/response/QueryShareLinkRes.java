package com.ralvafen.android.entity.response;

/**
 * The share link of a media.
 */
public class QueryShareLinkRes {
    private String url;

    public String getUrl() {
        return url;
    }
}
