/*
 * Follows the first run of a fresh launcher. The terms view sits in the root view while the drag
 * layer is hidden. Tapping go removes the terms view and stores the welcome flag as false.
 * Skipping the wallpaper page then shows the drag layer and stores the shortcut-binding flag as
 * true. Both pages are looked up among the root view's direct children only.
 */
package com.dravinor.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dravinor.launcher.wallpaperrecommendation.WallpaperRecommendationView;
import com.dravinor.launcher.welcomeguide.LauncherLoadingTermsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The first run as the launcher starts it: the terms page covers the home screen; agreeing shows
 * the wallpaper page (this flavour), and leaving that binds the default shortcuts once.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstRunWelcomeTest {

    /**
     * Returns the first direct child of root that is an instance of type, or null when there is
     * none; deeper descendants are never searched.
     */
    private static <T extends View> T find(ViewGroup root, Class<T> type) {
        for (int i = 0; i < root.getChildCount(); i++) {
            if (type.isInstance(root.getChildAt(i))) {
                return type.cast(root.getChildAt(i));
            }
        }
        return null;
    }

    @Test
    public void termsThenWallpaperPageThenDefaultShortcuts() {
        TestLauncherHost.installApps();
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        TestLauncherHost.waitForModel(launcher);
        LauncherLoadingTermsView terms = find(launcher.mLauncherRootView, LauncherLoadingTermsView.class);
        assertNotNull(terms);
        // A GONE drag layer shows the terms page replaces the home screen rather than just drawing
        // over it.
        assertEquals(View.GONE, launcher.mDragLayer.getVisibility());

        View go = terms.findViewById(R.id.go);
        long now = SystemClock.uptimeMillis();
        // The go button gets a raw down and up through dispatchTouchEvent, so its own touch
        // handling runs; 500 ms of idling covers the page's removal.
        go.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        go.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertNull(find(launcher.mLauncherRootView, LauncherLoadingTermsView.class));
        // With a default of true, this passes only if agreeing actually stored false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("pref_first_run_welcome", true));
        WallpaperRecommendationView wallpaperPage = find(launcher.mLauncherRootView, WallpaperRecommendationView.class);
        assertNotNull(wallpaperPage);

        wallpaperPage.findViewById(R.id.tv_skip).performClick();
        // Three seconds of idling lets the skip finish; the default of false below means the bind
        // flag must have been written as true.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, launcher.mDragLayer.getVisibility());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("key_already_bind_shortcut", false));
    }
}
