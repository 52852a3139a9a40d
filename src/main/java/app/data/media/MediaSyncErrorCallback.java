/*
 * Handles a failed media list request: clears the manager's requesting flag, sets refreshPending
 * so a fetch during InitNet retries as non-dispatching, and answers the listener with onSelectAll.
 */
package app.data.media;

import app.audio.detail.NetworkErrorHandler;

/**
 * 媒体同步错误回调
 */
public class MediaSyncErrorCallback extends NetworkErrorHandler {

    private final MediaListManager mediaListManager;

    public MediaSyncErrorCallback(MediaListManager manager) {
        mediaListManager = manager;
    }

    @Override
    public void onLoadFailed() {
        mediaListManager.requesting = false;
        mediaListManager.refreshPending = true;
        if (mediaListManager.listener != null) {
            mediaListManager.listener.onSelectAll();
        }
    }
}
