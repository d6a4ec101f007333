/*
 * Checks when NotificationBoost posts its notice under id 1001: not before one day after the first
 * install time, and not within three days of the last boost. Both times are read from preferences,
 * so each case writes them relative to now. The tests also check that the click broadcast calls
 * the listener and starts Launcher, and that construction stores an install time when none exists.
 */
package com.dravinor.launcher.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NotificationBoostTest {
    private static final long DAY = 24L * 60 * 60 * 1000;
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Fixed memory figures, 1000 of 4000 available, so any memory reading the notice makes
        // gives the same result on every run.
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = 4000;
        info.availMem = 1000;
        Shadows.shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    /**
     * Writes both times as offsets before now, with 0 meaning never boosted. It then posts, idles
     * the main looper, and returns notification 1001, or null if nothing was posted.
     */
    private android.app.Notification shown(long installedAgo, long boostedAgo) {
        long now = System.currentTimeMillis();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong("pref_first_install_time", now - installedAgo)
                .putLong("pref_boost_used_last_time", boostedAgo == 0 ? 0 : now - boostedAgo).commit();
        new NotificationBoost(context).showNotification();
        ShadowLooper.idleMainLooper();
        return Shadows.shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1001);
    }

    @Test
    public void firstBoostNoticeComesOneDayAfterInstall() {
        // Half a day after install is too soon; one day plus a second is past the limit.
        assertNull(shown(DAY / 2, 0));
        assertNotNull(shown(DAY + 1000, 0));
    }

    @Test
    public void afterABoostTheNextNoticeWaitsThreeDays() {
        // Install is long past, so only the last boost decides: 2 days ago blocks the notice,
        // while 3 days and a second allows it.
        assertNull(shown(10 * DAY, 2 * DAY));
        assertNotNull(shown(10 * DAY, 3 * DAY + 1000));
    }

    @Test
    public void tappingTheNoticeOpensTheLauncherAndBoosts() {
        int[] clicks = {0};
        NotificationBoost boost = new NotificationBoost(context);
        boost.setNotificationBoostClickListener(() -> clicks[0]++);
        boost.registerReceiver();
        // Sends the action the receiver was registered for, restricted to this package.
        context.sendBroadcast(new android.content.Intent("notification_boost_action").setPackage(context.getPackageName()));
        ShadowLooper.idleMainLooper();
        assertEquals(1, clicks[0]);
        assertEquals(com.dravinor.launcher.Launcher.class.getName(),
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstRunStoresTheInstallTimeItReadsLater() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove("pref_first_install_time").commit();
        // Constructing the object is enough: the install-time key was removed above, and the
        // constructor writes it.
        new NotificationBoost(context);
        long stored = PreferenceManager.getDefaultSharedPreferences(context).getLong("pref_first_install_time", 0);
        assertEquals(true, stored > 0);
    }
}
