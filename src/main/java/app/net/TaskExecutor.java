/*
 * Runs background tasks on one static thread pool shared by all callers. The pool keeps 5 core
 * threads and queues up to 300 waiting tasks. It adds threads, up to 50, only while the queue is
 * full. When all 50 are busy and the queue is full, the oldest queued task is dropped and the new
 * one is retried.
 */
package app.net;

import androidx.annotation.NonNull;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class TaskExecutor {
  private static final ThreadPoolExecutor executor;
  static {
    final int CAPACITY = 300;
    final int CORE_POOL_SIZE = 5;
    final int MAX_POOL_SIZE = 50;
    // Threads beyond the core five end after 5 idle seconds.
    final int KEEP_ALIVE_TIME = 5;
    ArrayBlockingQueue<Runnable> taskQueue = new ArrayBlockingQueue<>(CAPACITY);
    ThreadFactory factory =
        new ThreadFactory() {
          private final AtomicInteger threadNumber = new AtomicInteger();

          @Override
          public Thread newThread(Runnable r) {
            // Threads are numbered from 0, so the first is "L-Pools-0".
            Thread thread = new Thread(r, "L-Pools-" + threadNumber.getAndIncrement());

            String name = thread.getName();
            return thread;
          }
        };
    executor =
        new ThreadPoolExecutor(
            CORE_POOL_SIZE,
            MAX_POOL_SIZE,
            KEEP_ALIVE_TIME,
            TimeUnit.SECONDS,
            taskQueue,
            factory,
            new DiscardOldestRejectionPolicy());
  }

  public static void execute(@NonNull Runnable task) {
    // Never blocks the caller, and a full pool never throws here; an older waiting task is
    // discarded instead.
    executor.execute(task);
  }

  static final class DiscardOldestRejectionPolicy extends ThreadPoolExecutor.DiscardOldestPolicy {
    @Override
    public final void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
      super.rejectedExecution(r, e);
    }
  }
}
