/*
 * Starts GET requests and arbitrary tasks on background thread pools, and provides a main-looper
 * handler for posting work back. doAsynRequestGet and mobRequestGet both wrap the request in a
 * GetRunnable and differ only in the pool that runs it. The callback therefore runs on that worker
 * thread. The handler runs any Runnable sent to it as a MESSAGE_POST_RESULT message.
 */
package com.welrovan.live2dndk.httputils;

import com.dravinor.launcher.asynchttp.ThreadPoolUtils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class AsynHttpRequest {

    /**
     * The what-code that InternalHandler acts on; the message obj must be the Runnable to run.
     */
    public static final int MESSAGE_POST_RESULT = 0x1;

    /**
     * 默认的超时时间
     */
    public static final int REQUEST_TIMEOUT = 12 * 1000;

    /**
     * SO 超时
     */
    public static final int SO_TIMEOUT = 10 * 1000;
    public final static String ENC = "UTF-8";

    static String tag = "AsynHttpRequest";

    static final int POST = 1;

    static final int GET = 2;

    private static Handler sHandler;

    public static void doAsynRequestGet(String active, Bundle params, ObserverCallBack callBack) {

        GetRunnable runnable = new GetRunnable(active, params, callBack);
        ThreadPoolUtils.execute(runnable);

    }

    public static void mobRequestGet(String active, Bundle params, ObserverCallBack callBack) {
        GetRunnable runnable = new GetRunnable(active, params, callBack);
        MobThreadPoolUtils.execute(runnable);
    }

    /**
     * 所有异步请求的默认Handler
     */
    public static Handler getHandler() {
        if(sHandler == null) {
            sHandler = new InternalHandler();
        }

        return sHandler;
    }

    private static class InternalHandler extends Handler {
        public InternalHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // obj is cast before the what-code is checked, so any message sent here must carry a
            // Runnable or null in obj.
            Runnable r = (Runnable) msg.obj;
            switch (msg.what) {
                case MESSAGE_POST_RESULT:
                    r.run();
                    break;
            }

        }
    }

    public static void doRunnableAsyncTask(final Runnable runnable, final ObserverCallBack callBack) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // The callback gets an empty string and status 0 on the pool thread after the task
                // returns. If the task throws, the callback is skipped.
                runnable.run();
                if (callBack != null) {
                    callBack.back("", 0);
                }
            }
        });
    }
}
