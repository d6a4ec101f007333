/*
 * Inflates the recommendation view into an activity's content and clicks skip. The completion
 * listener must get exactly one false, and the stored picPreURL_size must still read 0.
 */
package com.dravinor.launcher.wallpaperrecommendation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dravinor.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The first-run wallpaper recommendation page, as Launcher inflates it. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperRecommendationViewTest {

    @Test
    public void skippingLeavesTheStoredWallpaperUnchanged() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        WallpaperRecommendationView view = (WallpaperRecommendationView) LayoutInflater.from(activity)
                .inflate(R.layout.wallpaper_recommendation_view, root, false);
        root.addView(view);
        // No launcher is set, and brother is a plain view, so the skip path runs without a real
        // Launcher.
        view.setLauncher(null);
        view.brother = new View(activity);
        List<Boolean> done = new ArrayList<>();
        // Every value passed to the listener is collected, so both the count of calls and their
        // values are checked.
        view.mOnCompleteListener = done::add;

        view.findViewById(R.id.tv_skip).performClick();
        // Runs work posted to the main looper before the results are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(false), done);
        // Read with a default of 0, so a missing key and a stored zero both pass.
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(activity).getInt("picPreURL_size", 0));
    }
}
