/*
 * Tests the full-screen gesture feature. FullScreenService posts a foreground notification on a
 * registered channel, and destroying the service stops its Timer thread. FullScreenManager adds
 * strips only when the preference is on and overlays are allowed, and it turns the preference off
 * when overlays are not. A pull in from the left strip makes QuickBallAccessibilityService perform
 * back only when the pull is long enough. The manager is a singleton, so its views are removed
 * after each test.
 */
package com.dravinor.launcher.fullscreendisplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.dravinor.launcher.fullscreendisplay.View.FullScreenDragViewLeft;
import com.dravinor.launcher.quickball.accessibility.QuickBallAccessibilityService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The full-screen gesture strips: a pull in from the left edge goes back through the service. */
@RunWith(RobolectricTestRunner.class)
public class FullScreenManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // The singleton outlives the test, so its strips are removed to let the next test start
        // without views.
        FullScreenManager.getInstance().removeFullScreenView(app);
    }

    /**
     * A fresh event at x with y fixed at 800 and equal down and event times; the caller does not
     * recycle it.
     */
    private MotionEvent event(int action, float x) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, 800, 0);
    }

    @Test
    public void theServiceGoesToTheForegroundWithANotificationOnAChannel() {
        FullScreenService service = Robolectric.buildService(FullScreenService.class).create().get();
        // The channel named by the last foreground notification must also be registered with
        // NotificationManager.
        String channel = shadowOf(service).getLastForegroundNotification().getChannelId();
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(channel));
    }

    @Test
    public void theServiceStopsPollingTheSettingWhenDestroyed() throws InterruptedException {
        // Snapshot of live threads, so the threads the service starts can be told apart.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ServiceController<FullScreenService> service = Robolectric.buildService(FullScreenService.class).create().startCommand(0, 1);
        Set<Thread> timers = new HashSet<>(Thread.getAllStackTraces().keySet());
        timers.removeAll(before);
        // java.util.Timer names its threads "Timer-" plus a number, so this keeps only timer
        // threads.
        timers.removeIf(thread -> !thread.getName().startsWith("Timer-"));
        assertEquals(1, timers.size());
        service.destroy();
        Thread timer = timers.iterator().next();
        // Waits up to two seconds for the timer thread to end after destroy.
        timer.join(2000);
        assertFalse(timer.isAlive());
    }

    @Test
    public void stripsNeedTheSettingAndTheOverlayAndAPullInGoesBack() {
        ShadowSettings.setCanDrawOverlays(true);
        FullScreenManager manager = FullScreenManager.getInstance();
        // The preference is unset, so no strips appear even with overlay permission.
        manager.createFullScreenView(app, false);
        assertFalse(manager.hasView());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_full_screen_display_switch", true).commit();
        ShadowSettings.setCanDrawOverlays(false);
        manager.createFullScreenView(app, false);
        assertFalse(manager.hasView());
        // Read with a default of true, so the check fails unless the manager actually stored
        // false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("pref_full_screen_display_switch", true));

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_full_screen_display_switch", true).commit();
        ShadowSettings.setCanDrawOverlays(true);
        // Preference and overlay permission are both on, so the strips are added.
        manager.createFullScreenView(app, false);
        assertTrue(manager.hasSideView());

        // Marks accessibility on and lists the service as enabled in secure settings before it
        // connects.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, QuickBallAccessibilityService.class).flattenToString());
        QuickBallAccessibilityService service = Robolectric.setupService(QuickBallAccessibilityService.class);
        service.onServiceConnected();

        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        View left = null;
        // Finds the left strip among the views added to the shadow window manager; the last match
        // wins.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view instanceof FullScreenDragViewLeft) {
                left = view;
            }
        }
        // Pull distances are given in dp and scaled by density into pixels.
        float density = app.getResources().getDisplayMetrics().density;
        left.onTouchEvent(event(MotionEvent.ACTION_DOWN, 0));
        left.onTouchEvent(event(MotionEvent.ACTION_MOVE, 5 * density));
        // A 5 dp pull must perform no global action.
        left.onTouchEvent(event(MotionEvent.ACTION_UP, 5 * density));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service).getGlobalActionsPerformed().isEmpty());

        left.onTouchEvent(event(MotionEvent.ACTION_DOWN, 0));
        left.onTouchEvent(event(MotionEvent.ACTION_MOVE, 30 * density));
        left.onTouchEvent(event(MotionEvent.ACTION_UP, 30 * density));
        shadowOf(Looper.getMainLooper()).idle();
        // A 30 dp pull performs exactly one action, and it is back.
        assertEquals(Collections.singletonList(AccessibilityService.GLOBAL_ACTION_BACK), shadowOf(service).getGlobalActionsPerformed());
        service.onUnbind(new Intent());
    }
}
