package com.ralvafen.android.entity.response;

/**
 * A photo of a transcript: imageId, thumbnail and path on the server, its time in the recording
 * (ms) and its size. localPath and imageBit are the local file and its bitmap before upload.
 */
public class RspImage {
    private String imageId;
    private String thumbnail;
    private String path;
    private long time;
    private int w;
    private int h;
    private String localPath;
    private String imageBit;

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setImageBit(String imageBit) {
        this.imageBit = imageBit;
    }
}
