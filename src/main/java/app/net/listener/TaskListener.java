/*
 * Callbacks for a task's start, cancel, integer progress, success and error code.
 */
package app.net.listener;

public interface TaskListener {
     void onStart();
     void onCancel();
     void onProgress(int i);
     void onSuccess();
     void onErrorCode(int code);
}
