/*
 * Builds toasts and, on API 24 and 25 only, reaches into the toast's private mTN object by
 * reflection. There it replaces the mHandler field with a SafeHandler that forwards each message
 * to the original handler and swallows WindowManager.BadTokenException. makeToast hooks the toast
 * before returning it, so the toast is shown through the wrapper.
 */
package app.net;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;

public final class ToastCompat {
    public static Toast makeToast(Context context, int duration, String text) {
        Toast toast = Toast.makeText(context, text, duration);
        if (Build.VERSION.SDK_INT == 24 || Build.VERSION.SDK_INT == 25) {
            hookToast(toast);
        }
        return toast;
    }

    // Wraps the toast's internal handler so that a BadTokenException is swallowed.
    @TargetApi(24)
    public static void hookToast(Toast toast) {
        try {
            // If either private field is missing or inaccessible, the stack trace is printed and
            // the toast keeps its original handler.
            Field field = Toast.class.getDeclaredField("mTN");
            field.setAccessible(true);
            Object tn = field.get(toast);
            field = tn.getClass().getDeclaredField("mHandler");
            field.setAccessible(true);
            field.set(tn, new SafeHandler((Handler) field.get(tn)));
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any exception other than BadTokenException still propagates from handleMessage.
     */
    private static final class SafeHandler extends Handler {
        private Handler target;

        public SafeHandler(Handler target) {
            this.target = target;
        }

        @Override
        public final void handleMessage(Message msg) {
            try {
                // The original handler's handleMessage is called directly, on the thread that is
                // dispatching this wrapper's message.
                target.handleMessage(msg);
            } catch (WindowManager.BadTokenException ignored) {
            }
        }
    }
}
