package com.ralvafen.android.entity;

/**
 * Answer of an image upload: code "000000" and, in biz, the server's file id and the image's
 * thumbnail and original URLs.
 */
public class UploadImageEntity {
    private String code;
    private String desc;
    private Biz biz;

    public String getCode() {
        return code;
    }

    public Biz getBiz() {
        return biz;
    }

    public static class Biz {
        private String fileId;
        private String thumbnailUrl;
        private String originUrl;

        public String getFileId() {
            return fileId;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        public String getOriginUrl() {
            return originUrl;
        }
    }
}
