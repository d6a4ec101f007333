/*
 * Grants storage permissions through the shadow application and watches BlurHelper.isBlurAvailable
 * change. It also runs StackBlur.blurViewBackground on a two-tone bitmap. Native graphics mode
 * makes Robolectric draw and read real pixels, which the blur checks need.
 */
package weather.clock.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The blurred-wallpaper choice: it asks for storage access first, and blurs what lies behind a view. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlurHelperTest {

    @Test
    public void storageAccessIsAskedForUntilBothPermissionsAreGranted() {
        Application app = RuntimeEnvironment.getApplication();
        // The result is true with no permission and still true with only READ granted; it becomes
        // FALSE once WRITE is granted as well.
        assertTrue(BlurHelper.isBlurAvailable(app));
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        assertTrue(BlurHelper.isBlurAvailable(app));
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        assertEquals(Boolean.FALSE, BlurHelper.isBlurAvailable(app));
    }

    @Test
    public void theViewGetsABlurredEighthSizeCopyOfTheAreaBehindIt() {
        // createBitmap starts every pixel at 0, so the untouched right half is transparent black.
        Bitmap wallpaper = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
        // Left half white, right half black: the blur mixes them along the border.
        for (int x = 0; x < 80; x++) {
            for (int y = 0; y < 160; y++) {
                wallpaper.setPixel(x, y, 0xFFFFFFFF);
            }
        }
        View view = new View(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 160, 160);
        // The view covers the whole 160 by 160 bitmap, so the area behind it is the entire
        // picture.
        BlurHelper.StackBlur.blurViewBackground(wallpaper, view, RuntimeEnvironment.getApplication());
        Bitmap blurred = ((BitmapDrawable) view.getBackground()).getBitmap();
        // 160 / 8 = 20, the width of the eighth-size copy.
        assertEquals(20, blurred.getWidth());
        // x 10 of 20 maps back to x 80, where white meets black. The low byte is the blue channel,
        // which is expected to fall between the two extremes.
        int border = blurred.getPixel(10, 10) & 0xFF;
        assertTrue(border > 0x10 && border < 0xE0);
        // Column 0 lies over the white half, so it stays brighter than the border.
        assertTrue((blurred.getPixel(0, 10) & 0xFF) > border);
    }
}
