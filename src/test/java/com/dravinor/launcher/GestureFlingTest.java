/*
 * Sets gesture actions through AppChooserActivity, which stores the picked row under the
 * preference key it was started with. The test then starts the launcher and checks that the
 * gesture runs that action. touch and gesture build single- and two-finger MotionEvents and send
 * them to the drag layer. emptyCell supplies a point in a free cell so that the workspace, not an
 * icon, handles them. The prime-gesture test records a purchase and runs PrimeActivity first;
 * tearDown clears that purchase and the static prime flag so no later test starts as prime.
 */
package com.dravinor.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.android.billingclient.api.BillingClient;
import com.dravinor.launcher.gesture.AppChooserActivity;
import com.dravinor.launcher.hideapp.HideAppsShowActivity;
import com.dravinor.launcher.locker.UnlockPatternActivity;
import com.dravinor.launcher.prime.PrimeActivity;
import com.welrovan.live2dndk.Live2dSurfaceViewTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import app.iconshape.PreferenceStyleable;

/** A gesture's action chosen in the app chooser is the one the home screen runs for that gesture. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GestureFlingTest {

    /**
     * Starts the chooser for key and clicks the row at position with its adapter id, as a real tap
     * would. The chooser finishing is taken as the sign the pick was stored.
     */
    private void choose(String key, int listId, int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppChooserActivity.class)
                .putExtra("preference_key", key);
        AppChooserActivity chooser = Robolectric.buildActivity(AppChooserActivity.class, intent).setup().get();
        ListView list = chooser.findViewById(listId);
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
        assertTrue(chooser.isFinishing());
    }

    @After
    public void tearDown() {
        // Both the recorded purchase and PreferenceStyleable.isPrime are static, so they would
        // otherwise carry over into other tests in the same process.
        BillingClient.clearPurchasesForTest();
        PreferenceStyleable.isPrime = false;
    }

    /** One event of fingers at xy (x, y pairs), in the drag layer, as the touch screen gives it. */
    private static void touch(Launcher launcher, long down, long time, int action, float... xy) {
        // Live2dSurfaceViewTest.eventAt turns the x, y pairs into one event carrying a pointer for
        // each pair.
        launcher.getDragLayer().dispatchTouchEvent(Live2dSurfaceViewTest.eventAt(down, time, action, xy));
    }

    /** Fingers put down at from, moved in five steps to to and lifted: the last finger first. */
    private static void gesture(Launcher launcher, float[] from, float[] to) {
        long t = SystemClock.uptimeMillis();
        touch(launcher, t, t, MotionEvent.ACTION_DOWN, from[0], from[1]);
        if (from.length > 2) {
            // Four coordinates mean two fingers: the second goes down with pointer index 1 shifted
            // into the action, and the event carries both positions.
            touch(launcher, t, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), from);
        }
        float[] at = from.clone();
        for (int step = 1; step <= 5; step++) {
            for (int i = 0; i < at.length; i++) {
                // Linear steps: a coordinate going from 100 to 250 is 100 + 150 * 3 / 5 = 190 at
                // step 3, and step 5 lands exactly on to.
                at[i] = from[i] + (to[i] - from[i]) * step / 5;
            }
            // Moves are 10 ms apart, so the gesture lasts 50 ms before the lift at 60 ms.
            touch(launcher, t, t + step * 10, MotionEvent.ACTION_MOVE, at);
        }
        if (from.length > 2) {
            // The second finger (index 1) is lifted first, then ACTION_UP lifts the first finger
            // at its end point.
            touch(launcher, t, t + 60, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), to);
        }
        touch(launcher, t, t + 60, MotionEvent.ACTION_UP, to[0], to[1]);
        // Idling runs whatever the gesture posted before the caller asserts.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The centre of an empty cell of the first page, in the drag layer. */
    private static float[] emptyCell(Launcher launcher) {
        CellLayout page = (CellLayout) launcher.getWorkspace().getChildAt(0);
        int[] loc = new int[2];
        launcher.getDragLayer().getDescendantCoordRelativeToSelf(page, loc);
        // Centre of column 2, row 3: the page's offset in the drag layer, plus its padding, plus
        // 2.5 and 3.5 cells; with 80-pixel cells that is 200 and 280 past the padded corner.
        return new float[]{loc[0] + page.getPaddingLeft() + 2.5f * page.getCellWidth(),
                loc[1] + page.getPaddingTop() + 3.5f * page.getCellHeight()};
    }

    @Test
    public void swipeUpOpensTheDrawerChosenForIt() {
        // row 0 is "default", then settings (5), home (1), app drawer (3)
        choose("pref_gesture_swipe_up", R.id.los_and_shortcuts_list, 3);
        // After a swipe action is chosen, the workspace's static swipe flag is on.
        assertTrue(Workspace.mSwipeGestureOn);
        TestLauncherHost.installApps();
        Launcher launcher = TestLauncherHost.startLauncher().get();
        assertFalse(launcher.isAppsViewVisible());

        // from an empty cell, which the workspace handles itself
        float[] cell = emptyCell(launcher);
        // A swipe down of 150 px comes first to show that only the upward direction was mapped.
        gesture(launcher, cell, new float[]{cell[0], cell[1] + 150}); // down: nothing chosen
        assertFalse(launcher.isAppsViewVisible());
        gesture(launcher, cell, new float[]{cell[0], cell[1] - 150});
        assertTrue(launcher.isAppsViewVisible());
    }

    @Test
    public void primeGesturesOnTheHomeScreenRunTheirActions() {
        // a prime user (the billing stand-in's test purchase) may set them
        BillingClient.addPurchaseForTest("anime_prime_all");
        // PrimeActivity is set up while the purchase is recorded, before any prime gesture is
        // chosen; tearDown resets the PreferenceStyleable.isPrime flag this leaves set.
        Robolectric.buildActivity(PrimeActivity.class).setup();
        // rows: default, settings (5), home (1), drawer (3), overview (9), backup (2), anime (6), hidden apps (11)
        choose("pref_gesture_pinch_in", R.id.los_and_shortcuts_list, 7);
        choose("pref_gesture_two_fingers_up", R.id.los_and_shortcuts_list, 3);
        choose("pref_gesture_two_fingers_rotate_cw", R.id.los_and_shortcuts_list, 1);
        choose("pref_gesture_desktop_double_tap", R.id.los_and_shortcuts_list, 4);
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("pref_common_change_unlock_pattern", "0124").commit();
        TestLauncherHost.installApps();
        Launcher launcher = TestLauncherHost.startLauncher().get();
        // Draining the started activities leaves only what the gestures start for the checks that
        // follow.
        while (Shadows.shadowOf(launcher).getNextStartedActivity() != null) {
            // what the start opened
        }
        float[] c = emptyCell(launcher);

        // pinch in: hidden apps, once the unlock pattern is drawn
        gesture(launcher, new float[]{c[0], c[1] - 150, c[0], c[1] + 150}, new float[]{c[0], c[1] - 40, c[0], c[1] + 40});
        // The pinch brings two fingers 300 px apart down to 80 px; the hidden apps open only once
        // the unlock activity returns RESULT_OK.
        Intent unlock = Shadows.shadowOf(launcher).getNextStartedActivityForResult().intent;
        assertEquals(UnlockPatternActivity.class.getName(), unlock.getComponent().getClassName());
        Shadows.shadowOf(launcher).receiveResult(unlock, Activity.RESULT_OK, null);
        assertEquals(HideAppsShowActivity.class.getName(),
                Shadows.shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        // the second finger turned clockwise round the first: the settings
        gesture(launcher, new float[]{c[0] - 100, c[1], c[0] + 100, c[1]}, new float[]{c[0] - 100, c[1], c[0] - 100, c[1] + 200});
        // The first finger stays put while the second moves from 200 px right of it to 200 px
        // below it, a clockwise turn in screen coordinates where y grows downward.
        assertEquals("com.dravinor.launcher.setting.SettingsActivity",
                Shadows.shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        // two fingers up: the drawer
        assertFalse(launcher.isAppsViewVisible());
        // Both fingers move 200 px straight up together.
        gesture(launcher, new float[]{c[0] - 100, c[1], c[0] + 100, c[1]}, new float[]{c[0] - 100, c[1] - 200, c[0] + 100, c[1] - 200});
        assertTrue(launcher.isAppsViewVisible());
        // Returning to the workspace means the double tap lands on the home screen and not on the
        // drawer.
        launcher.showWorkspace();
        while (Shadows.shadowOf(launcher).getNextStartedActivity() != null) {
            // the unlock screen, still listed beside its result
        }
        // a double tap on empty space: the overview
        long t = SystemClock.uptimeMillis();
        touch(launcher, t, t, MotionEvent.ACTION_DOWN, c);
        touch(launcher, t, t + 50, MotionEvent.ACTION_UP, c);
        Shadows.shadowOf(Looper.getMainLooper()).idle(); // the first tap's click, as on a device before the second
        // The second tap starts 150 ms after the first down, inside one double-tap window.
        touch(launcher, t + 150, t + 150, MotionEvent.ACTION_DOWN, c);
        touch(launcher, t + 150, t + 200, MotionEvent.ACTION_UP, c);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.view.View.VISIBLE, launcher.mOverviewPanel.getVisibility());
        // the touch that made the gesture is used up: no tap on the overview's empty cell (the function picker)
        assertNull(Shadows.shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void swipeDownStartsTheAppChosenForIt() {
        TestLauncherHost.installApps();
        Launcher launcher = TestLauncherHost.startLauncher().get();
        // the apps tab lists the launcher's own apps
        choose("pref_gesture_swipe_down", R.id.activities_list, 0);
        // The pick is stored under the key plus "_string" as package and class joined by ";", so
        // split gives package at 0 and class at 1.
        String[] app = android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("pref_gesture_swipe_down_string", "").split(";");
        // One started activity is discarded so that the next one read is the fling's.
        Shadows.shadowOf(launcher).getNextStartedActivity();

        // OnFling is called directly with 4, the argument this test pairs with the swipe-down
        // choice, without any touch events.
        launcher.getWorkspace().OnFling(4);

        Intent started = Shadows.shadowOf(launcher).getNextStartedActivity();
        assertEquals(app[0], started.getComponent().getPackageName());
        assertEquals(app[1], started.getComponent().getClassName());
    }
}
