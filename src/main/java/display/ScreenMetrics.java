/*
 * init fills these static fields; until it runs, width and height are 0 and both densities are 1.
 */
package display;

import android.app.ActivityManager;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and density the store's grids and the wallpaper cropper size themselves by, read
 * once from the display by init.
 */
public final class ScreenMetrics {
    public static int width;
    public static int height;
    public static int screenWidth;
    public static int screenHeight;
    public static float density = 1.0f;
    public static float spacing = 1.0f;
    /** Total memory of the device in kilobytes; 0 until init. */
    public static long memoryLimit;

    private ScreenMetrics() {
    }

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Taking the smaller side as width makes the values portrait whatever the rotation: a 2400
        // x 1080 landscape display gives width 1080 and height 2400.
        width = screenWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
        height = screenHeight = Math.max(metrics.widthPixels, metrics.heightPixels);
        density = spacing = metrics.density;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            manager.getMemoryInfo(info);
            // totalMem is in bytes, so dividing by 1024 gives kilobytes; without an
            // ActivityManager the value is left as it was.
            memoryLimit = info.totalMem / 1024;
        }
    }
}
