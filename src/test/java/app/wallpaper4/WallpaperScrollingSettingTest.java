/*
 * Checks that the desktop settings' wallpaper scrolling switch changes how WallpaperCache cuts
 * per-page backdrops from the blurred wallpaper. A two-colour bitmap is planted in the cache's
 * static field, and the first and last of three pages are compared. The switch is then clicked
 * through the real settings screens, and the same bitmap is cut again. The cache is static, so it
 * is reset after the test and also between its two halves.
 */
package app.wallpaper4;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;

import com.dravinor.launcher.setting.SettingsActivity;
import com.dravinor.launcher.setting.fragment.DesktopPreFragment;
import com.dravinor.launcher.setting.fragment.LauncherSettingFragment;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Desktop's wallpaper scrolling switch, as the page backdrops cut from the wallpaper read it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperScrollingSettingTest {

    @After
    public void tearDown() {
        // WallpaperCache holds static state, so without this reset later tests would see the
        // bitmap planted here.
        WallpaperCache.reset();
    }

    @Test
    public void turningScrollingOffGivesEveryPageTheSameBackdrop() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The blurred wallpaper as loadWallpaper keeps it (the host's wallpaper service hands none
        // out here): red on the left half, blue on the right.
        Bitmap blurred = Bitmap.createBitmap(250, 125, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(blurred);
        canvas.drawColor(Color.RED);
        // The clip limits the second fill to x from 125 to 249, so columns 0 to 124 stay red and
        // the rest turn blue.
        canvas.clipRect(125, 0, 250, 125);
        canvas.drawColor(Color.BLUE);
        // The bitmap is written by reflection because the host's wallpaper service gives no
        // wallpaper to load; the field is static, hence the null target.
        Field field = WallpaperCache.class.getDeclaredField("wallpaper");
        field.setAccessible(true);
        field.set(null, blurred);
        // With scrolling on, page 0 and page 2 of 3 come out different, which only holds if their
        // cuts take in different colours; it also shows that the switch starts out on.
        assertFalse(WallpaperCache.getPageBitmap(app, 0, 3).sameAs(WallpaperCache.getPageBitmap(app, 2, 3)));

        Intent intent = new Intent(app, SettingsActivity.class);
        intent.putExtra("fragment_title", "SETTINGS_FRAGMENT");
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // Runs the queued fragment transaction so the settings fragment can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        ((LauncherSettingFragment) activity.getSupportFragmentManager().findFragmentByTag("SETTINGS_FRAGMENT")).findPreference("desktop").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The desktop screen has replaced the first fragment under the same tag.
        DesktopPreFragment desktop = (DesktopPreFragment) activity.getSupportFragmentManager().findFragmentByTag("SETTINGS_FRAGMENT");
        desktop.findPreference("pref_wallpaper_scrolling").performClick();

        // The reset drops whatever was cut before the switch; the bitmap is put back so the next
        // cuts are made afresh under the new setting.
        WallpaperCache.reset();
        field.set(null, blurred);
        // With scrolling off every page gets the same backdrop, so the two cuts match.
        assertTrue(WallpaperCache.getPageBitmap(app, 0, 3).sameAs(WallpaperCache.getPageBitmap(app, 2, 3)));
    }
}
