/*
 * Opens SettingsActivity as the launcher does and checks its main list: the home grid picker, the
 * hidden-apps lock with its pattern and fingerprint paths, the default-launcher switch and the
 * rate dialog. It also checks the entries that start other activities and those that replace the
 * list in place. open() is shared by the other settings tests and drains started activities, so
 * each test sees only what its own clicks start. Preferences the screens read while building, such
 * as a stored pattern or the purchase flag, are written before open() is called.
 */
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import androidx.preference.TwoStatePreference;

import com.dravinor.launcher.hideapp.HideAppsShowActivity;
import com.dravinor.launcher.locker.UnlockPatternActivity;
import com.midelor.launcherguide.GuideSetDefaultSelectorActivity;
import com.example.feedback_client.MainActivity;
import com.dravinor.launcher.assistant.AssistantInformationActivity;
import com.dravinor.launcher.assistant.AssistantSettingActivity;
import com.dravinor.launcher.iconshape.IconShapeSettingActivity;
import com.midelor.notify.badge.setting.NotificationBadgeActivity;
import com.welrovan.theme.store.KKStoreTabHostActivity;
import com.dravinor.launcher.setting.fragment.AboutPreFragment;
import com.dravinor.launcher.setting.fragment.DesktopPreFragment;
import com.dravinor.launcher.setting.fragment.DrawerPreFragment;
import com.dravinor.launcher.setting.fragment.GesturePreFragment;
import com.dravinor.launcher.setting.fragment.ThemePreFragment;
import static org.junit.Assert.assertFalse;

