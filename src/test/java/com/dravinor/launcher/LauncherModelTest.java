/*
 * Starts the launcher twice around a change to the installed apps and checks how the second load
 * rebuilds page zero from the saved items. Between the starts the package manager shadow is
 * edited: a launchable activity is added, or an app's filter and package are removed. flushWorker
 * runs before those edits so the first launcher's pending work has finished. find looks an icon up
 * by its title across the workspace.
 */
package com.dravinor.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Loading the saved home screen again: an app installed since goes to the first free cell, and the
 * icon of an app removed since is dropped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LauncherModelTest {

    private static View find(Launcher launcher, String title) {
        return launcher.getWorkspace().mapOverItems((view, info) -> info != null && title.contentEquals(info.title));
    }

    @Test
    public void reloadPlacesNewAppsAndDropsRemovedOnes() {
        TestLauncherHost.installApps();
        Launcher launcher = TestLauncherHost.startLauncher().get();
        TestLauncherHost.flushWorker();

        ComponentName cn = new ComponentName("com.example.zoo", "com.example.zoo.MainActivity");
        ActivityInfo info = shadowOf(launcher.getPackageManager()).addActivityIfNotPresent(cn);
        info.nonLocalizedLabel = "Zoo";
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(launcher.getPackageManager()).addIntentFilterForActivity(cn, filter);
        // Both the launcher filter and the package are removed, so Clock no longer resolves as a
        // launchable app.
        shadowOf(launcher.getPackageManager()).clearIntentFilterForActivity(TestLauncherHost.componentOf("Clock"));
        shadowOf(launcher.getPackageManager()).removePackage("com.example.clock");

        launcher = TestLauncherHost.startLauncher().get();
        CellLayout page = (CellLayout) launcher.getWorkspace().getChildAt(0);
        // Clock's cell (1,0) is free again and is the first free cell.
        assertNull(find(launcher, "Clock"));
        // Zoo takes the cell (1,0) freed by Clock. Page zero still has 8 children, because one
        // icon was dropped and one was added.
        assertEquals("Zoo", ((BubbleTextView) page.getChildAt(1, 0)).getText().toString());
        assertEquals(8, page.getShortcutsAndWidgets().getChildCount());
    }

    @Test
    public void aNewAppGoesBelowASavedWidgetNotUnderIt() {
        TestLauncherHost.installApps();
        Launcher launcher = TestLauncherHost.startLauncher().get();
        // The search widget, four cells wide, takes the row below the eight icons.
        LauncherAppWidgetProviderInfo search = LauncherAppWidgetHost.getCustomWidgets(launcher).get(0);
        ItemInfo cell = new ItemInfo();
        cell.container = ItemInfo.CONTAINER_DESKTOP;
        cell.screenId = launcher.getWorkspace().getIdForScreen((CellLayout) launcher.getWorkspace().getChildAt(0));
        cell.cellX = 0;
        cell.cellY = 2;
        cell.spanX = search.spanX;
        cell.spanY = search.spanY;
        // This saves the widget at row 2, and flushWorker lets that save finish before Zoo is
        // installed.
        launcher.completeAddAppWidget(LauncherAppWidgetInfo.CUSTOM_WIDGET_ID, cell, null, search);
        TestLauncherHost.flushWorker();
        TestLauncherHost.installApp("Zoo");

        launcher = TestLauncherHost.startLauncher().get();
        CellLayout page = (CellLayout) launcher.getWorkspace().getChildAt(0);
        // Rows 0 and 1 hold the eight icons and row 2 holds the widget, so the first free cell for
        // Zoo is (0,3).
        assertEquals("Zoo", ((BubbleTextView) page.getChildAt(0, 3)).getText().toString());
    }
}
