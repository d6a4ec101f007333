/*
 * Queues Runnables on one shared background thread, so submitted tasks run one at a time in
 * submission order.
 */
package tasks;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs background work, such as reading and writing the drawer's pin list, off the main thread.
 */
public final class Executor {
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

    public static void execute(Runnable runnable) {
        sExecutor.execute(runnable);
    }
}
