/*
 * Opens the drawer category screen with two category keys joined and ended by semicolons, which
 * fill cateInfos. Cancelling the new-category dialog must leave that list unchanged. Pressing done
 * must write the keys back, in the same form, to the drawer_cate_pref store before the screen
 * finishes.
 */
package com.dravinor.launcher.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.dravinor.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import prefs.PrefsHelper;

/** The drawer categories screen: done (ActionClickListener 1) saves the order and closes; the
 *  new-category dialog's cancel (NoOpClickListener) only dismisses it. */
@RunWith(RobolectricTestRunner.class)
public class DrawerCategorySettingActivityTest {

    @Test
    public void doneSavesTheOrderAndCancelOnlyDismissesTheNewCategoryDialog() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrawerCategorySettingActivity.class)
                .putExtra("extra_cate_keys", "Game;Social;");
        DrawerCategorySettingActivity activity =
                Robolectric.buildActivity(DrawerCategorySettingActivity.class, intent).setup().get();

        // showAddCategoryDialog is static and takes the activity; the dialog it shows is the
        // latest one ShadowDialog records.
        DrawerCategorySettingActivity.showAddCategoryDialog(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The looper is idled so a dismissal posted by the click has run before isShowing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(2, activity.cateInfos.size());

        activity.findViewById(R.id.drawer_cate_done).performClick();
        assertTrue(activity.isFinishing());
        // The stored string equals the extra exactly, trailing semicolon included, since the order
        // was left unchanged.
        assertEquals("Game;Social;",
                PrefsHelper.getInstance(activity).getString("drawer_cate_pref", "pref_cate_list", ""));
    }
}
