/*
 * Drives PredictAppHelper and PinAppHelper through a started launcher. App starts go through
 * startActivitySafely, and the counts are read back from the helper, written with saveStats and
 * read again by a new helper. Pins are added, written with savePinLog and loaded by a new
 * PinAppHelper, which the test polls with waitFor. MAPS and MUSIC are never installed; only their
 * launch intents are used.
 */
package com.dravinor.launcher.allapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.dravinor.launcher.AppInfo;
import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.util.ComponentKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * The launcher counts each app it starts (stats.log) for the drawer's most-used and recent
 * lists, and keeps the drawer's pinned apps (pin.log).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PredictAppHelperTest {

    private static final ComponentName MAPS = new ComponentName("com.example.maps", "com.example.maps.Main");
    private static final ComponentName MUSIC = new ComponentName("com.example.music", "com.example.music.Main");

    /**
     * Idles the main looper and sleeps 5 ms until done holds or 5 s pass; on a timeout it returns
     * quietly and the assert that follows fails.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @Test
    public void appStartsFeedMostUsedAndRecentListsThatSurviveARestart() throws Exception {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // Music is started once and Maps twice, and the clock is let advance between the two Maps
        // starts.
        launcher.startActivitySafely(null, AppInfo.makeLaunchIntent(MUSIC), null);
        launcher.startActivitySafely(null, AppInfo.makeLaunchIntent(MAPS), null);
        Thread.sleep(2);
        launcher.startActivitySafely(null, AppInfo.makeLaunchIntent(MAPS), null);
        // An intent that is not a plain launcher intent is not counted.
        launcher.startActivitySafely(null, new Intent(Intent.ACTION_VIEW).setComponent(MUSIC), null);

        ComponentKey maps = new ComponentKey(MAPS, Process.myUserHandle());
        ComponentKey music = new ComponentKey(MUSIC, Process.myUserHandle());
        PredictAppHelper helper = launcher.getPredictHelper();
        ArrayList<?> mostUsed = helper.getMostUseApps();
        // Two entries: Maps with two starts ahead of Music with one; the ACTION_VIEW start added
        // nothing.
        assertEquals(2, mostUsed.size());
        assertEquals(maps, mostUsed.get(0));
        assertEquals(maps, helper.getRecentUseApps().get(0));

        PredictAppHelper.saveStats(helper);
        // A new helper on the same launcher reads the written counts and keeps Maps (2) ahead of
        // Music (1).
        PredictAppHelper reloaded = new PredictAppHelper(launcher);
        ArrayList<?> reloadedMostUsed = reloaded.getMostUseApps();
        assertEquals(maps, reloadedMostUsed.get(0));
        assertEquals(music, reloadedMostUsed.get(1));
    }

    @Test
    public void pinnedAppsAreSavedAndLoadedAgain() throws Exception {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        AppInfo maps = new AppInfo();
        maps.componentName = MAPS;
        maps.user = Process.myUserHandle();
        PinAppHelper pins = launcher.mPinAppHelper;
        pins.addPinApp(maps);
        assertTrue(pins.containerApp(maps));
        PinAppHelper.savePinLog(pins);

        PinAppHelper reloaded = new PinAppHelper(launcher);
        // The new helper's load may finish after the constructor returns, so the test polls until
        // Maps is in.
        waitFor(() -> reloaded.containerApp(maps));
        assertTrue(reloaded.containerApp(maps));
        reloaded.removePinApp(maps, true);
        assertFalse(reloaded.containerApp(maps));
    }
}
