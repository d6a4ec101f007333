/*
 * Tests the folder app picker from both ends. The launcher is given installed apps and a desktop
 * folder holding one of them; requestAddAppsToFolder starts AppsSelectActivity, and the started
 * intent is replayed to build the picker. The picker lists every app on pages, puts the folder's
 * apps first and ticked, and on save returns the ticked apps as ComponentKeys together with the
 * folder id; cancel returns no data and finishes.
 */
package com.dravinor.launcher.folder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.ViewGroup;

import com.dravinor.launcher.AppInfo;
import com.dravinor.launcher.FolderInfo;
import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.TestLauncherHost;
import com.dravinor.launcher.LauncherAppState;
import com.dravinor.launcher.R;
import com.dravinor.launcher.util.ComponentKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * "Add apps" of a folder: the launcher opens the picker with the folder's apps ticked and first,
 * and the picker hands back every ticked app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppsSelectActivityTest {

    /**
     * Apps must be installed before the launcher is built, and the model must be loaded before its
     * app list is read.
     */
    private static Launcher startLauncher(String... apps) {
        for (String name : apps) {
            TestLauncherHost.installApp(name);
        }
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        TestLauncherHost.waitForModel(launcher);
        return launcher;
    }

    /**
     * Searches each page of the picker, a group of AppItemLayout rows, for an exact title, and
     * fails the test with that title when none matches.
     */
    private static AppItemLayout item(SimpleAllAppsView view, String title) {
        for (int p = 0; p < view.getChildCount(); p++) {
            ViewGroup page = (ViewGroup) view.getChildAt(p);
            for (int i = 0; i < page.getChildCount(); i++) {
                AppItemLayout item = (AppItemLayout) page.getChildAt(i);
                if (title.contentEquals(item.getText())) {
                    return item;
                }
            }
        }
        throw new AssertionError(title + " not listed");
    }

    @Test
    public void folderAppsStartTickedAndTheTickedAppsReturn() {
        Launcher launcher = startLauncher("Clock", "Maps", "Notes", "Weather");
        AppInfo maps = null;
        // Takes the loaded entry for Maps from the model; if it were missing, maps stays null and
        // makeShortcut throws.
        for (AppInfo app : LauncherAppState.getInstance(launcher).getModel().mBgAllAppsList.data) {
            if (app.componentName.equals(TestLauncherHost.componentOf("Maps"))) {
                maps = app;
            }
        }
        FolderInfo folder = new FolderInfo();
        folder.container = FolderInfo.CONTAINER_DESKTOP;
        folder.id = 7;
        folder.add(maps.makeShortcut(), false);
        // The request intent is kept so the picker is started exactly as the launcher asked.
        launcher.requestAddAppsToFolder(folder);
        Intent request = shadowOf(launcher).getNextStartedActivity();

        AppsSelectActivity picker = Robolectric.buildActivity(AppsSelectActivity.class, request)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SimpleAllAppsView view = picker.findViewById(R.id.all_apps);
        // The first row of the first page is the folder's app, already ticked.
        AppItemLayout first = (AppItemLayout) ((ViewGroup) view.getChildAt(0)).getChildAt(0);
        assertEquals("Maps", first.getText().toString());
        assertTrue(first.isChecked());
        // One ticked out of the four installed apps.
        assertEquals("Selected 1 of 4", ((android.widget.TextView) picker.findViewById(R.id.drawer_color_select_title)).getText().toString());

        item(view, "Notes").performClick();
        picker.findViewById(R.id.drawer_color_choice_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ArrayList<ComponentKey> apps = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("apps");
        // The folder's app comes first, then the newly ticked one.
        assertEquals(Arrays.asList(new ComponentKey(TestLauncherHost.componentOf("Maps"), Process.myUserHandle()),
                new ComponentKey(TestLauncherHost.componentOf("Notes"), Process.myUserHandle())), apps);
        assertEquals(folder.id, shadowOf(picker).getResultIntent().getLongExtra("appDrawerFolderId", 0));
    }

    @Test
    public void cancelReturnsNothing() {
        startLauncher("Maps");
        Intent request = new Intent(RuntimeEnvironment.getApplication(), AppsSelectActivity.class);
        // Started without a folder in the intent and without resume; cancel still ends with
        // RESULT_CANCELED and finishes.
        AppsSelectActivity picker = Robolectric.buildActivity(AppsSelectActivity.class, request)
                .create().start().get();
        picker.findViewById(R.id.drawer_color_choice_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
    }
}
