package app.core.android.upload;

import android.os.Handler;
import android.os.Looper;

import app.upload.callback.BlockUploadCallback;

import com.ralvafen.android.upload.entity.BaseBlockRes;
import com.ralvafen.dao.bean.MediaInfo;

/**
 * Runs one audio upload. The result reaches the callback on the main thread, at most once, and
 * never after cancel.
 */
public abstract class BlockUploader {

    public BlockUploadCallback callback;
    public volatile boolean cancelled = false;
    /**
     * The reason passed to cancel; 0 means the manager dropped the task.
     */
    public int cancelReason = -1;
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public void setCallback(BlockUploadCallback callback) {
        this.callback = callback;
    }

    public abstract void start();

    public void cancel(int reason) {
        cancelReason = reason;
        cancelled = true;
    }

    /**
     * Status codes: "000000" audio uploaded, "000001" audio already on the server (pictures next),
     * "999998" local file missing, any other code a failure.
     */
    public final void report(String status, BaseBlockRes res, MediaInfo media) {
        mainHandler.post(() -> {
            if (!cancelled && callback != null) {
                callback.onBlockUploaded(status, res, media);
            }
        });
    }
}
