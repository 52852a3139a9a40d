package com.ralvafen.android.entity.request;

/**
 * The server's state of an order's upload: uploadStatus 1 means its audio is not complete yet.
 */
public class MediaInfoRes {
    private int uploadStatus;

    public int getUploadStatus() {
        return uploadStatus;
    }
}
