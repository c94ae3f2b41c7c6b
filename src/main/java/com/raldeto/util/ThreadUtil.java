/*
 * Thread-pool factory for the downloads.
 */
package com.raldeto.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadUtil
{
    /** A fixed pool of n daemon threads for the resource downloads. */
    public static ExecutorService buildDownloadBatchThreadPool(int n)
    {
        // Numbers the threads per pool: download-batch-1, download-batch-2 and so on.
        final AtomicInteger count = new AtomicInteger();
        return Executors.newFixedThreadPool(n, r ->
        {
            Thread thread = new Thread(r, "download-batch-" + count.incrementAndGet());
            // Daemon threads don't hold off JVM exit.
            thread.setDaemon(true);
            return thread;
        });
    }
}
