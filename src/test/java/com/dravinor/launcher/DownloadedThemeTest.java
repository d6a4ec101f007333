/*
 * Follows a downloaded theme from files on disk to an icon on the home screen. A launcher activity
 * is registered with the package manager so the launcher places its icon. The theme is written as
 * the store would leave it: a line in the theme config plus a folder holding a red PNG named after
 * the package. The mine tab is then opened and the theme applied through its apply screen, after
 * which the icon found on the workspace must show red at its centre.
 */
package com.dravinor.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.GridView;

import com.dravinor.launcher.util.FileUtil;
import com.welrovan.theme.store.MineTabActivity;
import com.welrovan.theme.store.ThemeApplyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;

import app.iconshape.IconShapeUtils;
import app.theme.ThemeDataBeans;
import com.dravinor.launcher.theme.LauncherThemeUtil;

/** A downloaded zip theme: the store's mine tab lists it, and applied from there its icons show. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DownloadedThemeTest {

    @Test
    public void theMineTabListsItAndAppliedItsIconShowsOnTheHomeScreen() throws Exception {
        ComponentName chrome = new ComponentName("com.android.chrome", "com.google.android.apps.chrome.Main");
        ShadowPackageManager spm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Registering the activity with a label and a MAIN/LAUNCHER filter makes it a launchable
        // app the launcher can place.
        spm.addActivityIfNotPresent(chrome).nonLocalizedLabel = "Chrome";
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        spm.addIntentFilterForActivity(chrome, main);
        Launcher launcher = TestLauncherHost.startLauncher().get();

        // The theme as the store downloads it: listed in the theme config, unpacked in its folder.
        IconShapeUtils.cachePath = FileUtil.getThemePath();
        File folder = new File(IconShapeUtils.cachePath, "Blue");
        folder.mkdirs();
        try (FileWriter config = new FileWriter(new File(IconShapeUtils.cachePath, "theme_config_new2"))) {
            // One theme named Blue, matching the folder made above.
            config.write("{\"themes\":[{\"theme_name\":\"Blue\",\"theme_preview\":[\"p.png\"],\"category_name\":[\"Latest\"],\"zip_url\":\"Blue.zip\"}]}\n");
        }
        Bitmap red = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // The icon file is named after the app's package, which is how the theme is expected to
        // match it to the registered activity.
        try (FileOutputStream out = new FileOutputStream(new File(folder, "com.android.chrome.png"))) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        MineTabActivity mine = Robolectric.buildActivity(MineTabActivity.class).setup().get();
        GridView grid = mine.findViewById(R.id.theme_mine_gridview);
        // The downloaded theme is expected as the grid's last entry.
        int last = grid.getAdapter().getCount() - 1;
        assertEquals("Blue", ((ThemeDataBeans) grid.getAdapter().getItem(last)).themeName);
        // Clicking it records the apply screen's intent, which is then used to build that screen.
        grid.performItemClick(null, last, last);
        Intent apply = shadowOf(mine).getNextStartedActivity();
        ThemeApplyActivity applyScreen = Robolectric.buildActivity(ThemeApplyActivity.class, apply).setup().get();
        assertTrue(applyScreen.ivPreview.isAttachedToWindow()); // the theme's preview shows above Apply
        applyScreen.findViewById(R.id.btn_apply).performClick();
        // Lets the apply work posted to the main looper reach the launcher's icons.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            BubbleTextView icon = (BubbleTextView) launcher.getWorkspace()
                    .mapOverItems((view, info) -> info != null && chrome.equals(info.getTargetComponent()));
            Bitmap shown = ((ShortcutInfo) icon.getTag()).iconBitmap;
            // Only the centre pixel is checked, and it must come from the red theme file.
            assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        } finally {
            // Runs even when an assertion fails, since the static theme package would otherwise
            // carry over into later tests.
            LauncherThemeUtil.S_THEME_PKG = "";
        }
    }
}
