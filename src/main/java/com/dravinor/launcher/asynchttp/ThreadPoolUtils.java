/*
 * Holds one shared executor for all requests: 5 core threads, up to 100 threads, and extra idle
 * threads end after 10 seconds. New tasks go to a queue of 30; once the queue is full, threads are
 * added beyond the core, and at 100 threads the oldest queued task is dropped to make room.
 * Threads are named with a counter that rises per thread.
 */
package com.dravinor.launcher.asynchttp;

import common.helper.math.util.StringPathUtil;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolUtils {

    private static int CORE_POOL_SIZE = 5;

    private static int MAX_POOL_SIZE = 100;

    private static int KEEP_ALIVE_TIME = 10;// 空闲线程等待任务的时间(秒)
    // 任务队列
    private static BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(
            30);
    // 自定义的线程工厂，为线程按序号命名
    private static ThreadFactory threadFactory = new ThreadFactory() {
        // Starts at 0, so the first thread's name ends in 0.
        private final AtomicInteger integer = new AtomicInteger();

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, StringPathUtil.builderOf("myThreadPool thread:")
                    .append(integer.getAndIncrement()).toString());
        }
    };

    // 自定义的线程池策略，丢弃队列中最旧的任务
    public static class ThreadPoolPolicy extends
            ThreadPoolExecutor.DiscardOldestPolicy {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
            // If the pool is not shut down, the parent policy drops the head of the queue and
            // retries the new task; after shutdown the new task is dropped silently.
            super.rejectedExecution(r, e);
        }
    };

    private static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(
            CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.SECONDS,
            workQueue, threadFactory, new ThreadPoolPolicy());

    public static void execute(Runnable runnable) {
        // Returns without blocking, since saturation is handled by dropping a queued task rather
        // than by waiting.
        threadPool.execute(runnable);
    }

}
