/*
 * Covers the static start entry of wallpaper3dStoreMain and its cache-clear button. With an
 * internal ImageItem in the static wallpaperBean, start(app, false, true) opens Wallpaper3dPreview
 * carrying the item as "WallpaperBean", and start(app, false, false) opens the store screen
 * itself. The second test puts a file into the 3D wallpaper folder under the external files
 * directory, clicks clear, and polls until the toast that ends the clear appears.
 */
package com.evmeria.store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import android.os.Looper;
import android.widget.SeekBar;

import com.dravinor.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.wallpaper.WallpaperPaths;
import bean.ImageItem;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class wallpaper3dStoreMainTest {
    @Test
    public void openWallpaper3dShowsTheInternalWallpapersPreviewOrElseTheStore() {
        Application app = RuntimeEnvironment.getApplication();
        ImageItem internal = new ImageItem();
        internal.setType(ImageItem.TYPE_INTERNAL);
        internal.paths.add("data/sea.png");
        // wallpaperBean is static and outlives this test, so it is set back to null at the end.
        wallpaper3dStoreMain.wallpaperBean = internal;
        wallpaper3dStoreMain.start(app, false, true);
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(Wallpaper3dPreview.class.getName(), preview.getComponent().getClassName());
        // The item travels serialized, so the test compares its type rather than the object
        // itself.
        assertEquals(ImageItem.TYPE_INTERNAL, ((ImageItem) preview.getSerializableExtra("WallpaperBean")).getType());
        // The preview is built from the started intent, so it reads the very extra that start put
        // there.
        Wallpaper3dPreview shown = Robolectric.buildActivity(Wallpaper3dPreview.class, preview).setup().get();
        // The vertical sensitivity bar of the opened preview runs from 0 to 20.
        assertEquals(20, ((SeekBar) shown.findViewById(R.id.seekbar_sensitivity_v)).getMax());

        wallpaper3dStoreMain.start(app, false, false);
        assertEquals(wallpaper3dStoreMain.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        wallpaper3dStoreMain.wallpaperBean = null;
    }

    @Test
    public void clearingTheDownloadsEmptiesTheThreeDWallpaperFolder() throws Exception {
        wallpaper3dStoreMain store = Robolectric.buildActivity(wallpaper3dStoreMain.class).setup().get();
        // The folder is created by the test, since the clear is expected to empty it, not to build
        // it.
        File folder = new File(store.getExternalFilesDir(null), WallpaperPaths.wallpaperDir);
        folder.mkdirs();
        File downloaded = new File(folder, "sea.zip");
        // An empty file is enough to show that the folder's contents get deleted.
        downloaded.createNewFile();
        store.findViewById(R.id.wallpaper3d_clear_cache).performClick();
        // Polls up to 100 times with 50 ms sleeps, draining the main looper, because the toast
        // appears only once the clear has finished.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(false, downloaded.exists());
        // The toast text is the app's "cache cleared" string, which shows that the clear reached
        // its end.
        assertEquals(store.getString(R.string.wallpaper3d_cache_cleared), ShadowToast.getTextOfLatestToast());
    }
}
