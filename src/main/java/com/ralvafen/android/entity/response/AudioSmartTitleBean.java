/*
 * Holds the smart title for one media item: its id, the title text and a status string. Status is
 * a plain String, so callers compare text values.
 */
package com.ralvafen.android.entity.response;

import java.io.Serializable;

public class AudioSmartTitleBean implements Serializable {
    private String mediaId;
    private String smartTitleContent;
    private String smartTitleStatus;

    public String getMediaId() {
        return mediaId;
    }

    public String getSmartTitleContent() {
        return smartTitleContent;
    }

    public String getSmartTitleStatus() {
        return smartTitleStatus;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setSmartTitleContent(String smartTitleContent) {
        this.smartTitleContent = smartTitleContent;
    }

    public void setSmartTitleStatus(String smartTitleStatus) {
        this.smartTitleStatus = smartTitleStatus;
    }
}
