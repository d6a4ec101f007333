/*
 * On API levels 24 and 25, makeToast reaches into a toast's private mTN object through reflection
 * and swaps its mHandler for a SafeHandler. That wrapper forwards every message to the original
 * handler and drops any WindowManager.BadTokenException, so the exception does not propagate out
 * of the handler. Toasts on other versions are returned untouched.
 */
package app.diy;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.StringRes;

import java.lang.reflect.Field;

public final class ToastUtil {

    private static final class SafeHandler extends Handler {
        private Handler target;

        public SafeHandler(Handler handler) {
            this.target = handler;
        }

        @Override
        public final void handleMessage(Message message) {
            // Exceptions other than BadTokenException still propagate to the looper.
            try {
                this.target.handleMessage(message);
            } catch (WindowManager.BadTokenException ignored) {
            }
        }
    }

    /**
     * If either field is missing or inaccessible, the error is printed and the toast keeps its
     * original handler.
     */
    public static void fixToastHandler(Toast toast) {
        String handlerField = "mHandler";
        try {
            Field declaredField = Toast.class.getDeclaredField("mTN");
            declaredField.setAccessible(true);
            Object tn = declaredField.get(toast);
            Field declaredField2 = tn.getClass().getDeclaredField(handlerField);
            declaredField2.setAccessible(true);
            declaredField2.set(tn, new SafeHandler((Handler) declaredField2.get(tn)));
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e2) {
            e2.printStackTrace();
        }
    }

    public static Toast makeToast(Context context, @StringRes int resId, int duration) {
        Toast makeText = Toast.makeText(context, resId, duration);
        int sdkInt = Build.VERSION.SDK_INT;
        // API 24 is Android 7.0 and 25 is 7.1; any other level skips the reflection entirely.
        if (sdkInt == 24 || sdkInt == 25) {
            fixToastHandler(makeText);
        }
        return makeText;
    }
}
