/*
 * Tests the unlock pattern on a 3 by 3 LockPatternView. ChooseLockPattern rejects a too-short
 * stroke, then asks for the pattern again, reports a mismatch and stays open. Only after two equal
 * strokes does it finish with RESULT_OK and save the pattern to pref_common_change_unlock_pattern.
 * UnlockPatternActivity reads that preference, shows the wrong state for any other stroke, and
 * finishes only for the saved one. The fixed qualifiers give the pad a laid-out size for the touch
 * math.
 */
package com.dravinor.launcher.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.TextView;

import com.dravinor.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The unlock pattern: set on the pattern pad, then asked for before hidden apps open. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LockPatternTest {

    /** Draws through the dots given as {row, column} in one stroke. */
    public static void draw(LockPatternView view, int[]... cells) {
        // Each dot sits at the centre of its third of the pad, so column c maps to x = w * c + w /
        // 2. With a 300 px pad, dot (1,2) is touched at (250, 150).
        float w = view.getWidth() / 3f;
        float h = view.getHeight() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // One down event, then a move for each further dot, with event times t, t+1 and so on,
            // so the stroke stays in order.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, w * cells[i][1] + w / 2, h * cells[i][0] + h / 2, 0));
        }
        int[] last = cells[cells.length - 1];
        // Lifts at the last dot so the view ends the stroke and reports the pattern.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + cells.length, MotionEvent.ACTION_UP, w * last[1] + w / 2, h * last[0] + h / 2, 0));
    }

    private static String savedPattern() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("pref_common_change_unlock_pattern", "");
    }

    @Test
    public void aPatternIsSavedOnceDrawnTwiceAlike() {
        ChooseLockPattern activity = Robolectric.buildActivity(ChooseLockPattern.class).setup().get();
        LockPatternView pad = activity.findViewById(R.id.patternView);
        TextView header = activity.findViewById(R.id.lock_pattern_header);
        draw(pad, new int[]{0, 0}, new int[]{0, 1});
        // A two-dot stroke is rejected as too short.
        assertEquals(activity.getString(R.string.lock_pattern_too_short), header.getText().toString());
        // Top row then down the right: the middle dot passed over (0,1) joins by itself.
        draw(pad, new int[]{0, 0}, new int[]{0, 2}, new int[]{1, 2});
        // A long enough first stroke switches the header to the confirm prompt.
        assertEquals(activity.getString(R.string.lock_pattern_confirm), header.getText().toString());
        draw(pad, new int[]{0, 0}, new int[]{1, 0}, new int[]{2, 0}, new int[]{2, 1});
        // The second stroke differs from the first, so the header reports a mismatch and the
        // activity stays open.
        assertEquals(activity.getString(R.string.lock_pattern_mismatch), header.getText().toString());
        assertFalse(activity.isFinishing());

        // The same four-dot stroke drawn twice leads to the finish and saved result checked below.
        draw(pad, new int[]{0, 0}, new int[]{0, 1}, new int[]{0, 2}, new int[]{1, 2});
        draw(pad, new int[]{0, 0}, new int[]{0, 1}, new int[]{0, 2}, new int[]{1, 2});
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The stored string lists the dots in stroke order, numbered 1 to 9 row by row, so (0,0),
        // (0,1), (0,2), (1,2) give "1236".
        assertEquals("1236", savedPattern());
    }

    @Test
    public void theUnlockScreenOpensOnlyForTheSavedPattern() {
        // Stores the pattern directly, in the same format the chooser writes.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_common_change_unlock_pattern", "1236").commit();
        UnlockPatternActivity activity = Robolectric.buildActivity(UnlockPatternActivity.class).setup().get();
        LockPatternView pad = activity.findViewById(R.id.patternView);
        // A diagonal stroke ending at (2,1) does not match "1236".
        draw(pad, new int[]{0, 0}, new int[]{1, 1}, new int[]{2, 2}, new int[]{2, 1});
        assertEquals(activity.getString(R.string.lock_pattern_wrong),
                ((TextView) activity.findViewById(R.id.lock_pattern_header)).getText().toString());
        // A wrong stroke leaves the pad in the wrong display mode and the screen open.
        assertEquals(LockPatternView.DISPLAY_MODE_WRONG, pad.getDisplayMode());
        assertFalse(activity.isFinishing());
        draw(pad, new int[]{0, 0}, new int[]{0, 1}, new int[]{0, 2}, new int[]{1, 2});
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
