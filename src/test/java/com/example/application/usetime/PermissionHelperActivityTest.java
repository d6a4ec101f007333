/*
 * Covers the usage-access gate and the unlock counter. The first test sets the usage-stats app op
 * through Robolectric's AppOpsManager shadow. While the op is ignored, the helper stays open and
 * its button starts the system usage-access settings. Once the op is allowed, a pause and resume
 * makes the helper check again and finish. The second test feeds StartReceiver two user-present
 * broadcasts and one screen-on broadcast, then reads the count stored under today's key in
 * "unlock_preferences".
 */
package com.example.application.usetime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;

import com.dravinor.launcher.R;
import com.example.application.usetime.receiver.StartReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.usage2.UsageStatsUtils;

/** Usage access is asked for until it is granted; unlocks are counted per day. */
@RunWith(RobolectricTestRunner.class)
public class PermissionHelperActivityTest {

    @Test
    public void asksForUsageAccessAndClosesOnceGranted() {
        Application app = RuntimeEnvironment.getApplication();
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // MODE_IGNORED for this app's uid and package is what makes hasUsageAccess return false.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        ActivityController<PermissionHelperActivity> controller = Robolectric.buildActivity(PermissionHelperActivity.class).setup();
        PermissionHelperActivity activity = controller.get();
        assertFalse(PermissionHelperActivity.hasUsageAccess(app));
        activity.findViewById(R.id.permission_helper_open).performClick();
        // The button sends the user to the system's usage-access settings screen instead of asking
        // for a runtime permission.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // The helper must stay open while access is missing.
        assertFalse(activity.isFinishing());

        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Allowing the op alone does not close the screen; the check runs again on resume, so the
        // lifecycle is driven through pause and resume.
        controller.pause().resume();
        assertTrue(PermissionHelperActivity.hasUsageAccess(app));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachUnlockOfTheDayIsCounted() {
        Application app = RuntimeEnvironment.getApplication();
        StartReceiver receiver = new StartReceiver();
        receiver.onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
        receiver.onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
        // A screen-on broadcast is not an unlock, so the count must be 2, not 3.
        receiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        // Entry 1 of the returned pair is today's key; adding "" turns it into the string used as
        // the preference key.
        String today = UsageStatsUtils.getYesterdayAndTodayKeys()[1] + "";
        // The default 0 means the count must really be stored under today's key.
        assertEquals(2, app.getSharedPreferences("unlock_preferences", 0).getInt(today, 0));
    }
}
