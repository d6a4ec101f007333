/*
 * Runnable that hands a preview's path and file to
 * PreviewCache.PreviewLoader.applyDownloadedPreview, always with flags 0 and a null drawable.
 */
package app.preview;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.File;

public final class ApplyWallpaperTask implements Runnable {
    public final int flags;
    public final Drawable drawable;
    public final String path;
    public final File file;
    public final Context context;

    public ApplyWallpaperTask(String path, File file, Context context) {
        this.flags = 0;
        this.drawable = null;
        this.path = path;
        this.file = file;
        this.context = context;
    }

    @Override
    public final void run() {
        // Runs on whatever thread executes this task. All inputs are final and fixed at
        // construction.
        PreviewCache.PreviewLoader.applyDownloadedPreview(path, file, context, flags, drawable);
    }
}
