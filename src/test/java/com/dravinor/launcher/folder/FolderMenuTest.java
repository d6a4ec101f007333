/*
 * Starts the launcher, waits for its model, adds a folder named Tools to the first workspace page
 * and opens it. The folder's overflow button opens a PopupWindow whose items are found by text;
 * each item dismisses the menu before acting, so the menu is reopened for the second check.
 */
package com.dravinor.launcher.folder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravinor.launcher.AbstractFloatingView;
import com.dravinor.launcher.CellLayout;
import com.dravinor.launcher.ItemInfo;
import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.LauncherAppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** An open folder's menu: "Folder style" picks the folder preview, "Add apps" opens the app picker. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FolderMenuTest {

    /**
     * Depth-first search for the first view whose text equals the given text exactly; returns null
     * when none does.
     */
    private static TextView withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static PopupWindow openMenu(Folder folder) {
        withText(folder, "\u22EE").performClick();
        // Clicks the folder's overflow button, the vertical ellipsis, and returns the popup window
        // the application showed last.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void folderMenuPicksTheStyleAndAddsApps() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("pref_first_run_welcome", false).commit();
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // Polls for up to 10 s of real time, running queued main-looper work, until the model
        // reports it is loaded.
        long end = System.currentTimeMillis() + 10000;
        while (!LauncherAppState.getInstance(launcher).getModel().isModelLoaded() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        CellLayout page = (CellLayout) launcher.getWorkspace().getChildAt(0);
        // Placed at column 3, row 4 of the first page, using that page's screen id.
        FolderIcon icon = launcher.addFolder(page, "Tools", ItemInfo.CONTAINER_DESKTOP,
                launcher.getWorkspace().getIdForScreen(page), 3, 4);
        icon.performClick();
        // Lets the open animation finish so the folder is the top open floating view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Folder folder = (Folder) AbstractFloatingView.getTopOpenView(launcher);

        PopupWindow menu = openMenu(folder);
        withText(menu.getContentView(), "Folder style").performClick();
        assertFalse(menu.isShowing());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The second choice is stored under the folder preview preference as Circle.
        shadowOf(dialog).clickOnItem(1);
        assertEquals("Circle", PreferenceManager.getDefaultSharedPreferences(launcher).getString("pref_folder_preview", null));

        menu = openMenu(folder);
        withText(menu.getContentView(), "Add apps").performClick();
        assertFalse(menu.isShowing());
        Intent picker = shadowOf(launcher).getNextStartedActivity();
        assertEquals(AppsSelectActivity.class.getName(), picker.getComponent().getClassName());
        // The picker learns which folder to fill from the folder icon's item id.
        assertEquals(icon.mInfo.id, picker.getLongExtra("appDrawerFolderId", -1));
    }
}
