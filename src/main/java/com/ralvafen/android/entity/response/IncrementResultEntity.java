package com.ralvafen.android.entity.response;

/**
 * The transcript's versions after an edit was applied.
 */
public class IncrementResultEntity {
    private long textVersion;
    private Long transVersion;

    public long getTextVersion() {
        return textVersion;
    }

    public Long getTransVersion() {
        return transVersion;
    }
}
