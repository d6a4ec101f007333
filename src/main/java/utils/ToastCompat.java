/*
 * Replaces the private handler inside a Toast's internal mTN object with a wrapper that passes
 * every message to the original handler. Any WindowManager.BadTokenException the original throws
 * is dropped instead of propagating.
 */
package utils;

import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;

public final class ToastCompat {
	public static void hook(Toast toast) {
		try {
			Field mTN = Toast.class.getDeclaredField("mTN");
			mTN.setAccessible(true);
			Object mTNObj = mTN.get(toast);

			Field mHandler = mTNObj.getClass().getDeclaredField("mHandler");
			mHandler.setAccessible(true);
			// The original handler is read before the field is overwritten so the wrapper can
			// delegate to it; reflection failures are only printed.
			mHandler.set(mTNObj, new ToastHandler((Handler) mHandler.get(mTNObj)));
		} catch (NoSuchFieldException | IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	private static final class ToastHandler extends Handler {
		private Handler target;

		public ToastHandler(Handler target) {
			this.target = target;
		}

		@Override
		public final void handleMessage(Message msg) {
			try {
				target.handleMessage(msg);
			} catch (WindowManager.BadTokenException e) {
			}
		}
	}
}
