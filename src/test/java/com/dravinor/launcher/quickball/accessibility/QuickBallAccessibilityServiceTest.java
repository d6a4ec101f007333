/*
 * Checks the accessibility side of the quick ball in three parts. The service performs global
 * actions posted as plain integers on the default EventBus, but only between onServiceConnected
 * and onUnbind. QuickBallAccessibilityUtil counts the service as on only when the accessibility
 * flag is 1 and the service's flattened component name is listed. The open helper activity
 * forwards to the system accessibility settings and finishes.
 */
package com.dravinor.launcher.quickball.accessibility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;

import com.dravinor.launcher.quickball.accessibility.Util.QuickBallAccessibilityUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Back, home and recents posted by the quick ball and the gesture strips reach the service. */
@RunWith(RobolectricTestRunner.class)
public class QuickBallAccessibilityServiceTest {

    @Test
    public void postedActionsArePerformedWhileTheServiceIsBound() {
        QuickBallAccessibilityService service = Robolectric.setupService(QuickBallAccessibilityService.class);
        service.onServiceConnected();
        // The integers themselves are the events. AccessibilityService defines BACK, HOME and
        // RECENTS as 1, 2 and 3, which is why the expected list below is written as numbers.
        EventBus.getDefault().post(AccessibilityService.GLOBAL_ACTION_BACK);
        EventBus.getDefault().post(AccessibilityService.GLOBAL_ACTION_HOME);
        EventBus.getDefault().post(AccessibilityService.GLOBAL_ACTION_RECENTS);
        assertEquals(Arrays.asList(1, 2, 3), shadowOf(service).getGlobalActionsPerformed());
        // After onUnbind a further post is not performed, so the count stays at three.
        service.onUnbind(new Intent());
        EventBus.getDefault().post(AccessibilityService.GLOBAL_ACTION_HOME);
        assertEquals(3, shadowOf(service).getGlobalActionsPerformed().size());
    }

    @Test
    public void serviceCountsAsOnOnlyWhenEnabledAndListed() {
        Application app = RuntimeEnvironment.getApplication();
        String ours = new ComponentName(app, QuickBallAccessibilityService.class).flattenToString();
        // The list is colon-separated, with this service as its second entry. Because
        // ACCESSIBILITY_ENABLED has not been written yet, the check is false even though the
        // service is listed. Listing only the other service later makes it false again while the
        // flag stays 1.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "other/.Service:" + ours);
        assertFalse(QuickBallAccessibilityUtil.isAccessibilitySettingsOn(app));
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        assertTrue(QuickBallAccessibilityUtil.isAccessibilitySettingsOn(app));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "other/.Service");
        assertFalse(QuickBallAccessibilityUtil.isAccessibilitySettingsOn(app));
    }

    @Test
    public void openHelperOpensTheAccessibilitySettings() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuickBallAccessibilityServiceOpenHelper.class)
                .putExtra("action", "action_start_accessibility_setting");
        // setup() runs create through resume; by then the helper has started the settings screen
        // and called finish.
        QuickBallAccessibilityServiceOpenHelper helper = Robolectric.buildActivity(QuickBallAccessibilityServiceOpenHelper.class, intent).setup().get();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(helper).getNextStartedActivity().getAction());
        assertTrue(helper.isFinishing());
    }
}
