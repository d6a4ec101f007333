/*
 * Calls setLiveWallpaper with the application context and checks the activity start it records:
 * the system live-wallpaper chooser, with GardeLiaService named as the wallpaper to show.
 */
package com.welrovan.theme.store.livewallpaper.gardelia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GardeLiaServiceTest {
    @Test
    public void applyingAVideoHandsTheVideoServiceToTheLiveWallpaperChooser() {
        Application app = RuntimeEnvironment.getApplication();
        // The service is made with new rather than through Robolectric, so the call has only the
        // context passed in to work with.
        new GardeLiaService().setLiveWallpaper(app);

        // getNextStartedActivity gives null if no activity was started, and the next line would
        // then fail with a NullPointerException.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(app, GardeLiaService.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }
}
