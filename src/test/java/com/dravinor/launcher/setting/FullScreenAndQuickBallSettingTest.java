/*
 * Opens the full-screen display and quick ball screens by clicking their entries in the main
 * settings list, then checks what each switch does outside the settings UI. Turning a switch on
 * adds its overlay, starts GuideActivity, stores true under the switch's own key and posts a
 * notification. Turning it off removes the overlay, cancels the notification and stores false. The
 * @Before grants overlay drawing and lists the accessibility service so that neither check stops
 * the overlays. The @After removes every overlay the two singletons may still hold.
 */
package com.dravinor.launcher.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.provider.Settings;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.TwoStatePreference;

import com.dravinor.launcher.fullscreendisplay.FullScreenManager;
import com.dravinor.launcher.fullscreendisplay.guide.GuideActivity;
import com.dravinor.launcher.quickball.QuickBallManager;
import com.dravinor.launcher.quickball.accessibility.QuickBallAccessibilityService;
import com.dravinor.launcher.setting.fragment.FullScreenDisplayFragment;
import com.dravinor.launcher.setting.fragment.LauncherSettingFragment;
import com.dravinor.launcher.setting.fragment.QuickBallFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

/** The full-screen display and quick ball screens, reached from the main list: their switches start and stop the overlays. */
@RunWith(RobolectricTestRunner.class)
public class FullScreenAndQuickBallSettingTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void grantOverlayAndAccessibility() {
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, QuickBallAccessibilityService.class).flattenToString());
    }

    @After
    public void tearDown() {
        // FullScreenManager and QuickBallManager are singletons, so views added here would
        // otherwise remain for the next test.
        FullScreenManager.getInstance().removeFullScreenView(app);
        QuickBallManager.getInstance().removeHomeView(app);
        QuickBallManager.getInstance().removeHomeHideView(app);
    }

    /**
     * Shadow of the system notification manager, used to look posted notifications up by id.
     */
    private org.robolectric.shadows.ShadowNotificationManager notifications() {
        return shadowOf((android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE));
    }

    /**
     * Clicking an entry of the main list replaces the fragment in place under the same
     * SETTINGS_FRAGMENT tag. After idling, the lookup by that tag therefore returns the sub-screen
     * rather than the main list.
     */
    private PreferenceFragmentCompat openFromMainList(String key) {
        SettingsActivity activity = SettingsActivityTest.open("SETTINGS_FRAGMENT");
        ((LauncherSettingFragment) activity.getSupportFragmentManager().findFragmentByTag("SETTINGS_FRAGMENT")).findPreference(key).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentByTag("SETTINGS_FRAGMENT");
    }

    @Test
    public void fullScreenSwitchAddsTheGestureStripsAndRemovesThem() {
        PreferenceFragmentCompat screen = openFromMainList("full_screen_display");
        assertTrue(screen instanceof FullScreenDisplayFragment);
        TwoStatePreference fullScreen = screen.findPreference("pref_full_screen_display_switch");

        // One click turns the switch on from off, and hasView confirms the gesture strips were
        // added.
        fullScreen.performClick();
        assertTrue(FullScreenManager.getInstance().hasView());
        assertEquals(GuideActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The value is read with a default of false, so only a written true passes.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("pref_full_screen_display_switch", false));
        // Its notification switch is turned on with it, and the notification shows.
        assertNotNull(notifications().getNotification(1003));
        ((TwoStatePreference) screen.findPreference("pref_full_screen_notification")).performClick();
        // Clicking the notification switch, which came on with the main switch, cancels
        // notification 1003.
        assertNull(notifications().getNotification(1003));

        // The second click turns full screen off. The stored value is then read with a default of
        // true, so a missing key would fail.
        fullScreen.performClick();
        assertFalse(FullScreenManager.getInstance().hasView());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("pref_full_screen_display_switch", true));
    }

    @Test
    public void quickBallSwitchShowsTheBallAndRemovesIt() {
        PreferenceFragmentCompat screen = openFromMainList("quick_ball");
        assertTrue(screen instanceof QuickBallFragment);
        TwoStatePreference quickBall = screen.findPreference("pref_quick_ball_switch");

        // As with full screen, one click shows the ball window, starts the guide, stores the
        // switch and posts notification 1002.
        quickBall.performClick();
        assertTrue(QuickBallManager.getInstance().isWindowShowing());
        assertEquals(GuideActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("pref_quick_ball_switch", false));
        assertNotNull(notifications().getNotification(1002));

        // The second click cancels the notification as well as removing the ball window.
        quickBall.performClick();
        assertNull(notifications().getNotification(1002));
        assertFalse(QuickBallManager.getInstance().isWindowShowing());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("pref_quick_ball_switch", true));
    }
}
