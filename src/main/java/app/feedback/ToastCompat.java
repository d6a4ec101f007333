/*
 * Creates a Toast. On API 24 and 25 it also uses reflection to swap the toast's internal handler
 * for a wrapper that forwards every message but discards WindowManager.BadTokenException. On other
 * versions the plain toast is returned unchanged.
 */
package app.feedback;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;

public final class ToastCompat {
    /**
     * Only BadTokenException is swallowed, and any other exception from the wrapped handler
     * propagates. The no-argument Handler constructor binds to the current thread's Looper, so
     * makeToast must run on a looper thread.
     */
    private static final class ToastHandler extends Handler {
        private Handler target;

        public ToastHandler(Handler handler) {
            this.target = handler;
        }

        @Override
        public final void handleMessage(Message message) {
            try {
                this.target.handleMessage(message);
            } catch (WindowManager.BadTokenException e) {
            }
        }
    }

    /**
     * i is the duration and str is the text, in the reverse order from Toast.makeText.
     */
    public static Toast makeToast(Context context, int i, String str) {
        Toast makeText = Toast.makeText(context, str, i);
        // On API 24/25, wrap the toast's internal handler so a bad window token does not crash
        if (android.os.Build.VERSION.SDK_INT == 24 || android.os.Build.VERSION.SDK_INT == 25) {
            try {
                Field declaredField = Toast.class.getDeclaredField("mTN");
                declaredField.setAccessible(true);
                Object obj = declaredField.get(makeText);
                Field declaredField2 = obj.getClass().getDeclaredField("mHandler");
                declaredField2.setAccessible(true);
                declaredField2.set(obj, new ToastHandler((Handler) declaredField2.get(obj)));
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e2) {
                e2.printStackTrace();
            }
        }
        return makeText;
    }
}