/** Settings as the launcher opens it (startLauncherSetting): the main list and its grid picker. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /** Opens settings at the screen given (its fragment_title), past what it starts while opening. */
    static SettingsActivity open(String fragmentTitle) {
        // The fragment_title extra picks the screen shown first: SETTINGS_FRAGMENT gives the main
        // list, and a sub-screen tag starts on that screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class);
        intent.putExtra("fragment_title", fragmentTitle);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so looping until null empties the
        // queue.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // what the screen started while opening is not looked at here
        }
        return activity;
    }

    @Test
    public void gridPickerWritesTheGridAndResizesTheHomeScreen() {
        SettingsActivity activity = open("SETTINGS_FRAGMENT");
        LauncherSettingFragment fragment = (LauncherSettingFragment) activity.getSupportFragmentManager().findFragmentByTag("SETTINGS_FRAGMENT");
        Preference grid = fragment.findPreference("ui_desktop_grid_layout");
        // The grid dialog is shown through the looper, hence the idle before ShadowDialog is asked
        // for it.
        grid.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Picking 6 rows and 5 columns and pressing OK must reach the live InvariantDeviceProfile,
        // not only storage.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.rows_picker)).setValue(6);
        ((NumberPicker) dialog.findViewById(R.id.cols_picker)).setValue(5);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        InvariantDeviceProfile idp = LauncherAppState.getInstance(activity).getInvariantDeviceProfile();
        assertEquals(6, idp.numRows);
        assertEquals(5, idp.numColumns);
        // The stored value is the grid_size_summary_format string formatted for 6 and 5, not two
        // numbers, and the preference summary is updated to show it.
        String stored = PreferenceManager.getDefaultSharedPreferences(activity).getString("ui_desktop_grid_layout", null);
        assertEquals(activity.getString(R.string.grid_size_summary_format, 6, 5), stored);
        assertTrue(grid.getSummary().toString().contains("6"));
    }

    @Test
    public void hiddenAppsOpenOnlyAfterThePatternIsEntered() {
        // Any stored pattern makes the hidden-apps entry ask for it first; its contents are never
        // entered here, because the result is delivered directly.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_common_change_unlock_pattern", "0124").commit();
        SettingsActivity activity = open("SETTINGS_FRAGMENT");
        LauncherSettingFragment fragment = (LauncherSettingFragment) activity.getSupportFragmentManager().findFragmentByTag("SETTINGS_FRAGMENT");
        fragment.findPreference("pref_hide_app").performClick();

        ShadowActivity shadow = shadowOf(activity);
        // The pattern screen is started for a result with request code 1101. Only a RESULT_OK
        // delivered for that intent leads on to HideAppsShowActivity.
        ShadowActivity.IntentForResult unlock = shadow.getNextStartedActivityForResult();
        assertEquals(UnlockPatternActivity.class.getName(), unlock.intent.getComponent().getClassName());
        assertEquals(1101, unlock.requestCode);

        shadow.receiveResult(unlock.intent, Activity.RESULT_OK, null);
        assertEquals(HideAppsShowActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lockHiddenAppsSwitchOffOpensHiddenAppsWithoutThePattern() {
        // Both the pattern and the purchase flag are written before open, since the screens read
        // them as they build.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_common_change_unlock_pattern", "0124")
                // The lock switch is a prime option: this test's user has bought prime.
                .putBoolean("is_purchased", true).commit();
        SettingsActivity activity = open("SETTINGS_FRAGMENT");
        LauncherSettingFragment fragment = (LauncherSettingFragment) activity.getSupportFragmentManager().findFragmentByTag("SETTINGS_FRAGMENT");
        // The security entry is guarded by the same pattern, here with request code 1102. After
        // RESULT_OK the main list is replaced in place by the page that holds the lock switch.
        fragment.findPreference("pref_common_security_and_privacy").performClick();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult unlock = shadow.getNextStartedActivityForResult();
        assertEquals(1102, unlock.requestCode);
        shadow.receiveResult(unlock.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        TwoStatePreference lock = ((androidx.preference.PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentByTag("SETTINGS_FRAGMENT")).findPreference("pref_common_lock_hidden_app");
        // The lock switch starts checked; turning it off is what lets the later hidden-apps click
        // skip the pattern.
        assertTrue(lock.isChecked());
        lock.performClick();
        assertFalse(lock.isChecked());

        // popBackStackImmediate returns to the main list, and the fragment reference taken earlier
        // is used for the next click.
        activity.getSupportFragmentManager().popBackStackImmediate();
        fragment.findPreference("pref_hide_app").performClick();
        // With the lock off, the hidden apps start directly rather than through a request for a
        // result.
        assertEquals(HideAppsShowActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fingerprintSwitchLetsAnEnrolledFingerUnlockTheHiddenApps() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("pref_common_change_unlock_pattern", "0124")
                .putBoolean("is_purchased", true).commit();
        // The device reports fingerprint hardware with one enrolled finger before settings open,
        // so the security page is built with that state in place.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        org.robolectric.shadows.ShadowFingerprintManager fingerprints = org.robolectric.shadow.api.Shadow.extract(
                app.getSystemService(android.hardware.fingerprint.FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        SettingsActivity activity = open("SETTINGS_FRAGMENT");
        LauncherSettingFragment fragment = (LauncherSettingFragment) activity.getSupportFragmentManager().findFragmentByTag("SETTINGS_FRAGMENT");
        fragment.findPreference("pref_common_security_and_privacy").performClick();
        ShadowActivity shadow = shadowOf(activity);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        // Opened from the hidden apps for the first time, the page turns fingerprint unlock on.
        assertTrue(((TwoStatePreference) ((androidx.preference.PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentByTag("SETTINGS_FRAGMENT")).findPreference("pref_common_unlock_by_fingerprint")).isChecked());

        activity.getSupportFragmentManager().popBackStackImmediate();
        fragment.findPreference("pref_hide_app").performClick();
        // The hidden-apps click still asks for the pattern. The unlock activity is built from that
        // intent, and a successful fingerprint alone finishes it with RESULT_OK.
        ShadowActivity.IntentForResult unlock = shadow.getNextStartedActivityForResult();
        UnlockPatternActivity lock = Robolectric.buildActivity(UnlockPatternActivity.class, unlock.intent).setup().get();
        fingerprints.authenticationSucceeds();
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
    }

    @Test
    public void setDefaultSwitchAsksTheSystemToPickTheHomeAppAgain() {
        SettingsActivity activity = open("SETTINGS_FRAGMENT");
        LauncherSettingFragment fragment = (LauncherSettingFragment) activity.getSupportFragmentManager().findFragmentByTag("SETTINGS_FRAGMENT");
        TwoStatePreference setDefault = fragment.findPreference("pref_set_default_launcher");
        // The switch is forced off first, so that one click turns it on, which is what starts the
        // request.
        setDefault.setChecked(false);
        setDefault.performClick();

        // Two activities are started, in this order: the guide first, then a home-category intent
        // for the system's chooser.
        ShadowActivity shadow = shadowOf(activity);
        // The guide is laid over the system's home chooser.
        assertEquals(GuideSetDefaultSelectorActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(shadow.getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        // The extra home activity is only enabled while the chooser is asked for.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, activity.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(activity, HomeReset.class)));
    }

    @Test
    public void rateEntryGoesToTheStoreOnceAndFeedbackToTheFeedbackClient() {
        SettingsActivity activity = open("SETTINGS_FRAGMENT");
        LauncherSettingFragment fragment = (LauncherSettingFragment) activity.getSupportFragmentManager().findFragmentByTag("SETTINGS_FRAGMENT");
        // The first click shows the rate dialog. Its go button starts, through the application
        // context, an intent whose data contains this package name, and it dismisses the dialog.
        fragment.findPreference("pref_rate").performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.go_button).performClick();

        Intent store = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertTrue(store.getDataString().contains(activity.getPackageName()));
        assertFalse(rate.isShowing());
        // The main list and the settings screen read the flag the rate button wrote.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("key_already_rate", false));

        // After rating, a second click shows a dialog again, and its feedback button starts
        // MainActivity.
        fragment.findPreference("pref_rate").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.feedback_button).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachEntryOfTheMainListOpensItsScreen() {
        SettingsActivity activity = open("SETTINGS_FRAGMENT");
        LauncherSettingFragment fragment = (LauncherSettingFragment) activity.getSupportFragmentManager().findFragmentByTag("SETTINGS_FRAGMENT");
        // Each pair is a main-list key and the class of the activity it must start. The key is
        // also the assertion message, so a failure names the entry.
        String[][] entries = {
                {"pref_icon_packs", KKStoreTabHostActivity.class.getName()},
                {"pref_icon_shape", IconShapeSettingActivity.class.getName()},
                {"counter", NotificationBadgeActivity.class.getName()},
                {"pref_assistant_information", AssistantInformationActivity.class.getName()},
                {"pref_assistant_settings", AssistantSettingActivity.class.getName()},
        };
        for (String[] entry : entries) {
            // Each started intent is taken off the application's queue, so the next entry's intent
            // is read fresh.
            fragment.findPreference(entry[0]).performClick();
            Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
            assertEquals(entry[0], entry[1], started.getComponent().getClassName());
        }
    }

    @Test
    public void subScreensOpenInPlaceAndBackReturnsToTheMainList() {
        SettingsActivity activity = open("SETTINGS_FRAGMENT");
        // Each key's fragment must replace the main list under the same SETTINGS_FRAGMENT tag.
        Object[][] screens = {
                {"desktop", DesktopPreFragment.class},
                {"drawer", DrawerPreFragment.class},
                {"theme", ThemePreFragment.class},
                {"gesture", GesturePreFragment.class},
                {"about", AboutPreFragment.class},
        };
        for (Object[] screen : screens) {
            // The main list is looked up by tag on every pass instead of being kept, since that
            // tag names whichever screen is current.
            LauncherSettingFragment main = (LauncherSettingFragment) activity.getSupportFragmentManager().findFragmentByTag("SETTINGS_FRAGMENT");
            main.findPreference((String) screen[0]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screen[1], activity.getSupportFragmentManager().findFragmentByTag("SETTINGS_FRAGMENT").getClass());
            // Back pops the sub-screen, so the next pass starts from the main list again.
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
