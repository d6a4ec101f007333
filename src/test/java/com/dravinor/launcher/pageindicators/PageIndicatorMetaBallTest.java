/*
 * Sets an all-white wallpaper through the BitmapWallpaperManager shadow, recomputes the palette
 * with UIUtils.setWallpaperPalette, and checks that a new PageIndicatorMetaBall paints black; the
 * finally block clears the wallpaper and recomputes again.
 */
package com.dravinor.launcher.pageindicators;

import static org.junit.Assert.assertEquals;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.dravinor.launcher.util.UIUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class PageIndicatorMetaBallTest {

    @Test
    @Config(shadows = app.effect.ThemeRendererTest.BitmapWallpaperManager.class)
    public void dotsAreDarkOnALightWallpaper() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap wallpaper = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        wallpaper.eraseColor(Color.WHITE);
        WallpaperManager.getInstance(context).setBitmap(wallpaper);
        // The palette is recomputed before the indicator is built, because its paint colour is
        // checked straight after construction.
        UIUtils.setWallpaperPalette(context);
        try {
            assertEquals(Color.BLACK, new PageIndicatorMetaBall(context, null).paint.getColor());
        } finally {
            // The palette is kept across tests, so the light one is not left behind.
            WallpaperManager.getInstance(context).setBitmap(null);
            UIUtils.setWallpaperPalette(context);
        }
    }
}
