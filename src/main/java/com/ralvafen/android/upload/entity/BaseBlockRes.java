package com.ralvafen.android.upload.entity;

/**
 * Answer to one uploaded block of a recording; biz holds the mediaId the server gave the
 * recording.
 */
public class BaseBlockRes {
    private String code;
    private String desc;
    private Biz biz;

    public static class Biz {
        private String mediaId;
    }
}
