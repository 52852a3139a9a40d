/*
 * Moves audio chunks from a producer to a DataWriter on a separate worker thread. A caller's
 * enqueue copies each chunk into a reused or new array and adds it to an unbounded blocking queue.
 * The doWork loop takes each array, hands it to the listener and returns it to a small shared
 * pool. The pool is locked because enqueue and the worker loop touch it from different threads.
 */
package app.reader.page;

import com.ralvafen.base.utils.log.DebugLog;

import app.thread.LoopThread;

import java.util.LinkedList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Sends queued audio data to a DataWriter.
 */
public class AudioRecorderThread extends LoopThread {
    public interface DataWriter {
        int write(byte[] data);
    }

    public DataWriter listener;
    public int counter = 0;

    public LinkedBlockingQueue<byte[]> audioQueue;

    // cache buff object, any can just use.
    public LinkedList<byte[]> bufferPool;

    public AudioRecorderThread() {
        audioQueue = new LinkedBlockingQueue<>();
        bufferPool = new LinkedList<>();
    }


    /**
     * set send audio data listener.
     */
    public void setListener(DataWriter l) {
        this.listener = l;
    }

    /**
     * add data to the queue.
     *
     * @param data   audio data
     * @param length data length.
     * @return add ret.
     */
    public boolean enqueue(byte[] data, int length) {
        // Reuses a pooled array only when its size matches exactly; a 640-byte pooled array with
        // length 320 is dropped and a fresh 320-byte array is made.
        boolean ret;
        byte[] buff = pollBuffer();
        if(buff == null || buff.length != length) {
            buff = new byte[length];
            DebugLog.i("RecorderDataThread", "new buff length " + length);
        }

        // Only the first length bytes are copied, so data must hold at least length bytes or
        // arraycopy throws.
        System.arraycopy(data, 0, buff, 0, length);

        // Caps the backlog: with more than 1000 chunks waiting, this chunk is refused and false is
        // returned.
        if (audioQueue.size() > 1000) {
            DebugLog.e("RecorderDataThread", "mQueueAudioData size large.");
            return false;
        } else {
            ret = audioQueue.add(buff);
        }
        return ret;
    }


    @Override
    public void doWork() {
        this.setPriority(Thread.MAX_PRIORITY - 1);

        while (running) {
            byte[] data = null;
            try {
                // Blocks until a chunk arrives; an interrupt leaves data null, so the loop just
                // checks running again.
                data = audioQueue.take();
            } catch (InterruptedException e) {
                DebugLog.e("RecorderDataThread", "InterruptedException");
            }

            if (data != null) {
                writeData(data);
                // Returns the array to the pool only after the listener has finished with it.
                recycleBuffer(data);
            }
        }
    }

    public final byte[] pollBuffer() {
        synchronized (bufferPool) {
            if(bufferPool.size() > 0) {
                // push adds at the front and this removes from the back, so the earliest recycled
                // array is reused first.
                return bufferPool.removeLast();
            }
            return null;
        }
    }

    public final void recycleBuffer(byte[] buffer) {
        synchronized (bufferPool) {
            // Keeps at most five spare arrays; a sixth recycled array is left to the garbage
            // collector.
            if(bufferPool.size() < 5) {
                bufferPool.push(buffer);
            }
        }
    }


    public final void writeData(byte[] data) {
        if (data == null || listener == null) {
            DebugLog.i("RecorderDataThread", "writeData.null");
            return;
        }
        listener.write(data);

    }
}
