package com.ralvafen.android.entity;

/**
 * Request body: shares part of a transcript; transcriptResult is the JSON of the shared part.
 */
public class RequestShareParagraphResult {
    private String mediaId;
    private String transcriptResult;

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setTranscriptResult(String transcriptResult) {
        this.transcriptResult = transcriptResult;
    }
}
