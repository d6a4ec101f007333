/*
 * Result callback that passes the JSON string it receives to the fragment's static wallpaper
 * loader, along with the fragment and context it captured at construction and holds for its own
 * lifetime.
 */
package wallpaperchange.callbacks;

import android.content.Context;

import com.dravinor.launcher.wallpaperchange.fragment.WallpaperChangeFragment;

import app.net.ResultCallback;

public final class WallpaperBackListener implements ResultCallback {
    public final WallpaperChangeFragment fragment;
    public final Context context;

    public WallpaperBackListener(WallpaperChangeFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public final void back(String json) {
        WallpaperChangeFragment.loadWallpaperFromJson(this.fragment, this.context, json);
    }
}
