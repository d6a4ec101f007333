/*
 * Drives the settings screen end to end under Robolectric. It seeds the drawer background style as
 * "Light", opens the settings activity on its top fragment, clicks the "theme" preference, and
 * picks "Auto" from the desktop colour dialog's list. The dialog exposes only its window, so
 * findList walks that window's view tree to reach the ListView. The test then expects the stored
 * desktop colour to read "Auto" and the drawer background style read back through SettingData to
 * read "Dark" instead of the seeded "Light".
 */
package com.dravinor.launcher.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.preference.PreferenceManager;

import com.dravinor.launcher.R;
import com.dravinor.launcher.setting.data.SettingData;
import com.dravinor.launcher.setting.fragment.LauncherSettingFragment;
import com.dravinor.launcher.setting.fragment.ThemePreFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Theme screen: the desktop colour's "Auto" choice, the value the home screen recolours from the wallpaper on. */
@RunWith(RobolectricTestRunner.class)
public class ThemeSettingTest {

    /**
     * Depth-first, pre-order search that returns the first ListView met, or null when the tree
     * holds none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void desktopColourOffersAutoAndStoresItForTheHomeScreen() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_drawer_bg_color_style", "Light").commit();
        Intent intent = new Intent(app, SettingsActivity.class);
        intent.putExtra("fragment_title", "SETTINGS_FRAGMENT");
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // Idling the main looper runs the fragment transactions posted during setup, so the
        // fragment can be found by its tag on the next line.
        shadowOf(Looper.getMainLooper()).idle();
        ((LauncherSettingFragment) activity.getSupportFragmentManager().findFragmentByTag("SETTINGS_FRAGMENT")).findPreference("theme").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the click the same tag resolves to a ThemePreFragment, so the theme screen has
        // replaced the settings list under that tag; the cast throws otherwise.
        ThemePreFragment theme = (ThemePreFragment) activity.getSupportFragmentManager().findFragmentByTag("SETTINGS_FRAGMENT");

        theme.findPreference("pref_desktop_color").performClick();
        ListView choices = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // auto stays -1 when no entry reads "Auto", and then the getView call below fails before
        // any assertion is reached.
        int auto = -1;
        for (int i = 0; i < choices.getAdapter().getCount(); i++) {
            // contentEquals compares the characters whatever the CharSequence type, so styled
            // adapter items still match; if several match, the last one wins.
            if ("Auto".contentEquals((CharSequence) choices.getAdapter().getItem(i))) {
                auto = i;
            }
        }
        choices.performItemClick(choices.getAdapter().getView(auto, null, choices), auto, auto);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Auto", SettingsProvider.getString(app, R.string.pref_desktop_color, "pref_desktop_color"));
        // The seeded value was "Light", so this expects picking Auto to have rewritten the drawer
        // style as well.
        assertEquals("Dark", SettingData.getDrawerBgColorStyle(app));
    }
}
