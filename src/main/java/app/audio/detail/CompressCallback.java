/*
 * Receives the result of an asynchronous PhotoCompressor job for one queued image and moves it
 * onto the UI thread. Success becomes a CompressSuccessRunnable carrying the reported width and
 * height, and failure becomes a CompressFailRunnable. Neither is posted while the manager's
 * activity is null, finishing or destroyed.
 */
package app.audio.detail;

import app.util2.PhotoCompressor;

import com.ralvafen.android.entity.response.RspImage;

public class CompressCallback implements PhotoCompressor.CompressCallback {

    public final RspImage rspImage;
    public final String compressFileName;
    public final ImageSyncManager manager;

    /**
     * compressFileName is the path the compressor writes to; the success runnable later stores it
     * as the image's local path.
     */
    public CompressCallback(ImageSyncManager imageSyncManager, RspImage rspImage, String compressFileName) {
        this.manager = imageSyncManager;
        this.rspImage = rspImage;
        this.compressFileName = compressFileName;
    }

    @Override
    public void onSuccess(int width, int height) {
        if (ImageSyncManager.getActivity(manager) != null
                && !ImageSyncManager.getActivity(manager).isFinishing()
                && !ImageSyncManager.getActivity(manager).isDestroyed()) {
            ImageSyncManager.getActivity(manager).runOnUiThread(new CompressSuccessRunnable(this, width, height));
        }
    }

    @Override
    public void onError() {
        if (ImageSyncManager.getActivity(manager) != null
                && !ImageSyncManager.getActivity(manager).isFinishing()
                && !ImageSyncManager.getActivity(manager).isDestroyed()) {
            ImageSyncManager.getActivity(manager).runOnUiThread(new CompressFailRunnable(this));
        }
    }
}
