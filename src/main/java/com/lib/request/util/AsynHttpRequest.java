/*
 * Provides a Handler bound to the main looper so that a Runnable carried in a message runs on the
 * main thread.
 */
package com.lib.request.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class AsynHttpRequest {

    private AsynHttpRequest(){

    }

    public static class InternalHandler extends Handler{
        public InternalHandler(){
            super(Looper.getMainLooper());
        }
        @Override
        public final void handleMessage(Message message) {
            // The cast happens before the check, so obj must hold a Runnable, and any message
            // whose what is not 1 is dropped.
            Runnable runnable = (Runnable) message.obj;
            if (message.what  == 1){
                runnable.run();
            }
        }
    }
}
