/*
 * Writes through PrefsHelper under the names its getters return. Values are read back from the
 * default SharedPreferences and from base.util.prefs.PreferenceHelper, and longs from
 * launcher_extra_pre_name through PrefsHelper.getLong. The second test clears one stored grid
 * value, so SettingsProvider's next read has to fall back to its default and store it.
 */
package prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dravinor.launcher.setting.SettingsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The shared preference helpers: which file each name stands for, value-first writers, resource
 * defaults, and the settings stored on first read.
 */
@RunWith(RobolectricTestRunner.class)
public class PrefsHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void prefsNamesAreTheDefaultFileAndLongsGoToTheExtraFile() {
        // Writers that take a value put it before the file name and key, as in putInt(5, ...);
        // getInt likewise takes its default first.
        PrefsHelper helper = PrefsHelper.getInstance(context);
        SharedPreferences defaults = PreferenceManager.getDefaultSharedPreferences(context);
        helper.putBoolean(PrefsHelper.getPrefsName(context), "pref_a", true);
        helper.putInt(5, PrefsHelper.getKeyPrefix(context), "key_primary_version");
        helper.putString(PrefsHelper.getPreferences(context), "pref_s", "x");
        // All three names, and the one passed to commit, lead to the default file: each value is
        // read back from that file after this commit, which has to return true.
        assertTrue(helper.commit(PrefsHelper.getMainPrefName(context)));
        assertTrue(defaults.getBoolean("pref_a", false));
        assertEquals(5, defaults.getInt("key_primary_version", -1));
        // The second helper, given its own file name, reads the same value, so that name opens the
        // default file too.
        assertEquals("x", base.util.prefs.PreferenceHelper.getInstance(context).getString(
                base.util.prefs.PreferenceHelper.getSharedPrefName(context), "pref_s", null));

        helper.putLong("launcher_extra_pre_name", "show_popup_ad_times", 42L);
        assertEquals(42L, helper.getLong("show_popup_ad_times"));
        // After removeKey the key reads as 0, which is what getLong gives for a missing long.
        helper.removeKey("show_popup_ad_times");
        assertEquals(0L, helper.getLong("show_popup_ad_times"));
        // A missing key gives back the default passed first, here 3.
        assertEquals(3, helper.getInt(3, "launcher_extra_pre_name", "missing"));
    }

    @Test
    public void settingsReadTheirDefaultsAndStoreTheDrawerGridOnFirstRead() {
        SharedPreferences defaults = PreferenceManager.getDefaultSharedPreferences(context);
        // The start-up's first-run defaults read (and so store) the grid; start from none.
        defaults.edit().remove("ui_drawer_portrait_grid_row").commit();
        assertEquals(6, SettingsProvider.getPrefDrawerPortraitRow(context));
        assertEquals(6, defaults.getInt("ui_drawer_portrait_grid_row", -1));
        // Value-first again: this stores 7 under the key, and the getter now returns it instead of
        // the default.
        SettingsProvider.putInt(context, 7, "ui_drawer_portrait_grid_row");
        assertEquals(7, SettingsProvider.getPrefDrawerPortraitRow(context));

        // Gestures are stored as text by the chooser.
        PrefsHelper.getInstance(context).putString(PrefsHelper.getPreferences(context), "pref_gesture_swipe_up", "7");
        // The stored text "7" is parsed to the int 7, and the pinch-in gesture, never set, gives
        // 0.
        assertEquals(7, SettingsProvider.getGestureSwipeUp(context));
        assertEquals(0, SettingsProvider.getGesturePinchIn(context));
        // The resource's text, "Today", is returned rather than the "unset" fallback.
        assertEquals("Today", SettingsProvider.getString(context, com.dravinor.launcher.R.string.daily_usage_day, "unset"));
    }
}
