/*
 * Runs the whole first run on a fixed 360x640dp screen, then checks the two tutorial clings in
 * order. The hold-background cling shows first, and its button hands over to the icon cling. That
 * cling's button opens the media notice, whose OK requests a permission. The settings shortcut is
 * added before the first button is pressed, and launcher.mSettingView is then expected to hold it.
 * Both clings are recorded as done in the default shared preferences, so a freshly started
 * launcher asked for the cling shows neither of them.
 */
package com.dravinor.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dravinor.launcher.dialog.NoticeDialog;
import com.dravinor.launcher.wallpaperrecommendation.WallpaperRecommendationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The tutorial clings at the end of the first run: hold the background, then (the settings
 * shortcut on the home screen) touch and hold an icon; "I know" asks about media access, and
 * neither cling shows again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FirstRunClingTest {

    @Test
    public void holdBackgroundThenLongClickIconThenMediaNotice() {
        TestLauncherHost.installApps();
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        TestLauncherHost.waitForModel(launcher);
        View go = launcher.findViewById(R.id.go);
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms later on the terms page's go button, followed by half a second of
        // idling, lets the wallpaper page take the terms page's place.
        go.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        go.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ViewGroup root = launcher.mLauncherRootView;
        // The wallpaper page is taken as the root view's last child, so it has to be the view
        // added most recently.
        WallpaperRecommendationView wallpaperPage = (WallpaperRecommendationView) root.getChildAt(root.getChildCount() - 1);
        wallpaperPage.findViewById(R.id.tv_skip).performClick();
        // Skipping and idling for three seconds gives the shortcut binding and the first cling
        // time to appear before the visibility checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        View holdCling = launcher.findViewById(R.id.hold_background_cling);
        View shapeCling = launcher.findViewById(R.id.shape_cling);
        assertEquals(View.VISIBLE, holdCling.getVisibility());
        assertEquals(View.GONE, shapeCling.getVisibility());

        // The settings shortcut, as FunctionSelectActivity's "Pie setting" pick adds it.
        CellLayout page = (CellLayout) launcher.mWorkspace.getChildAt(0);
        int[] cell = new int[2];
        // getVacantCellBottomToTop writes a free cell's x and y into cell and returns false when
        // the page has none, which would fail the test here.
        assertTrue(page.getVacantCellBottomToTop(cell));
        // The screen id and cell go into FunctionSelectActivity's static fields, which is where
        // the broadcast's handling finds the position for the new shortcut.
        FunctionSelectActivity.mScreenId = launcher.mWorkspace.getIdForScreen(page);
        FunctionSelectActivity.mCellX = cell[0];
        FunctionSelectActivity.mCellY = cell[1];
        // The action and the extra key are the same string, and setPackage keeps the broadcast
        // inside this app.
        launcher.sendBroadcast(new Intent("intent_add_shoutcut").putExtra("intent_add_shoutcut", "Pie setting")
                .setPackage(launcher.getPackageName()));
        // Idling lets the broadcast be received and the shortcut view be added before the cling
        // buttons are pressed.
        shadowOf(Looper.getMainLooper()).idle();

        holdCling.findViewById(R.id.btn_i_know).performClick();
        assertEquals(View.GONE, holdCling.getVisibility());
        assertEquals(View.VISIBLE, shapeCling.getVisibility());
        assertNotNull(launcher.mSettingView);
        // The host of the shortcut intent's data URI is what marks the view as the
        // launcher-settings shortcut.
        assertEquals("shortcut_launcher_setting", ((ShortcutInfo) launcher.mSettingView.getTag()).intent.getData().getHost());

        shapeCling.findViewById(R.id.btn_i_know).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, shapeCling.getVisibility());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof NoticeDialog);
        notice.findViewById(R.id.notice_ok).performClick();
        assertFalse(notice.isShowing());
        // OK both dismisses the notice and leaves a permission request recorded on the activity.
        assertNotNull(shadowOf(launcher).getLastRequestedPermission());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The default of true means these checks fail if the keys were never written, not only if
        // they were written true.
        assertFalse(prefs.getBoolean("pref_first_run_show_hold_background_cling", true));
        assertFalse(prefs.getBoolean("pref_first_run_show_long_click_icon_cling", true));
        Launcher again = TestLauncherHost.startLauncher().get();
        // Asking a fresh launcher for the first cling directly shows that the stored flags are
        // honoured: both cling views stay GONE.
        again.showHoldBackgroundCling();
        assertEquals(View.GONE, again.findViewById(R.id.hold_background_cling).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.shape_cling).getVisibility());
    }
}
