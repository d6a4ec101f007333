/*
 * Exercises two drawer settings reached through SettingsActivityTest.open with the drawer tag. The
 * portrait grid preference opens a dialog of row and column pickers, and its positive button
 * stores the values SettingsProvider reads back. The icon preference starts
 * DrawerIconTrayActivity, whose scale bar and label checkbox write the icon scale and label
 * visibility that SettingsProvider reads.
 */
package com.dravinor.launcher.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import com.dravinor.launcher.R;
import com.dravinor.launcher.setting.fragment.DrawerIconTrayActivity;
import com.dravinor.launcher.setting.fragment.DrawerPreFragment;
import android.widget.CheckBox;
import android.widget.SeekBar;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Drawer settings as the drawer menu opens them: the grid picker writes what the drawer reads. */
@RunWith(RobolectricTestRunner.class)
public class DrawerSettingTest {

    @Test
    public void gridPickerSetsTheDrawerRowsAndColumns() {
        SettingsActivity settings = SettingsActivityTest.open("drawer");
        DrawerPreFragment fragment = (DrawerPreFragment) settings.getSupportFragmentManager().findFragmentByTag("drawer");
        fragment.findPreference("ui_drawer_portrait_grid").performClick();
        // The dialog is shown through the main looper, so the looper is idled before ShadowDialog
        // is asked for the latest one.
        shadowOf(Looper.getMainLooper()).idle();

        // Values set directly on the pickers, 7 rows and 4 columns, are saved only once the
        // positive button is pressed and the looper has run.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.rowNumberPicker)).setValue(7);
        ((NumberPicker) dialog.findViewById(R.id.colNumberPicker)).setValue(4);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(7, SettingsProvider.getPrefDrawerPortraitRow(settings));
        assertEquals(4, SettingsProvider.getPrefDrawerPortraitCol(settings));
    }

    @Test
    public void iconTraySetsTheDrawerIconSizeAndLabels() {
        SettingsActivity settings = SettingsActivityTest.open("drawer");
        DrawerPreFragment fragment = (DrawerPreFragment) settings.getSupportFragmentManager().findFragmentByTag("drawer");
        fragment.findPreference("drawer_icon_preference").performClick();
        // performClick only queues the intent; the tray activity is then built from that same
        // intent, so it sees the same extras.
        Intent tray = shadowOf(settings).getNextStartedActivity();
        assertEquals(DrawerIconTrayActivity.class.getName(), tray.getComponent().getClassName());

        DrawerIconTrayActivity activity = Robolectric.buildActivity(DrawerIconTrayActivity.class, tray).setup().get();
        SeekBar scale = activity.findViewById(R.id.icon_tray_scale);
        // The listener is called directly with fromUser true, as a drag would call it. Progress 6
        // reads back as a scale of 0.8, and one click on the label box turns drawer labels off.
        shadowOf(scale).getOnSeekBarChangeListener().onProgressChanged(scale, 6, true);
        ((CheckBox) activity.findViewById(R.id.icon_tray_label)).performClick();

        assertEquals(0.8f, SettingsProvider.getFloatCustomDefault(activity, "ui_drawer_icon_scale"), 0.001f);
        assertFalse(SettingsProvider.getBooleanCustomDefault(activity, "ui_drawer_text_visible", true));
    }
}
