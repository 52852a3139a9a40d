/*
 * Listener for a download's start, progress, success, cancellation and coded failure.
 */
package download;

public interface DownloadCallback<T> {
        void onStart();

        void onProgress(int progress, int max);

        void onSuccess(T successData);

        void onCancel();

        void onFailure(int errorCode, String errorMsg);
    }
