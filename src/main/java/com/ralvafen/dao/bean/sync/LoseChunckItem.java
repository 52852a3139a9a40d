package com.ralvafen.dao.bean.sync;

/**
 * A chunk of a recording's upload that did not reach the server: the recording's fileId and the
 * chunk's index, so the upload can send it again.
 */
public class LoseChunckItem {

    private Long id;

    private String fileId;

    private int chunkIndex;

    public LoseChunckItem() {
    }

    public LoseChunckItem(Long id, String fileId, int chunkIndex) {
        this.id = id;
        this.fileId = fileId;
        this.chunkIndex = chunkIndex;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public int getChunkIndex() {
        return chunkIndex;
    }

    public void setChunkIndex(int chunkIndex) {
        this.chunkIndex = chunkIndex;
    }
}
