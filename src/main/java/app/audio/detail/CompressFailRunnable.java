package app.audio.detail;

/**
 * 图片压缩失败后处理
 */
public class CompressFailRunnable implements Runnable {

    public final CompressCallback compressCallback;

    public CompressFailRunnable(CompressCallback compressCallback) {
        this.compressCallback = compressCallback;
    }

    /**
     * A failed compression drops its image rather than retrying it. onImageSelected is
     * notified, and the queue resumes after 300 ms.
     */
    @Override
    public void run() {
        if (ImageSyncManager.getSyncCallback(compressCallback.manager) != null) {
            ImageSyncManager.getSyncCallback(compressCallback.manager).onImageSelected(compressCallback.rspImage);
        }
        if (ImageSyncManager.getQueue(compressCallback.manager) != null){
            ImageSyncManager.getQueue(compressCallback.manager).remove(compressCallback.rspImage);
        }
        ImageSyncManager.setUploading(compressCallback.manager, false);
        ImageSyncManager.continueUpload(compressCallback.manager);
    }
}
