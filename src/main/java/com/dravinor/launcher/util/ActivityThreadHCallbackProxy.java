/*
 * Hooks the main thread's internal message handler through reflection so that, for a fixed set of
 * message codes, the platform's pending-work finisher collection is emptied before the message
 * goes on to whatever callback was installed before. tryHookActityThreadH does the install and
 * must be called once for anything here to take effect. QuenedWorkProxy finds that collection on
 * first use, picking the field by SDK level, and caches it, or a failure flag, in static fields.
 * handleMessage always returns false, so the handler's own handleMessage still runs for every
 * message.
 */
package com.dravinor.launcher.util;

import android.os.Build;
import android.os.Handler;
import android.os.Message;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.AbstractCollection;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedQueue;

 public final class ActivityThreadHCallbackProxy implements Handler.Callback {

    /**
     * Callback that sat on the handler before hooking; null when there was none, in which case
     * only the clearing step runs.
     */
    private Handler.Callback mRawCallback;

    /**
     * Replaces the handler's mCallback with a proxy wrapping the old value; calling it twice wraps
     * a proxy in a proxy, so clearing would run twice per message.
     */
    public static void tryHookActityThreadH() {
        try {
            Class<?> cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            // currentActivityThread is static, so Method.invoke ignores the receiver argument
            // passed here.
            Object invoke = declaredMethod.invoke(cls);
            if (invoke != null) {
                Field declaredField = invoke.getClass().getDeclaredField("mH");
                declaredField.setAccessible(true);
                Handler handler = (Handler) declaredField.get(invoke);
                if (handler != null) {
                    Class<?> cls2 = Class.forName("android.os.Handler");
                    Field declaredField2 = cls2.getDeclaredField("mCallback");
                    declaredField2.setAccessible(true);
                    declaredField2.setAccessible(true);
                    // The old callback is read before the field is overwritten, so it survives as
                    // mRawCallback.
                    declaredField2.set(handler, new ActivityThreadHCallbackProxy((Handler.Callback) declaredField2.get(handler)));
                }
            }
        } catch (Exception e) {
            // Any reflective failure lands here and leaves the handler exactly as it was.
            e.getLocalizedMessage();
        }

    }

    @Override
    public boolean handleMessage(Message message) {
        // Only the listed codes trigger clearing; every other code passes straight through to the
        // wrapped callback.
        switch (message.what) {
            case 101:
            case 102:
            case 103:
            case 104:
            case 115:
            case 116:
            case 137:
            case 159:
                QuenedWorkProxy.cleanAll();
                break;
            default:
                break;
        }
        if (mRawCallback != null) {
            mRawCallback.handleMessage(message);
        }
        // The wrapped callback's return value is ignored; returning false makes
        // Handler.dispatchMessage go on to Handler.handleMessage.
        return false;
    }

    /**
     * Private, so instances come only from tryHookActityThreadH.
     */
    private ActivityThreadHCallbackProxy(Handler.Callback callback) {
        mRawCallback = callback;
    }
    
    // Inner Class
    public final static class QuenedWorkProxy {


        /**
         * Shared, mutable reference to the platform's static collection, set once by the first
         * successful lookup.
         */
        public static AbstractCollection sPendingWorkFinishers = null;
        /**
         * Set to false after the first failed lookup so reflection is not retried on every later
         * message.
         */
        private static boolean sSupportHook = true;

        public static void cleanAll() {

            if (sPendingWorkFinishers == null && sSupportHook) {
                try {
                    // From SDK 26 the field is sFinishers, read as a LinkedList; before that
                    // sPendingWorkFinishers, read as a ConcurrentLinkedQueue; a ClassCastException
                    // is caught like any other failure.
                    if (Build.VERSION.SDK_INT >= 26) {
                        Class<?> aClass = Class.forName("android.app.QueuedWork");
                        Field sFinishersField = aClass.getDeclaredField("sFinishers");
                        sFinishersField.setAccessible(true);
                        sPendingWorkFinishers = (LinkedList) sFinishersField.get(aClass);
                    } else {
                        Class<?> aClass = Class.forName("android.app.QueuedWork");
                        Field sFinishersField = aClass.getDeclaredField("sPendingWorkFinishers");
                        sFinishersField.setAccessible(true);
                        sPendingWorkFinishers = (ConcurrentLinkedQueue) sFinishersField.get(aClass);
                    }
                } catch (Exception e) {
                    sSupportHook = false;
                }
            }
            if (sPendingWorkFinishers != null) {
                sPendingWorkFinishers.size();
                // Empties the shared collection in place; the size() result above is discarded.
                sPendingWorkFinishers.clear();
            }
        }
    }
}
