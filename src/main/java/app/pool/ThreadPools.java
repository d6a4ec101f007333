/*
 * Runs ApplyWallpaperTask instances on one shared pool, created once when the class is loaded.
 */
package app.pool;

import androidx.annotation.NonNull;

import app.preview.ApplyWallpaperTask;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadPools {

    private static final ThreadPoolExecutor executor;

    static {
        ArrayBlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<>(300);
        ThreadFactory threadFactory = new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger();

            @Override
            public final Thread newThread(Runnable r) {
                // Names threads L-Pools-0, L-Pools-1 and so on, using a counter shared by every
                // thread the pool creates.
                Thread thread = new Thread(
                        r, "L-Pools-" + mCount.getAndIncrement());
                thread.getName();
                return thread;
            }
        };
        // Keeps 5 core threads. Because the queue holds 300 tasks, extra threads up to 50 start
        // only once the queue is full, and they end after 5 idle seconds. When 50 threads are busy
        // and 300 tasks wait, the oldest queued task is dropped and the new one is retried.
        executor = new ThreadPoolExecutor(
                5, 50, 5L, TimeUnit.SECONDS, workQueue, threadFactory, new DiscardOldest());
    }

    public static void execute(@NonNull ApplyWallpaperTask task) {
        executor.execute(task);
    }

    final static class DiscardOldest extends ThreadPoolExecutor.DiscardOldestPolicy {

        @Override
        public final void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
            super.rejectedExecution(r, e);
        }
    }
}
