/*
 * Holds one relative path string for 3D wallpapers, computed once at class load.
 */
package app.wallpaper;

import android.support.v4.media.j_2;

import java.io.File;

public final class WallpaperPaths {

    public static final String wallpaperDir =
            androidx.appcompat.view.a_2.i(j_2.g(".wallpaper3d"), File.separator, "wallpaper3d");
}
