/*
 * Exercises the launcher's side menu and the overlays it starts, all on a Robolectric Launcher
 * activity. drag synthesises a one-finger horizontal swipe at y=500 with ten evenly spaced moves,
 * then idles the main looper for half a second so the checks see the settled state. The tests
 * cover the quick ball and gesture strips appearing when their preferences are on, the menu
 * opening from a left-edge drag and closing on Back, drags that must leave it shut, the menu
 * building its cards on first open, and the memory figure on the battery card.
 */
package com.dravinor.launcher.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.R;
import com.dravinor.launcher.slidingmenu.lib.CustomViewAbove;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The side menu lies under the launcher's home screen: a drag from the left edge uncovers it. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * All events share downTime t and step 10 ms apart, with the UP at t+110 after the last move
     * at t+100; for fromX 5 and toX 600 the moves land at 64.5, 124, and so on up to 600, each
     * 59.5 px apart.
     */
    private static void drag(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 500, 0));
        for (int i = 1; i <= 10; i++) {
            float x = fromX + (toX - fromX) * i / 10;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, 500, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, toX, 500, 0));
        // The half-second idle runs the work queued on the paused main looper during and after the
        // gesture, so callers read the state after it has settled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void theLauncherBringsBackTheQuickBallAndTheGestureStrips() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // Overlay permission is granted and both switches are turned on before the launcher is
        // created, so its startup sees them already set.
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("pref_quick_ball_switch", true).putBoolean("pref_full_screen_display_switch", true).commit();
        Robolectric.buildActivity(Launcher.class).setup();
        assertTrue(com.dravinor.launcher.quickball.QuickBallManager.getInstance().homeView != null);
        assertTrue(com.dravinor.launcher.fullscreendisplay.FullScreenManager.getInstance().hasSideView());
        // getNextStartedService returns the earliest service start not yet consumed, so this
        // expects FullScreenService to be the first service started.
        assertEquals(com.dravinor.launcher.fullscreendisplay.FullScreenService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Both managers come from getInstance singletons, so their views are removed here to keep
        // them from carrying over into later tests.
        com.dravinor.launcher.quickball.QuickBallManager.getInstance().removeHomeView(app);
        com.dravinor.launcher.fullscreendisplay.FullScreenManager.getInstance().removeFullScreenView(app);
    }

    @Test
    public void aDragFromTheLeftEdgeOpensTheMenuAndBackClosesIt() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        CustomViewAbove above = launcher.getSlidingMenu();
        View behind = launcher.findViewById(R.id.sliding_menu_frame);
        // The sliding view shares the workspace's root view, so both live in one window hierarchy.
        assertEquals(launcher.findViewById(R.id.workspace).getRootView(), above.getRootView());
        assertFalse(above.isMenuShowing());
        // While the menu is shut the frame behind is INVISIBLE rather than GONE, and it must turn
        // VISIBLE once the menu opens.
        assertEquals(View.INVISIBLE, behind.getVisibility());

        drag(above, 5, 600);
        assertTrue(above.isMenuShowing());
        assertEquals(View.VISIBLE, behind.getVisibility());

        // Back arrives as a full down and up pair dispatched through the activity, the way a real
        // key press does.
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(above.isMenuShowing());
        assertEquals(View.INVISIBLE, behind.getVisibility());

        // a drag that starts away from the edge, or while sliding is off, leaves the menu shut
        drag(above, 400, 900);
        assertFalse(above.isMenuShowing());
        // With sliding turned off, the same edge drag that opened the menu earlier must do
        // nothing.
        above.setSlidingEnabled(false);
        drag(above, 5, 600);
        assertFalse(above.isMenuShowing());
    }

    @Test
    public void theMenuBuildsItsWeatherCalendarAndBatteryCardsWhenItFirstOpens() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The sidebar layout is the first child of the menu frame, and before the first open it
        // holds a single child.
        com.dravinor.launcher.slidingmenu.lib.SidebarLayoutCustom sidebar = (com.dravinor.launcher.slidingmenu.lib.SidebarLayoutCustom)
                ((android.view.ViewGroup) launcher.findViewById(R.id.sliding_menu_frame)).getChildAt(0);
        // A spinner until the menu opens.
        assertEquals(1, sidebar.getChildCount());
        drag(launcher.getSlidingMenu(), 5, 600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // After the open and the idle, the cards sit in mContainerView in a fixed order: weather,
        // then the calendar widget, then battery and storage.
        android.view.ViewGroup cards = sidebar.findViewById(R.id.mContainerView);
        assertTrue(cards.getChildAt(0) instanceof com.dravinor.launcher.slidingmenu.custom.SidebarWeather);
        assertTrue(cards.getChildAt(1) instanceof com.dravinor.launcher.slidingmenu.custom.SidebarCalendarOSWidget);
        assertTrue(cards.getChildAt(2) instanceof com.dravinor.launcher.slidingmenu.custom.SidebarBatteryAndStorage2);
        // The sidebar's first child is no longer a ProgressBar once the cards have been built.
        assertFalse(sidebar.getChildAt(0) instanceof android.widget.ProgressBar);
    }

    @Test
    public void theBatteryCardShowsTheMemoryInUse() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        long total = android.support.v4.media.session.MediaSessionCompat.getTotalMemorytoLong();
        android.app.ActivityManager.MemoryInfo info = new android.app.ActivityManager.MemoryInfo();
        // availMem is a quarter of the total, so three quarters counts as used; with a total of
        // 4,000,000,000 bytes that is 3,000,000,000, which formats as "3.0GB" using decimal
        // gigabytes.
        info.availMem = total / 4;
        shadowOf((android.app.ActivityManager) launcher.getSystemService(Launcher.ACTIVITY_SERVICE)).setMemoryInfo(info);
        drag(launcher.getSlidingMenu(), 5, 600);
        android.widget.TextView ram = launcher.findViewById(R.id.sliding_menu_frame).findViewById(R.id.ram);
        // Only the text before the first double space is compared, so whatever the card appends
        // after the used-memory part is ignored; %.1f follows the default locale.
        assertEquals(launcher.getString(R.string.ram_used, String.format("%.1fGB", (float) (total - total / 4) / (1000 * 1000 * 1000))),
                ram.getText().toString().split("  ")[0]);
    }
}
