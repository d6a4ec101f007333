/*
 * Checks the wallpaper-change path against a list server that refuses connections.
 * NetUtils.serverBase is pointed at a port that was just freed, the launcher is started and asked
 * to change the wallpaper, and the test polls the application's sent broadcasts until the failure
 * action appears. serverBase and the launcher's flags are static and outlive the test, so
 * serverBase is put back in finally.
 */
package com.dravinor.launcher;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.time.Duration;

import app.net.NetUtils;

/**
 * The change-wallpaper widget's job through the launcher: a change starts with the flags set, and
 * a list that can't be had is reported as a failed change (the toast branch of LauncherBroadcastReceiver).
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperChangeTest {

    @Test
    public void unreachableListReportsAFailedChange() throws Exception {
        int port;
        // Binding port 0 takes a free port; closing the socket leaves nothing listening there, so
        // requests to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String base = NetUtils.serverBase;
        NetUtils.serverBase = "http://localhost:" + port;
        try {
        TestLauncherHost.installApps();
        Launcher launcher = TestLauncherHost.startLauncher().get();

        // Set true first, so the next assert proves that startLoadAndChangeWallpaper clears it.
        Launcher.hasChangedWallpaper = true;
        launcher.startLoadAndChangeWallpaper();
        assertFalse(Launcher.hasChangedWallpaper);
        assertTrue(Launcher.flagClickChangeWallpaper);

        boolean failed = false;
        // Up to 100 rounds of a 50 ms sleep plus 100 ms of main-looper time, each scanning every
        // broadcast sent so far; the loop ends as soon as the failure action is seen.
        for (int i = 0; i < 100 && !failed; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                failed |= "pie.launcher.pie.CHANGE_WALLPAPER_FAILED_ACTION".equals(sent.getAction());
            }
        }
        assertTrue(failed);
        launcher.cancelLoadAndChangeWallpaper();
        assertFalse(Launcher.flagClickChangeWallpaper);
        } finally {
            NetUtils.serverBase = base;
        }
    }
}
