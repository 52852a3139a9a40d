/*
 * Pairs the id of the media to rename with its new name; fields left unset stay null.
 */
package com.ralvafen.android.entity.request;

/**
 * Request body: renames a cloud media.
 */
public class ModifyNameReq {
    private String mediaId;
    private String modifiedMediaName;

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setModifiedMediaName(String modifiedMediaName) {
        this.modifiedMediaName = modifiedMediaName;
    }
}
