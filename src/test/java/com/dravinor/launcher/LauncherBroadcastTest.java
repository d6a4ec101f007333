/*
 * Sends each broadcast the started launcher's receiver handles and checks its visible result:
 * applying a theme, DIY live stickers, label colour from the wallpaper, function shortcuts,
 * wallpaper-change failures and the kid zone. Every test starts its own launcher, and send scopes
 * the intent to the app and idles the main looper so the receiver has run. Native graphics mode
 * lets drawn pixels be read back. clearFlags resets Launcher's static wallpaper-change flags,
 * which outlive a test, after each one.
 */
package com.dravinor.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.dravinor.launcher.setting.SettingsProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;

import app.diy.RenmeRiaFiles;
import app.effect.ThemeRendererTest;
import app.sort.IconThemeManager;
import prefs.PrefsHelper;

/** LauncherBroadcastReceiver, registered by the started launcher: each broadcast reaches its result. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LauncherBroadcastTest {

    /**
     * These fields are static, so a value left set by the sticker test would change how a later
     * test's wallpaper broadcast is handled.
     */
    @After
    public void clearFlags() {
        Launcher.flagClickChangeWallpaper = false;
        Launcher.flagClickChangeWallpaperAndHasChanged = false;
        Launcher.hasChangedWallpaper = false;
    }

    private static void send(Launcher launcher, Intent intent) {
        launcher.sendBroadcast(intent.setPackage(launcher.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void appliedThemeIsSavedAndThePagesShow() throws Exception {
        Launcher launcher = TestLauncherHost.startLauncher().get();
        // Starting in overview mode lets the test show that applying a theme returns the launcher
        // to STATE_NORMAL.
        launcher.showOverviewMode(false);
        send(launcher, new Intent("com.dravinor.launcher.ACTION_APPLY_THEME")
                .putExtra("EXTRA_THEME_PKG", "com.dravinor.launcher.galaxy")
                .putExtra("EXTRA_THEME_NAME", "Galaxy"));
        assertEquals("com.dravinor.launcher.galaxy", IconThemeManager.getThemePackageName(launcher));
        // Applying a theme also sets the value stored under these keys to the preview_ninepatch
        // string.
        assertEquals(launcher.getString(R.string.preview_ninepatch),
                SettingsProvider.getString(launcher, R.string.pref_desktop_color, "pref_folder_preview"));
        assertEquals(Launcher.STATE_NORMAL, launcher.mState);
        // The static flag stays set for the launcher's next recreate.
        assertTrue(Launcher.mNeedChangeThemeBeforeRecreate);

        // The tips fade out two seconds later, on the main thread.
        View tips = (View) launcher.findViewById(R.id.icon_theme_apply_tips_layout).getParent();
        // A one-element array lets the anonymous listener record the detaching thread, because a
        // captured local must be effectively final.
        Thread[] detachedOn = new Thread[1];
        tips.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                detachedOn[0] = Thread.currentThread();
            }
        });
        // Two seconds of looper time reach the fade. The loop then runs at most 50 more times,
        // sleeping 20 ms of real time and advancing 100 ms of looper time on each pass, for work
        // posted back from another thread. It stops as soon as the tips are detached.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2000));
        for (int i = 0; i < 50 && tips.getParent() != null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        assertNull(tips.getParent());
        // The detach ran on the main looper's thread, which shows the removal was posted back to
        // it.
        assertSame(Looper.getMainLooper().getThread(), detachedOn[0]);
    }

    @Test
    public void diyLiveStickerShowsUntilAnotherWallpaperIsPicked() throws Exception {
        Launcher launcher = TestLauncherHost.startLauncher().get();
        // The sticker image is written into the DIY sticker folder as heart.png, matching the name
        // used in the JSON.
        File dir = new File(RenmeRiaFiles.stickerDir);
        dir.mkdirs();
        Bitmap red = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "heart.png"))) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File json = new File(launcher.getFilesDir(), "diy.json");
        try (FileWriter writer = new FileWriter(json)) {
            // Both stickers use the same image. The first is live at (100,150); the second has no
            // live flag, so only the first should be loaded.
            writer.write("{\"stickers\":[{\"name\":\"heart\",\"isLiveSticker\":true,\"position_x\":100,"
                    + "\"position_y\":150,\"rotation\":0,\"scale\":1},{\"name\":\"heart\",\"position_x\":10,\"position_y\":10}]}\n");
        }
        send(launcher, new Intent(launcher.getPackageName() + ".action_apply_live_sticker_wallpaper")
                .putExtra(launcher.getPackageName() + ".action_diy_wallpaper_jsonpath", json.getPath()));

        assertEquals(1, launcher.imageObjectList.size());
        // The sticker view is put in as the first child of the root view.
        assertSame(launcher.mStickerGLView, launcher.mLauncherRootView.getChildAt(0));
        Bitmap shot = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        launcher.mStickerGLView.draw(new Canvas(shot));
        // Drawing the view into a 360x640 bitmap gives red at the live sticker's position and a
        // fully transparent pixel (0) where the other sticker would sit.
        assertEquals(Color.RED, shot.getPixel(100, 150));
        assertEquals(0, shot.getPixel(10, 10));
        // The JSON path is saved, and that saved path is what lets a launcher started later
        // restore the stickers.
        assertEquals(json.getPath(), PrefsHelper.getInstance(launcher).getString("diy_wallpaper_pref", "diy_live_sticker_path", null));
        // A launcher started later shows the same stickers.
        Launcher restarted = Robolectric.buildActivity(Launcher.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, restarted.imageObjectList.size());
        assertSame(restarted.mStickerGLView, restarted.mLauncherRootView.getChildAt(0));

        // The DIY wallpaper itself arriving keeps the stickers; a wallpaper the user changes to drops them.
        send(launcher, new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        assertNotNull(launcher.mStickerGLView.getParent());
        Launcher.flagClickChangeWallpaper = true;
        send(launcher, new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        assertNull(launcher.mStickerGLView.getParent());
        assertTrue(Launcher.hasChangedWallpaper && Launcher.flagClickChangeWallpaperAndHasChanged);
        assertEquals("", PrefsHelper.getInstance(launcher).getString("diy_wallpaper_pref", "diy_live_sticker_path", null));
    }

    @Test
    @Config(shadows = ThemeRendererTest.BitmapWallpaperManager.class)
    public void lightWallpaperGivesDarkLabels() throws Exception {
        TestLauncherHost.installApps();
        Launcher launcher = TestLauncherHost.startLauncher().get();
        // Auto makes the label colour follow the wallpaper. A white 64x64 wallpaper is light, so
        // desktop labels turn to the dark 0xFF212121.
        PreferenceManager.getDefaultSharedPreferences(launcher).edit().putString("pref_desktop_color", "Auto").commit();
        Bitmap white = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        WallpaperManager.getInstance(launcher).setBitmap(white);
        send(launcher, new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        BubbleTextView icon = (BubbleTextView) launcher.getWorkspace()
                .mapOverItems((view, info) -> info != null && info.container == ItemInfo.CONTAINER_DESKTOP);
        assertEquals(0xFF212121, icon.getCurrentTextColor());
    }

    @Test
    public void pickedFunctionLandsAtTheChosenCell() {
        Launcher launcher = TestLauncherHost.startLauncher().get();
        CellLayout page = (CellLayout) launcher.mWorkspace.getChildAt(0);
        int[] cell = new int[2];
        // A page with no free cell fails here, before the broadcast is sent.
        assertTrue(page.getVacantCellBottomToTop(cell));
        FunctionSelectActivity.mScreenId = launcher.mWorkspace.getIdForScreen(page);
        FunctionSelectActivity.mCellX = cell[0];
        FunctionSelectActivity.mCellY = cell[1];
        send(launcher, new Intent("intent_add_shoutcut").putExtra("intent_add_shoutcut", "wallpaper"));
        // The new shortcut is found by the host live_wallpaper in its intent's data, and its saved
        // title, screen and cell must match the target.
        View added = launcher.getWorkspace().mapOverItems((view, info) -> info instanceof ShortcutInfo
                && ((ShortcutInfo) info).intent != null && ((ShortcutInfo) info).intent.getData() != null
                && "live_wallpaper".equals(((ShortcutInfo) info).intent.getData().getHost()));
        ItemInfo info = (ItemInfo) added.getTag();
        assertEquals(launcher.getString(R.string.wallpaper), info.title.toString());
        assertEquals(FunctionSelectActivity.mScreenId, info.screenId);
        assertEquals(cell[0], info.cellX);
        assertEquals(cell[1], info.cellY);
    }

    @Test
    public void changeWallpaperFailuresAreToasted() {
        Launcher launcher = TestLauncherHost.startLauncher().get();
        // Each failure action shows its own toast, and the latest toast text is compared with the
        // matching string.
        send(launcher, new Intent("pie.launcher.pie.CHANGE_WALLPAPER_FAILED_NETWORK"));
        assertEquals(launcher.getString(R.string.change_wallpaper_network_error), ShadowToast.getTextOfLatestToast());
        send(launcher, new Intent("pie.launcher.pie.CHANGE_WALLPAPER_FAILED_ACTION"));
        assertEquals(launcher.getString(R.string.change_wallpaper_internal_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void kidZoneAndSetDefaultGuide() {
        Launcher launcher = TestLauncherHost.startLauncher().get();
        send(launcher, new Intent("launcher.pie.launcher.ACTION_KIDZONE_ACTIVITY"));
        assertTrue(launcher.getSharedPrefs().getBoolean("launcher.pie.launcher.KID_ACTIVITY", false));
        // The drag layer is hidden first so the test can see that finishing the kid zone makes it
        // visible again, while the stored KID_ACTIVITY flag goes from true back to false.
        launcher.mDragLayer.setVisibility(View.INVISIBLE);
        send(launcher, new Intent("launcher.pie.launcher.ACTION_KIDZONE_FINISH"));
        assertFalse(launcher.getSharedPrefs().getBoolean("launcher.pie.launcher.KID_ACTIVITY", true));
        assertEquals(View.VISIBLE, launcher.mDragLayer.getVisibility());

        // The kid zone's guide asks for the default home: the home key checks it again.
        launcher.mIsDefaultLauncher = true;
        send(launcher, new Intent("open_uide_wait_set_default_launcher_action"));
        assertFalse(launcher.mIsDefaultLauncher);
    }
}
