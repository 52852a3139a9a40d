/*
 * Handles each copy result on the main thread. On success it moves the task from pendingTasks to
 * finishedTasks, reports completion, 800 ms later through the handler when the copy ended within
 * its first 800 ms, and starts the next file. On failure it cancels the batch.
 */
package app.audio.importer;

import com.ralvafen.base.utils.log.DebugLog;

import io.reactivex.functions.Consumer;

public class CopyResultConsumer implements Consumer<CopyFileBean> {

    public final AudioImporter importer;
    public final CopyFileBean task;

    public CopyResultConsumer(AudioImporter importer, CopyFileBean task) {
        super();
        this.importer = importer;
        this.task = task;
    }

    @Override
    public void accept(CopyFileBean copy) throws Exception {
        // Cleared first so that startNext below can start the next copy.
        importer.running = false;
        if (task.isCopyResult()) {
            importer.finishedTasks.add(task);
            importer.pendingTasks.remove(task);
            DebugLog.d("AudioImport","\u590d\u5236\u7ed3\u675f\u5224\u65ad\u662f\u5426\u9700\u8981\u5ef6\u65f6----"+importer.delayCompletion);
            if (importer.delayCompletion && importer.handler != null) {
                importer.handler.postDelayed(new PostCopyRunnable(this), 800);
            } else {
                if (importer.listener != null) {
                    importer.listener.onFileCopied(task);
                }
                importer.reportImportResult(task.getFromType(), 1, "", task.getRemarkName() + task.getFormatStr());
            }
            importer.startNext();
        } else {//复制失败
            importer.cancel();
        }
    }

}
