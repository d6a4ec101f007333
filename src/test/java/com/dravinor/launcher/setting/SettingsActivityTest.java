package com.dravinor.launcher.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import com.dravinor.launcher.InvariantDeviceProfile;
import com.dravinor.launcher.LauncherAppState;
import com.dravinor.launcher.R;
import com.dravinor.launcher.setting.fragment.LauncherSettingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Settings as the launcher opens it (startLauncherSetting): the main list and its grid picker. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private SettingsActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class);
        intent.putExtra("fragment_title", "SETTINGS_FRAGMENT");
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void gridPickerWritesTheGridAndResizesTheHomeScreen() {
        SettingsActivity activity = open();
        LauncherSettingFragment fragment = (LauncherSettingFragment) activity.getSupportFragmentManager().findFragmentByTag("SETTINGS_FRAGMENT");
        Preference grid = fragment.findPreference("ui_desktop_grid_layout");
        grid.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.rows_picker)).setValue(6);
        ((NumberPicker) dialog.findViewById(R.id.cols_picker)).setValue(5);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        InvariantDeviceProfile idp = LauncherAppState.getInstance(activity).getInvariantDeviceProfile();
        assertEquals(6, idp.numRows);
        assertEquals(5, idp.numColumns);
        String stored = PreferenceManager.getDefaultSharedPreferences(activity).getString("ui_desktop_grid_layout", null);
        assertEquals(activity.getString(R.string.grid_size_summary_format, 6, 5), stored);
        assertTrue(grid.getSummary().toString().contains("6"));
    }
}
