package com.ralvafen.android.entity.request;

/**
 * Request body: an edit of a transcript as patches against textVersion; transVersion is null without a translation.
 */
public class IncrementReqEntity {
    private String mediaId;
    private long textVersion;
    private Long transVersion;
    private String textMD5;
    private String patchesText;

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setTextVersion(long textVersion) {
        this.textVersion = textVersion;
    }

    public void setTransVersion(Long transVersion) {
        this.transVersion = transVersion;
    }

    public void setTextMD5(String textMD5) {
        this.textMD5 = textMD5;
    }

    public void setPatchesText(String patchesText) {
        this.patchesText = patchesText;
    }
}
