/*
 * Serializable record of a media item's file id, width, height and time offset, writable only
 * through setters; the file id setter takes an image id.
 */
package app.audio.detail;

import java.io.Serializable;

public class MediaInfo2 implements Serializable {
    private long height;
    private String fileId;
    private long timeOffset;
    private long width;

    public void setFileId(String imageId) {
        this.fileId = imageId;
    }

    public void setHeight(long height) {
        this.height = height;
    }

    public void setTimeOffset(long timeOffset) {
        this.timeOffset = timeOffset;
    }

    public void setWidth(long width) {
        this.width = width;
    }
}
