/*
 * Installs three launchable apps in the shadow package manager, starts the real launcher and waits
 * for its loader to fill the drawer's category map. The apps cover three paths: a package in the
 * bundled database, one placed by its Camera label, and one left in Other.
 */
package com.dravinor.launcher.appclassify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.dravinor.launcher.AppInfo;
import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.allapps.AllAppsContainerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;

/**
 * The drawer sorts the installed apps into category pages when the launcher loads them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DrawerCategoryPagesTest {

    /**
     * Registers a launcher activity labelled on both the activity and its application, with a MAIN
     * and LAUNCHER filter so it is returned when the installed launchable apps are queried.
     */
    private static void install(ShadowPackageManager spm, String pkg, String label) {
        ComponentName cn = new ComponentName(pkg, pkg + ".Main");
        ActivityInfo info = spm.addActivityIfNotPresent(cn);
        info.nonLocalizedLabel = label;
        info.applicationInfo.nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        spm.addIntentFilterForActivity(cn, filter);
    }

    /**
     * Maps apps to package names, keeping their order, so the first entry of a category can be
     * checked.
     */
    private static ArrayList<String> packages(ArrayList<AppInfo> apps) {
        ArrayList<String> list = new ArrayList<>();
        for (AppInfo app : apps) {
            list.add(app.componentName.getPackageName());
        }
        return list;
    }

    @Test
    public void loadedAppsAreSortedIntoCategoryPages() throws InterruptedException {
        ShadowPackageManager spm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        install(spm, "com.netflix.mediaclient", "Netflix");
        install(spm, "org.example.camera", "Camera");
        install(spm, "org.example.notes", "Notes");

        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        AllAppsContainerView drawer = launcher.getAppsView();
        // Polls for up to 30 s of real time: each pass runs queued main-looper work and sleeps 5
        // ms so the background loader can post its results; the loop stops as soon as the map has
        // any entry, and on timeout the assertions below fail.
        long end = System.currentTimeMillis() + 30000;
        while (drawer.mAllItemMap.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }

        // From the bundled database, from the name, and the rest.
        assertNotNull(drawer.mAllItemMap.get("Entertainment"));
        assertEquals("com.netflix.mediaclient", packages(drawer.mAllItemMap.get("Entertainment")).get(0));
        // Only one installed app carries the camera label, so this category holds exactly one
        // entry.
        assertEquals(1, drawer.mAllItemMap.get("Photography").size());
        assertEquals("org.example.camera", packages(drawer.mAllItemMap.get("Photography")).get(0));
        // Other may hold more than the notes app, so only membership is checked.
        assertEquals(true, packages(drawer.mAllItemMap.get("Other")).contains("org.example.notes"));
    }
}
