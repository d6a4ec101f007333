/*
 * Checks the favourites bound when the first-run guide is skipped, using a package that has both a
 * launcher activity and a separate activity answering ACTION_DIAL. Exactly one favourite is
 * expected, and its target is the package's launcher activity rather than the class that answered
 * the dial intent.
 */
package com.dravinor.launcher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The favourites bound when the first-run guide is skipped: the device's default apps. */
@RunWith(RobolectricTestRunner.class)
public class FavoritedShortcutTest {

    @Test
    public void theDefaultDialerIsPlacedOnTheHomeScreen() {
        Context context = RuntimeEnvironment.getApplication();
        ComponentName main = new ComponentName("com.example.dialer", "com.example.dialer.Main");
        // This MAIN/LAUNCHER activity is the component the final assertion expects as the
        // favourite's target.
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, filter);
        ResolveInfo dial = new ResolveInfo();
        dial.activityInfo = new ActivityInfo();
        dial.activityInfo.packageName = "com.example.dialer";
        dial.activityInfo.name = "com.example.dialer.Dial";
        // The dial intent resolves to a different class in the same package, so the result has to
        // lead back to the package's launcher entry rather than keep the resolved Dial class.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL), dial);

        ArrayList<ItemInfo> favorites = LauncherProvider.loadFavoritedShortcut(context);
        assertEquals(1, favorites.size());
        assertEquals(main, favorites.get(0).getTargetComponent());
    }
}
