package app.thread;

/**
 * A thread that runs doWork while running is true; stopThread clears it and wakes the thread.
 */
public abstract class LoopThread extends Thread {
    public volatile boolean running = true;

    public abstract void doWork();

    @Override
    public void run() {
        while (running) {
            doWork();
        }
    }

    /**
     * Waits up to timeoutMs for the thread to end; 0 does not wait.
     */
    public void stopThread(int timeoutMs) {
        running = false;
        interrupt();
        if (timeoutMs > 0 && Thread.currentThread() != this) {
            try {
                join(timeoutMs);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
