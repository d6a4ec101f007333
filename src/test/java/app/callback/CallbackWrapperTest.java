/*
 * Launches SettingsActivity with the drawer title, finds its DrawerPreFragment and clicks the
 * portrait grid preference. It then sets the picker dialog that appears and reads the saved row
 * and column back through SettingsProvider. The main looper is idled after each step so that any
 * posted work has run before the next step looks at its result.
 */
package app.callback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.dravinor.launcher.R;
import com.dravinor.launcher.setting.SettingsActivity;
import com.dravinor.launcher.setting.SettingsProvider;
import com.dravinor.launcher.setting.fragment.DrawerPreFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The drawer settings' grid row opens the grid picker through CallbackWrapper(1). */
@RunWith(RobolectricTestRunner.class)
public class CallbackWrapperTest {

    @Test
    public void drawerGridRowOpensThePickerAndDoneSavesTheGrid() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)
                .putExtra("fragment_title", "drawer");
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // Lets pending fragment transactions finish, so the fragment list below includes the
        // drawer fragment.
        shadowOf(Looper.getMainLooper()).idle();
        DrawerPreFragment fragment = null;
        // Keeps the last match. If there is none, fragment stays null and the click below throws.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DrawerPreFragment) {
                fragment = (DrawerPreFragment) f;
            }
        }
        fragment.findPreference("ui_drawer_portrait_grid").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The picker is whichever dialog was shown last.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.rowNumberPicker)).setValue(7);
        ((NumberPicker) dialog.findViewById(R.id.colNumberPicker)).setValue(4);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, SettingsProvider.getPrefDrawerPortraitRow(activity));
        assertEquals(4, SettingsProvider.getPrefDrawerPortraitCol(activity));
    }
}
