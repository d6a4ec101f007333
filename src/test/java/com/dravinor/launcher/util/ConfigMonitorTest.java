/*
 * After LauncherAppState is created, sends three ACTION_CONFIGURATION_CHANGED broadcasts. The
 * first comes with nothing changed, the second after the font scale moves to 1.3, and the third
 * with the scale unchanged since the second. Only the second may start an activity, and that
 * activity must be a home-category intent aimed at this package.
 */
package com.dravinor.launcher.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dravinor.launcher.LauncherAppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher restarts itself when the font scale changes, and not on other changes. */
@RunWith(RobolectricTestRunner.class)
public class ConfigMonitorTest {

    @Test
    public void fontScaleChangeRestartsTheLauncherOnce() {
        Application app = RuntimeEnvironment.getApplication();
        LauncherAppState.getInstance(app);
        // Drops any activity started while the state was created, so only starts caused by the
        // broadcasts are seen.
        shadowOf(app).clearNextStartedActivities();

        app.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // The configuration is unchanged here, so no restart is expected.
        assertNull(shadowOf(app).getNextStartedActivity());

        RuntimeEnvironment.setFontScale(1.3f);
        app.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertNotNull(home);
        assertEquals(Intent.CATEGORY_HOME, home.getCategories().iterator().next());
        assertEquals(app.getPackageName(), home.getPackage());

        // The scale is still 1.3, so this expects 1.3 to have become the new baseline, with a
        // repeat broadcast starting nothing.
        app.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
