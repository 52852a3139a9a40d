/*
 * Finishes the compression step on the UI thread. The image is flagged with setImageBit("1"), its
 * local path is switched to the compressed file, and its width and height are filled in. It is
 * then passed on to upload or to a path request. The runnable holds only what CompressCallback
 * handed over, and it reads and changes the shared queue and flag through ImageSyncManager's
 * static helpers.
 */
package app.audio.detail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

/**
 * 图片压缩成功后处理
 */
public class CompressSuccessRunnable implements Runnable {

    public final CompressCallback compressCallback;
    public final int width;
    public final int height;

    public CompressSuccessRunnable(CompressCallback compressCallback, int width, int height) {
        this.compressCallback = compressCallback;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        compressCallback.rspImage.setImageBit("1");
        compressCallback.rspImage.setLocalPath(compressCallback.compressFileName);
        // The compressor may report 0 for either side. The written file is then decoded instead,
        // and a failed decode drops its image just as startUpload does.
        if (width == 0 || height == 0) {
            try {
                // decodeFile returns null when it cannot read the file, so getWidth throws into
                // the catch; for example, a report of 0 x 1200 with an unreadable file ends there.
                Bitmap bitmap = BitmapFactory.decodeFile(compressCallback.compressFileName);
                compressCallback.rspImage.setW(bitmap.getWidth());
                compressCallback.rspImage.setH(bitmap.getHeight());
            } catch (Exception e) {
                if (ImageSyncManager.getSyncCallback(compressCallback.manager) != null) {
                    ImageSyncManager.getSyncCallback(compressCallback.manager).onImageSelected(compressCallback.rspImage);
                }
                if (ImageSyncManager.getQueue(compressCallback.manager) != null) {
                    ImageSyncManager.getQueue(compressCallback.manager).remove(compressCallback.rspImage);
                }
                ImageSyncManager.setUploading(compressCallback.manager, false);
                ImageSyncManager.continueUpload(compressCallback.manager);
                return;
            }
        } else {
            // Example: onSuccess(1080, 1920) stores W=1080 and H=1920 without decoding anything.
            compressCallback.rspImage.setW(width);
            compressCallback.rspImage.setH(height);
        }
        // Same choice as in startUpload: upload when there is no image id, otherwise only request
        // the paths.
        if (TextUtils.isEmpty(compressCallback.rspImage.getImageId())) {
            ImageSyncManager.uploadImageFor(compressCallback.manager, compressCallback.rspImage);
        } else {
            ImageSyncManager.requestImagePathFor(compressCallback.manager, compressCallback.rspImage);
        }
    }
}
