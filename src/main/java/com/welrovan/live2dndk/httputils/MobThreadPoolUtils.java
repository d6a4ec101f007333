/*
 * Holds a thread pool separate from ThreadPoolUtils, and mobRequestGet submits to it. Five core
 * threads run first, then up to 20 tasks wait in the queue. Only when the queue is full does the
 * pool add threads, up to 100. Extra threads stop after 5 idle seconds, and tasks arriving beyond
 * that go to ThreadPoolUtils.ThreadPoolPolicy.
 */
package com.welrovan.live2dndk.httputils;

import com.dravinor.launcher.asynchttp.ThreadPoolUtils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class MobThreadPoolUtils {
    private MobThreadPoolUtils() {
    }

    private static int CORE_POOL_SIZE = 5;

    private static int MAX_POOL_SIZE = 100;

    private static int KEEP_ALIVE_TIME = 5;

    private static BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(20);

    private static ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger integer = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            // Threads are numbered from 0 in creation order, for example "MobThreadPool thread:0",
            // which tells them apart in thread dumps.
            return new Thread(r, "MobThreadPool thread:" + integer.getAndIncrement());
        }
    };

    private static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME,
            TimeUnit.SECONDS, workQueue, threadFactory, new ThreadPoolUtils.ThreadPoolPolicy());

    public static void execute(Runnable r) {
        threadPool.execute(r);
    }
}
