/*
 * Creates toasts that, on API 24 and 25 only, have their internal TN handler replaced through
 * reflection. The replacement wraps the original handler, delegates every message to it and
 * swallows WindowManager.BadTokenException.
 */
package app.wallpaper;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;

public final class ToastCompat {

    public static void applyBadTokenGuard(Toast toast) {
        try {
            Field mTNField = Toast.class.getDeclaredField("mTN");
            mTNField.setAccessible(true);
            Object tn = mTNField.get(toast);
            Field mHandlerField = tn.getClass().getDeclaredField("mHandler");
            mHandlerField.setAccessible(true);
            Handler originalHandler = (Handler) mHandlerField.get(tn);
            mHandlerField.set(tn, new SafeToastHandler(originalHandler));
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static Toast makeSafeToast(Context context, int duration, CharSequence message) {
        Toast toast = Toast.makeText(context, message, duration);
        // On other API levels the plain toast is returned.
        if (Build.VERSION.SDK_INT == 24 || Build.VERSION.SDK_INT == 25) {
            applyBadTokenGuard(toast);
        }
        return toast;
    }

    /**
     * Created with Handler's default constructor, so it binds to the calling thread's Looper.
     */
    private static final class SafeToastHandler extends Handler {
        private Handler wrapped;

        public SafeToastHandler(Handler handler) {
            this.wrapped = handler;
        }

        @Override
        public final void handleMessage(Message msg) {
            try {
                this.wrapped.handleMessage(msg);
            } catch (WindowManager.BadTokenException ignored) {
            }
        }
    }
}
