/*
 * Carries an audio id and its file source as two plain serializable string fields.
 */
package com.ralvafen.android.entity.request;

import java.io.Serializable;

public class SmartRefreshBean implements Serializable {
    private String audioId;
    //文件来源
    private String fileSource;

    public String getAudioId() {
        return audioId;
    }

    public String getFileSource() {
        return fileSource;
    }

    public void setAudioId(String audioId) {
        this.audioId = audioId;
    }

    public void setFileSource(String fileSource) {
        this.fileSource = fileSource;
    }
}
