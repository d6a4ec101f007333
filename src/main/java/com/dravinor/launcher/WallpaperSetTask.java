/*
 * run switches on type and casts target and value to the classes that type needs, so a mismatched
 * pair throws ClassCastException when the task runs, not when it is built. An IOException from
 * setBitmap is printed and swallowed.
 */
package com.dravinor.launcher;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.io.IOException;

/**
 * One runnable for the small wallpaper jobs that are handed to another thread: 2 sets the bitmap
 * as the system wallpaper through the given WallpaperManager (the wallpaper-change screen), 3
 * sets the drawable as the given view's background (preview images, on the view's own queue).
 */
public final class WallpaperSetTask implements Runnable {
    public final int type;
    public final Object target;
    public final Object value;

    public WallpaperSetTask(int type, Object target, Object value) {
        this.type = type;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (type) {
            case 2:
                try {
                    ((WallpaperManager) target).setBitmap((Bitmap) value);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return;
            case 3:
                ((View) target).setBackground((Drawable) value);
                return;
            // Any other type leaves target and value untouched.
            default:
        }
    }
}
