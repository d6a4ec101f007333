/*
 * Runs the hidden-apps flow against a real Launcher. Three test apps are installed, the model is
 * loaded, and HideAppsShowActivity is opened from the launcher. The add button starts
 * ChoseAppsActivity for a result, and the returned package list is saved in SettingsProvider as a
 * semicolon-terminated string. The launcher's workspace and app drawer then drop that app. A model
 * reload keeps it hidden, and the clear-all dialog's positive button empties the saved string and
 * the grid, returning the drawer to three apps.
 */
package com.dravinor.launcher.hideapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.dravinor.launcher.ChoseAppsActivity;
import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.TestLauncherHost;
import com.dravinor.launcher.LauncherAppState;
import com.dravinor.launcher.LauncherModel;
import com.dravinor.launcher.R;
import com.dravinor.launcher.setting.SettingsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Hidden apps: "+" opens the app picker, the picked apps leave the home screen (also after the
 * model loads again) and show in the grid; "clear all" empties the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HideAppsShowActivityTest {

    /**
     * Polls the model, idling the main looper so posted work can run, until the model reports
     * loaded or 10 s pass. The timeout ends the loop without failing, so a load that never
     * finishes is caught by the caller's asserts. One more idle after the loop runs anything
     * posted as loading ended.
     */
    private static void waitForModel(LauncherModel model) {
        long end = System.currentTimeMillis() + 10000;
        while (!model.isModelLoaded() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the workspace view whose item targets a component in `pkg`, or null if there is
     * none; items with no info or no target component are skipped.
     */
    private static View onHomeScreen(Launcher launcher, String pkg) {
        return launcher.getWorkspace().mapOverItems((view, info) -> info != null
                && info.getTargetComponent() != null && pkg.equals(info.getTargetComponent().getPackageName()));
    }

    @Test
    public void pickedAppsLeaveTheHomeScreenAndClearAllBringsThemBack() {
        for (String name : Arrays.asList("Clock", "Maps", "Notes")) {
            TestLauncherHost.installApp(name);
        }
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        LauncherModel model = LauncherAppState.getInstance(launcher).getModel();
        waitForModel(model);
        // The test expects installApp("Maps") to appear on the home screen under the package
        // com.example.maps.
        assertNotNull(onHomeScreen(launcher, "com.example.maps"));

        HideAppsShowActivity.startActivity(launcher);
        // Under Robolectric, startActivity only records the intent, so the screen is built from
        // the launcher's next started intent. The screen is only created and started.
        HideAppsShowActivity screen = Robolectric.buildActivity(HideAppsShowActivity.class,
                shadowOf(launcher).getNextStartedActivity()).create().start().get();
        // With nothing hidden yet the top hint is visible; it turns GONE once the grid holds an
        // app.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.id_edit_apps_hint_top).getVisibility());

        screen.findViewById(R.id.id_add_hide_apps).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChoseAppsActivity.class.getName(), pick.getComponent().getClassName());
        // The picker is told which request code to answer with, and the result below is delivered
        // against this same intent.
        assertEquals(33, pick.getIntExtra("bound_request_code", 0));
        Intent picked = new Intent().putStringArrayListExtra("intent_key_apps",
                new ArrayList<>(Arrays.asList("com.example.maps")));
        // Feeds the picker's result straight to the screen, as if ChoseAppsActivity had returned
        // Maps under intent_key_apps.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, picked);
        shadowOf(Looper.getMainLooper()).idle();

        // Each package is stored followed by a semicolon, so one hidden app gives
        // "com.example.maps;".
        assertEquals("com.example.maps;", SettingsProvider.getHideAppsPkg(screen));
        assertNull(onHomeScreen(launcher, "com.example.maps"));
        assertNotNull(onHomeScreen(launcher, "com.example.notes"));
        // The drawer, built before, lists it no more.
        assertEquals(2, launcher.getAppsView().getApps().size());
        SimpleHideAppsView grid = screen.findViewById(R.id.id_editable_apps_container);
        assertEquals(1, grid.mShowApps.size());
        assertEquals(View.GONE, screen.findViewById(R.id.id_edit_apps_hint_top).getVisibility());

        // Loading again does not put the hidden app back on the home screen.
        model.startLoader();
        // Waits for the reload to finish before checking the workspace again.
        waitForModel(model);
        assertNull(onHomeScreen(launcher, "com.example.maps"));

        screen.findViewById(R.id.id_clear_hide_apps).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the clear-all dialog empties the stored list; the idle lets the resulting
        // launcher updates run before the checks.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", SettingsProvider.getHideAppsPkg(screen));
        assertEquals(0, grid.mShowApps.size());
        // All three installed apps are back in the drawer once the list is cleared.
        assertEquals(3, launcher.getAppsView().getApps().size());
    }
}
