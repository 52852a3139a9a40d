/*
 * Serializable transcript payload exposing only its result text and its text version through
 * getters.
 */
package app.audio.detail;

import java.io.Serializable;

public class TranscriptInfo implements Serializable {
    private int type;
    private long textVersion;
    private String result;
    private long saveTime;
    private String transcriptResult;

    public String getResult() {
        return result;
    }

    public long getTextVersion() {
        return textVersion;
    }
}
