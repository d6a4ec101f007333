/*
 * Switches the status bar icons between dark and light on vendor builds through reflection on
 * vendor-only fields and methods. Each method returns true only when every reflective step
 * succeeds; any missing class, field or method is swallowed and reported as false.
 */
package utils;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class StatusBarDarkMode {
	public static boolean setMeizuStatusBarDark(Window window, boolean dark) {
		boolean result = false;
		if (window != null) {
			try {
				WindowManager.LayoutParams lp = window.getAttributes();
				Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
				Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
				darkFlag.setAccessible(true);
				meizuFlags.setAccessible(true);
				// The flag is a static constant, so it is read with a null receiver, then set or
				// cleared in the window's flag word and written back with setAttributes.
				int bit = darkFlag.getInt(null);
				int value = meizuFlags.getInt(lp);
				if (dark)
					value |= bit;
				else
					value &= ~bit;
				meizuFlags.setInt(lp, value);
				window.setAttributes(lp);
				result = true;
			} catch (Exception e) {
			}
		}
		return result;
	}

	public static boolean setMiuiStatusBarDark(Window window, boolean dark) {
		boolean result = false;
		if (window != null) {
			Class<?> clazz = window.getClass();
			try {
				int darkModeFlag = 0;
				Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
				Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
				darkModeFlag = field.getInt(layoutParams);
				Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
				if (dark) {
					// setExtraFlags takes a value and a mask, so passing the flag as both sets it
					// and passing 0 with it clears it.
					extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
				} else {
					extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
				}

				// Dark replaces every other system UI flag with fullscreen layout plus the
				// light-status-bar bit, while light clears only that one bit.
				if (dark)
					window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
				else
					window.getDecorView().setSystemUiVisibility((window.getDecorView().getSystemUiVisibility()) & (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));

				result = true;
			} catch (Exception e) {
			}
		}
		return result;
	}
}
