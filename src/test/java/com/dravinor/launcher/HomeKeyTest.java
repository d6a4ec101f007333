/*
 * Checks that a home-key close-system-dialogs broadcast makes the started launcher run its
 * default-launcher check again. mIsDefaultLauncher starts false and turns true once the main
 * looper has run the queued work.
 */
package com.dravinor.launcher;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The home key reaches the launcher's default-launcher check (DefaultLauncherHomeKeyListener). */
@RunWith(RobolectricTestRunner.class)
public class HomeKeyTest {

    @Test
    public void homeKeyChecksWhetherThisIsTheDefaultLauncher() {
        Launcher launcher = TestLauncherHost.startLauncher().get();
        assertFalse(launcher.mIsDefaultLauncher);
        // The broadcast carries the reason "homekey", as the system sends it when the home key is
        // pressed.
        launcher.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        // The receiver's work runs on the main looper, so the flag changes only after the looper
        // is idled.
        ShadowLooper.idleMainLooper();
        // Robolectric resolves the home intent to this app, so the check finds it default.
        assertTrue(launcher.mIsDefaultLauncher);
    }
}
