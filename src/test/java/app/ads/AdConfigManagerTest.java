/*
 * Checks AdConfigManager's popup gate by writing its timestamps straight into preferences. The
 * install time goes into the default preferences file and the last popup time into damixgg_pref.
 */
package app.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdConfigManagerTest {

    @Test
    public void popupsWaitForNewUsersAndAreSpacedOut() {
        Application app = RuntimeEnvironment.getApplication();
        // a fresh install: no popup in its first minute
        assertFalse(AdConfigManager.shouldShowPopup(app));

        // Backdating the install by an hour (3600000 ms) moves it past the new-user wait.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong("key_current_version_install_time", System.currentTimeMillis() - 3600_000L).commit();
        assertTrue(AdConfigManager.shouldShowPopup(app));
        // one just shown: the next waits out the interval (1 min by day, 0.2 min by night)
        AdConfigManager.recordPopupShown(app);
        assertFalse(AdConfigManager.shouldShowPopup(app));
        // Backdating the last popup by 120000 ms, two minutes, exceeds both intervals, so the
        // result holds whatever the hour.
        app.getSharedPreferences("damixgg_pref", Context.MODE_PRIVATE).edit()
                .putLong("pref_ad_popup_show_time", System.currentTimeMillis() - 120_000L).commit();
        assertTrue(AdConfigManager.shouldShowPopup(app));
    }
}
