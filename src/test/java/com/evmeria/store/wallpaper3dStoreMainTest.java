package com.evmeria.store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bean.ImageItem;

@RunWith(RobolectricTestRunner.class)
public class wallpaper3dStoreMainTest {
    @Test
    public void openWallpaper3dShowsTheInternalWallpapersPreviewOrElseTheStore() {
        Application app = RuntimeEnvironment.getApplication();
        ImageItem internal = new ImageItem();
        internal.setType(ImageItem.TYPE_INTERNAL);
        wallpaper3dStoreMain.wallpaperBean = internal;
        wallpaper3dStoreMain.start(app, false, true);
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(Wallpaper3dPreview.class.getName(), preview.getComponent().getClassName());
        assertEquals(ImageItem.TYPE_INTERNAL, ((ImageItem) preview.getSerializableExtra("WallpaperBean")).getType());

        wallpaper3dStoreMain.start(app, false, false);
        assertEquals(wallpaper3dStoreMain.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        wallpaper3dStoreMain.wallpaperBean = null;
    }
}
