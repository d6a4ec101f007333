/*
 * Checks the notification badge list with two registered launcher apps. The list shows fixed rows
 * first, then the apps sorted by label. The master switch sends a user without prime to
 * PrimeActivity and leaves badges off. Once badges are on, tapping an app row adds its package to
 * a semicolon-terminated string in shared preferences, or removes it. setUp registers the apps,
 * start builds the screen and lays out its RecyclerView, and each test reads the outcome back from
 * the default preferences.
 */
package com.midelor.notify.badge.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravinor.launcher.R;
import com.dravinor.launcher.prime.PrimeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The badge screen lists the apps with a switch each; the master switch asks a user who is not
 * prime to go prime, and with badges on an app's switch adds it to the apps that show badges.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationBadgeActivityTest {

    /**
     * Application context shared by setUp and both tests; the package manager shadow and the
     * default preferences are reached through it.
     */
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ShadowPackageManager spm = shadowOf(context.getPackageManager());
        // Each name gives a package com.example.<lowercase name> with a MAIN/LAUNCHER filter, so
        // both apps count as launchable. nonLocalizedLabel supplies the text the title row shows.
        for (String name : new String[]{"Notes", "Maps"}) {
            ComponentName cn = new ComponentName("com.example." + name.toLowerCase(), "com.example.Main");
            ActivityInfo info = spm.addActivityIfNotPresent(cn);
            info.nonLocalizedLabel = name;
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            spm.addIntentFilterForActivity(cn, filter);
        }
    }

    /**
     * Builds and sets up the activity and hands it back through out[0], since the return value is
     * already the list. It then measures and lays out the RecyclerView at 1080x3000, so its rows
     * exist as child views before the test counts and clicks them.
     */
    private RecyclerView start(NotificationBadgeActivity[] out) {
        NotificationBadgeActivity activity = Robolectric.buildActivity(NotificationBadgeActivity.class).setup().get();
        out[0] = activity;
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3000);
        return list;
    }

    @Test
    public void masterSwitchIsPrimeAndAppSwitchesPickTheBadgedApps() {
        NotificationBadgeActivity[] activity = new NotificationBadgeActivity[1];
        RecyclerView list = start(activity);
        // Master switch, style entry, gap, common apps, gap, then Maps and Notes by name.
        assertEquals(7, list.getChildCount());
        // Index 5 is the first app row; Maps sorts before Notes, so Maps is at 5 and Notes at 6.
        assertEquals("Maps", ((TextView) list.getChildAt(5).findViewById(R.id.title)).getText().toString());
        // The start-up lets one install in ten try prime features for free; this one may not.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("prime_random_free", false).commit();
        // With the free-trial flag false, tapping the master switch row opens PrimeActivity
        // instead of turning badges on, so the stored master state stays false.
        list.getChildAt(0).performClick();
        assertEquals(PrimeActivity.class.getName(),
                shadowOf(activity[0]).getNextStartedActivity().getComponent().getClassName());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("pref_badge_switch_master_button_state", false));

        // Listing this package's listener in enabled_notification_listeners and presetting both
        // master keys puts the screen in the badges-on state. The activity is then built again so
        // it reads these values.
        Settings.Secure.putString(context.getContentResolver(), "enabled_notification_listeners",
                context.getPackageName() + "/com.dravinor.launcher.Listener");
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("pref_badge_switch_master_button_state", true)
                .putBoolean("pref_badge_switch_master_button_clicked", true).commit();
        list = start(activity);
        list.getChildAt(5).performClick();
        // The stored value is the package name with a trailing semicolon.
        assertEquals("com.example.maps;", PreferenceManager.getDefaultSharedPreferences(context)
                .getString("pref_show_badge_app", ""));
    }

    @Test
    public void uncheckingTheLastBadgedAppClearsTheBadgedApps() {
        Settings.Secure.putString(context.getContentResolver(), "enabled_notification_listeners",
                context.getPackageName() + "/com.dravinor.launcher.Listener");
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("pref_badge_switch_master_button_state", true)
                .putBoolean("pref_badge_switch_master_button_clicked", true)
                .putString("pref_show_badge_app", "com.example.maps;").commit();
        // The stored list starts as the Maps package alone, so clicking the Maps row at index 5
        // toggles it off and leaves an empty string, not a lone separator.
        RecyclerView list = start(new NotificationBadgeActivity[1]);
        list.getChildAt(5).performClick();
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(context)
                .getString("pref_show_badge_app", ""));
    }
}
