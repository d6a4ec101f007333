/*
 * Runnable that performs one of three tasks chosen by action, casting target and arg to the types
 * that task needs: container insets, launcher item binding, or setting a wallpaper bitmap.
 */
package callbacks;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.allapps.AllAppsContainerView;

import java.io.IOException;
import java.util.ArrayList;

public final class MultiTaskRunnable implements Runnable {

    // selects which of the bundled tasks runs
    public final int action;
    public final Object target;
    public final Object arg;


    @Override
    public final void run() {

        // 0 applies a Rect as insets and 1 binds an ArrayList of items. Any other value, such as
        // 2, treats target as a WallpaperManager and arg as a Bitmap.
        switch (this.action) {

            case 0:
                AllAppsContainerView container = (AllAppsContainerView) this.target;
                Rect insets = (Rect) this.arg;
                boolean sortByName = AllAppsContainerView.allAppsAppNameSort;
                container.setInsets(insets);
                return;

            case (1):
                Launcher launcher = (Launcher) this.target;
                ArrayList task = (ArrayList) this.arg;
                launcher.bindItems(task, false);
                return;

            default:
                WallpaperManager wallpaperManager = (WallpaperManager) this.target;
                Bitmap bitmap = (Bitmap) this.arg;


                // A failed wallpaper write is only printed, never rethrown.
                try {
                    wallpaperManager.setBitmap(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }

        }
    }

    public MultiTaskRunnable(int action, Object target, Object arg) {
        this.action = action;
        this.target = target;
        this.arg = arg;
    }
}
