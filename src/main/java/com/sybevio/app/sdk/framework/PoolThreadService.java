package com.sybevio.app.sdk.framework;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs the SDK's background work off the UI thread: main tasks one after another on one thread
 * (init, login check, order creation), idle tasks each at once on a pool (requests, reports, host
 * checks). Tasks post their results to the UI thread themselves.
 */
public class PoolThreadService {

    private static PoolThreadService instance;

    private final ExecutorService mainExecutor = Executors.newSingleThreadExecutor(daemon("pool-main"));
    private final ExecutorService idleExecutor = Executors.newCachedThreadPool(daemon("pool-idle"));

    private PoolThreadService() {
    }

    public static synchronized PoolThreadService getInstance() {
        if (instance == null) {
            instance = new PoolThreadService();
        }
        return instance;
    }

    private static ThreadFactory daemon(final String name) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name);
                t.setDaemon(true);
                return t;
            }
        };
    }

    public void addMainTask(Runnable task) {
        mainExecutor.execute(task);
    }

    public void addIdleTask(Runnable task) {
        idleExecutor.execute(task);
    }

    /** Lets the queued tasks finish and takes no new ones; the next getInstance starts afresh. */
    public void destroy() {
        synchronized (PoolThreadService.class) {
            if (instance == this) {
                instance = null;
            }
        }
        mainExecutor.shutdown();
        idleExecutor.shutdown();
    }
}
