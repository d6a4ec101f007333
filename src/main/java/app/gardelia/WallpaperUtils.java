/*
 * Small static helpers for checking whether this app's own live wallpaper service is active and
 * for storing the chosen video's name and path in shared preferences.
 */
package app.gardelia;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.preference.PreferenceManager;

public final class WallpaperUtils {

    /**
     * False for a static wallpaper, where getWallpaperInfo returns null, and for a live wallpaper
     * of another package or service.
     */
    public static boolean isWallpaperSet(Activity activity, String service) {
        WallpaperInfo info = WallpaperManager.getInstance(activity).getWallpaperInfo();
        if (info != null) {
            String packageName = info.getPackageName();
            String service2 = info.getServiceName();
            if (packageName.equals(activity.getPackageName()) && service2.equals(service)) {
                return true;
            }
        }
        return false;
    }

    public static void saveVideoName(Context context, String str) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("video_name", str)
                .apply();
    }

    /**
     * Stored in a separate preferences file, not the default one that saveVideoName writes to.
     */
    public static void saveVideoPath(Context context, String str) {
        context.getSharedPreferences("video_path_name", 4)
                .edit()
                .putString("video_path", str)
                .apply();
    }

}
