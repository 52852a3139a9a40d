package app.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared pool for background work (copies, uploads, file saves).
 */
public class ThreadPools {
    public static final ExecutorService executor = Executors.newCachedThreadPool();
}
