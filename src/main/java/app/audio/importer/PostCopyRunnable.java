/*
 * Delivers the deferred success callback and the completion analytics event for the consumer's
 * task once the handler runs it.
 */
package app.audio.importer;

public class PostCopyRunnable implements Runnable {
    public final CopyResultConsumer consumer;

    public PostCopyRunnable(CopyResultConsumer consumer) {
        super();
        this.consumer = consumer;
    }

    @Override
    public void run() {
    	if (consumer.importer.listener != null) {
    		consumer.importer.listener.onFileCopied(consumer.task);
    	}
        consumer.importer.reportImportResult(consumer.task.getFromType(), 1, "", consumer.task.getRemarkName() + consumer.task.getFormatStr());
    }
}
