/*
 * Walks the kid zone through its screens and its service. The guide starts the zone screen, which
 * starts KidZoneService; the service brings the zone back when another package is on top and
 * counts the play time down, and the saved pattern lets the user leave. Foreground apps are faked
 * through the shadow ActivityManager's task list, and the service's checks run as the test
 * advances the main looper clock. The settings tests pick a play time and allowed apps in the
 * config screen and check that the zone and service use them. KidZoneActivity keeps static flags,
 * so the tests reset the ones they set.
 */
package com.dravinor.kidzone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravinor.launcher.ChoseAppsActivity;
import com.dravinor.launcher.R;
import com.dravinor.launcher.locker.LockPatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Collections;

/**
 * The kid zone from its guide: the zone screen starts the service, which brings the zone back
 * over an app that is not allowed, counts the play time down to "times up", and the unlock
 * pattern leaves the zone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class KidZoneTest {

    private static void foreground(Application app, String pkg) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // Builds one task whose top activity belongs to pkg; the class name only fills out the
        // component.
        task.topActivity = new ComponentName(pkg, pkg + ".Main");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    private static void draw(LockPatternView view, int[]... cells) {
        // Reuses the touch drawing from the lock pattern's own test.
        com.dravinor.launcher.locker.LockPatternTest.draw(view, cells);
    }

    @Test
    public void theZoneCountsDownKeepsOtherAppsOutAndOpensWithThePattern() {
        Application app = RuntimeEnvironment.getApplication();
        // Stores the unlock pattern and, below it, a play time of 2000 ms, so the countdown ends
        // within the later 3-second idle.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_common_change_unlock_pattern", "1236").commit();
        app.getSharedPreferences("Kids_Zone", Context.MODE_PRIVATE).edit().putInt("config_time", 2000).commit();
        // The launcher's own package starts on top, so the service has nothing to bring back yet.
        foreground(app, app.getPackageName());

        KidZoneGuide guide = Robolectric.buildActivity(KidZoneGuide.class).setup().get();
        guide.findViewById(R.id.kid_zone_guide_enter).performClick();
        Intent zoneIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(KidZoneActivity.class.getName(), zoneIntent.getComponent().getClassName());
        KidZoneActivity zone = Robolectric.buildActivity(KidZoneActivity.class, zoneIntent).setup().get();
        Intent serviceIntent = shadowOf(app).getNextStartedService();
        assertEquals(KidZoneService.class.getName(), serviceIntent.getComponent().getClassName());
        // Start id 1 delivers the intent the zone screen sent, as the system would.
        ServiceController<KidZoneService> service = Robolectric.buildService(KidZoneService.class, serviceIntent).create().startCommand(0, 1);

        zone.findViewById(R.id.kid_zone_start).performClick();
        // Half a second on, the timer runs and the lock control is shown while time remains.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(KidZoneActivity.timerRunning);
        assertEquals(View.VISIBLE, zone.findViewById(R.id.kid_zone_lock).getVisibility());

        // Another app in front brings the zone back.
        foreground(app, "com.example.game");
        // 200 ms of looper time is enough for the service to notice the new top package and start
        // the zone again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(KidZoneActivity.class.getName(), back.getComponent().getClassName());
        // With its own package back in front, the service stops restarting the zone for the rest
        // of the countdown.
        foreground(app, app.getPackageName());

        // Times up: the start controls come back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // 500 + 200 + 3000 ms of looper time exceeds the 2000 ms play time, so the timer has
        // stopped.
        assertFalse(KidZoneActivity.timerRunning);
        assertEquals(View.VISIBLE, zone.findViewById(R.id.kid_zone_start).getVisibility());
        assertEquals(View.GONE, zone.findViewById(R.id.kid_zone_lock).getVisibility());

        // Back asks for the pattern; the right one leaves the zone and stops the service.
        zone.onBackPressed();
        ViewGroup container = zone.findViewById(R.id.kid_zone_unlock_container);
        LockPatternView pad = container.findViewById(R.id.patternView);
        // The view has no window to lay it out, so a 600 by 600 layout gives its cells positions
        // for the drawn touches.
        pad.layout(0, 0, 600, 600);
        // The cells are row and column pairs; the path is expected to match the pattern stored at
        // the start, which finishes the zone and stops the service.
        draw(pad, new int[]{0, 0}, new int[]{0, 1}, new int[]{0, 2}, new int[]{1, 2});
        assertTrue(zone.isFinishing());
        assertEquals(KidZoneService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The recorded stop does not run the service's teardown in this host, so the service is
        // destroyed directly.
        service.destroy();
    }

    @Test
    public void theZoneCountsDownWhenTheSystemReportsNoTask() {
        Application app = RuntimeEnvironment.getApplication();
        // No task list is set here, so the service sees no foreground task at all.
        app.getSharedPreferences("Kids_Zone", Context.MODE_PRIVATE).edit().putInt("config_time", 2000).commit();
        KidZoneService.start(app);
        ServiceController<KidZoneService> service = Robolectric.buildService(KidZoneService.class).create().startCommand(0, 1);
        // Set directly because the zone screen is not built in this test.
        KidZoneActivity.timerRunning = true;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Half a second of looper time lowers the remaining time below 2000 ms, so the countdown
        // runs without a reported task.
        assertTrue(KidZoneActivity.pendingTime < 2000);
        // The flags are static; clearing them keeps later tests from starting with a running
        // timer.
        KidZoneActivity.timerRunning = false;
        KidZoneService.stop(app);
        service.destroy();
    }

    @Test
    public void thePlayTimePickedInTheSettingsIsWhatTheZoneCountsFrom() {
        Application app = RuntimeEnvironment.getApplication();
        KidZoneGuide guide = Robolectric.buildActivity(KidZoneGuide.class).setup().get();
        guide.findViewById(R.id.kid_zone_guide_settings).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(KidzoneSettingActivity.class.getName(), settings.getComponent().getClassName());
        // The settings screen embeds the config screen through LocalActivityManager, which the
        // host can't start: the config screen is started on its own.
        KidzoneConfigActivity config = Robolectric.buildActivity(KidzoneConfigActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        KidzoneConfigActivity.KidZoneSettingsFragment fragment = (KidzoneConfigActivity.KidZoneSettingsFragment)
                config.getSupportFragmentManager().findFragmentByTag("KidZone");
        // 30:00 is the summary shown before any pick.
        assertEquals("30:00", fragment.timePreference.getSummary().toString());
        fragment.timePreference.performClick();
        android.app.TimePickerDialog picker = (android.app.TimePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // 1 hour 15 minutes is saved as 75 minutes in milliseconds: 75 * 60 * 1000 = 4,500,000.
        picker.updateTime(1, 15);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(75 * 60 * 1000, app.getSharedPreferences("Kids_Zone", Context.MODE_PRIVATE).getInt("config_time", 0));
        // The static timeChanged flag is raised, then cleared so later tests start without it.
        assertTrue(KidZoneActivity.timeChanged);
        KidZoneActivity.timeChanged = false;
    }

    @Test
    public void theAppsPickedInTheSettingsAreTheZonesApps() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName maps = com.dravinor.launcher.TestLauncherHost.installApp("Maps").getComponentName();
        KidZoneService service = Robolectric.buildService(KidZoneService.class).create().get();
        // Before any pick, the installed app is not allowed.
        assertFalse(KidZoneService.isAllowed(service, "com.example.maps"));

        KidzoneConfigActivity config = Robolectric.buildActivity(KidzoneConfigActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        KidzoneConfigActivity.KidZoneSettingsFragment fragment = (KidzoneConfigActivity.KidZoneSettingsFragment)
                config.getSupportFragmentManager().findFragmentByTag("KidZone");
        fragment.findPreference("kidzone_more_apps").performClick();
        ShadowActivity.IntentForResult pick = shadowOf(config).getNextStartedActivityForResult();
        assertEquals(ChoseAppsActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The picker hands back the ticked apps as its requests 68-71 do (ChoseAppsActivityTest).
        shadowOf(config).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra(ChoseAppsActivity.INTENT_KEY_APPS, maps.flattenToString() + ";"));
        // After the result, the config screen starts the service again so it reloads its list;
        // that intent is passed on by hand with a new start id.
        Intent reload = shadowOf(app).getNextStartedService();
        service.onStartCommand(reload, 0, 2);
        assertTrue(KidZoneService.isAllowed(service, "com.example.maps"));
        assertFalse(KidZoneService.isAllowed(service, "com.example.game"));

        KidZoneActivity zone = Robolectric.buildActivity(KidZoneActivity.class).setup().get();
        // The zone screen lists the allowed apps as text views, with Maps first.
        TextView shown = (TextView) ((ViewGroup) zone.findViewById(R.id.kid_zone_apps)).getChildAt(0);
        assertEquals("Maps", shown.getText().toString());
        shown.performClick();
        // Tapping the entry launches the picked component.
        assertEquals(maps, shadowOf(app).getNextStartedActivity().getComponent());
    }
}
