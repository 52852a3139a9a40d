package com.app.core.transfer.upload.task;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Collects audio chunks from the recorder and sends them in order from its own thread (run), in
 * batches of at least batchSize bytes; stop lets it send what is left and end.
 */
public abstract class Uploader implements Runnable {

    public final LinkedBlockingQueue<byte[]> chunks = new LinkedBlockingQueue<>();
    public volatile boolean running = false;
    public volatile int sampleRate;
    public int batchSize = 16 * 1024;

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }

    public void onAudioData(byte[] data, int len, List<Integer> timeSequence, int sampleRate) {
        if (!running || data == null || len <= 0) {
            return;
        }
        this.sampleRate = sampleRate;
        byte[] copy = new byte[len];
        System.arraycopy(data, 0, copy, 0, len);
        chunks.offer(copy);
    }

    @Override
    public void run() {
        ByteArrayOutputStream batch = new ByteArrayOutputStream();
        try {
            while (running || !chunks.isEmpty()) {
                byte[] chunk = chunks.poll(200, TimeUnit.MILLISECONDS);
                if (chunk != null) {
                    batch.write(chunk, 0, chunk.length);
                }
                if (batch.size() >= batchSize || (!running && chunks.isEmpty() && batch.size() > 0)) {
                    send(batch.toByteArray());
                    batch.reset();
                }
            }
            if (batch.size() > 0) {
                send(batch.toByteArray());
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Sends one batch; called on the uploader's thread.
     */
    public abstract void send(byte[] batch);
}
