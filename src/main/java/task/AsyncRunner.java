/*
 * Runs one Runnable on TaskExecutor, then posts a follow-up to the main looper.
 */
package task;

import android.os.Handler;
import android.os.Looper;

import app.net.TaskExecutor;

/** Runs work off the main thread, then a follow-up on it. */
public final class AsyncRunner {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void runAsync(Runnable background, Runnable thenOnMain) {
        TaskExecutor.execute(() -> {
            background.run();
            // Posted only after background returns normally; if it throws, thenOnMain never runs.
            sMainHandler.post(thenOnMain);
        });
    }
}
