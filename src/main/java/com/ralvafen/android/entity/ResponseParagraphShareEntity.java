package com.ralvafen.android.entity;

/**
 * The link of a shared part of a transcript.
 */
public class ResponseParagraphShareEntity {
    private String url;

    public String getUrl() {
        return url;
    }
}
