/*
 * One process-wide pool of three daemon threads, all named ThreadManager, runs background tasks;
 * further tasks wait in the pool's queue.
 */
package com.ixneren.imageSlected;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background threads of the picker (media scans, image work).
 */
public class ThreadManager {

    private static final ThreadManager instance = new ThreadManager();

    private final ExecutorService executor = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "ThreadManager");
        // Daemon threads do not keep the JVM alive on their own.
        t.setDaemon(true);
        return t;
    });

    public static ThreadManager getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
