package dispatch;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shares one cached thread pool: every instance's executor field refers to the same static pool,
 * created when the class loads.
 */
public final class ExecutorHolder {

    private static final ExecutorService threadPool = Executors.newCachedThreadPool();

    ExecutorService executor = threadPool;

    ExecutorHolder() {
    }

}
