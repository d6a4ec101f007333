/*
 * Entry points that submit network or other work to TaskExecutor and report completion through a
 * ResultCallback.
 */
package app.net;

import android.os.Bundle;

public final class HttpTasks {

    public static void fetch(String url, Bundle bundle, ResultCallback callback) {
        TaskExecutor.execute(new HttpGetTask(url,bundle,callback));
    }


    public static  void runThen(final Runnable task, final ResultCallback callback)
    {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // If the task throws, the callback is skipped. On success the callback gets an
                // empty string, not a result.
                task.run();
                if(callback!=null)
                {
                    callback.back("");
                }
            }
        });
    }
}
