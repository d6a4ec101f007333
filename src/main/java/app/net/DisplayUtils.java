/*
 * Collects SDK-level flags read once at class load, dp-to-pixel rounding, helpers that style the
 * window's system bars, a start-activity call that reports failure instead of throwing, and
 * conversions from drawables to bitmaps. Several methods are plain aliases: applyWindowStyle,
 * setup and setupActivity all run prepareWindow, and applyWindowFlags runs adjustWindow.
 */
package app.net;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dravinor.launcher.Utilities;

/**
 * Platform flags, dp conversion, window bar styling and bitmap helpers.
 */
public final class DisplayUtils {

    public static final boolean FLAG = Build.VERSION.SDK_INT >= 19;
    public static final boolean ATLEAST_LOLLIPOP = Build.VERSION.SDK_INT >= 21;
    /** Status and navigation bar colours can be set. */
    public static final boolean SUPPORT_32BIT_ICONS = Build.VERSION.SDK_INT >= 21;
    public static final boolean supportsUserHandle = Build.VERSION.SDK_INT >= 17;
    /** Adaptive icons: icons can be reshaped. */
    public static final boolean enabled = Build.VERSION.SDK_INT >= 26;
    public static final boolean reshapeEnabled = Build.VERSION.SDK_INT >= 26;
    public static final boolean supportsWallpaperColors = Build.VERSION.SDK_INT >= 27;

    private DisplayUtils() {
    }

    public static int dpToPx(float dp, DisplayMetrics metrics) {
        // Rounds to the nearest pixel: 10 dp at density 2.625 is 26.25 and becomes 26.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics));
    }

    public static int dipToPx(float dp, DisplayMetrics metrics) {
        return dpToPx(dp, metrics);
    }

    /** Lets the window draw behind its own system-bar backgrounds. */
    public static void prepareWindow(Window window) {
        // Bar colours only show when the window draws the bar backgrounds and the translucent
        // flags are off, so those flags are cleared and the drawing flag is added.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    /** Transparent system bars, with the content laid out under them. */
    public static void adjustWindow(Window window) {
        // setStatusBarColor and setNavigationBarColor exist from API 21, the level
        // SUPPORT_32BIT_ICONS tests.
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        // These layout flags let content extend under both bars while keeping its insets stable as
        // the bars show and hide.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    public static void applyWindowStyle(Window window) {
        prepareWindow(window);
    }

    public static void applyWindowFlags(Window window) {
        adjustWindow(window);
    }

    /** Bars drawn in the theme's colours. */
    public static void setup(android.app.Activity activity) {
        prepareWindow(activity.getWindow());
    }

    public static void setupActivity(android.app.Activity activity) {
        prepareWindow(activity.getWindow());
    }

    public static boolean startActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Log.w("DisplayUtils", "no activity for " + intent, e);
            return false;
        }
    }

    public static Bitmap drawableToBitmap(Context context, Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // A bitmap drawable's own bitmap is returned as it is, shared with the drawable, rather
        // than redrawn.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable with no intrinsic size, such as a ColorDrawable reporting -1, falls back to
        // the system app icon size, and a missing height falls back to the width.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth()
                : context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : w;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The drawable keeps these bounds after the call returns.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /** The drawable drawn at the launcher's icon size. */
    public static Bitmap scaleDrawable(Context context, Drawable drawable) {
        return Utilities.createIconBitmap(context, drawable);
    }
}
