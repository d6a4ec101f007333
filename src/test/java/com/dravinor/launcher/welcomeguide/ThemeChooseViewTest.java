/*
 * Inflates the welcome theme chooser into a plain activity from its raw layout id, with no
 * launcher set, and records what its completion listener receives. The first theme starts checked,
 * and clicking the second container must move the check to it. A lone ACTION_UP on the done button
 * must then finish the flow within a second: the listener gets true once, the view leaves its
 * parent, and an apply-theme broadcast names the second theme's package.
 */
package com.dravinor.launcher.welcomeguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.dravinor.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The welcome theme chooser as the first-run chain inflates it (layout 2131558944). */
@RunWith(RobolectricTestRunner.class)
public class ThemeChooseViewTest {

    @Test
    public void pickingTheSecondThemeAppliesItAndLeaves() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        // Inflated with attachToRoot false and then added by hand, so the view has a parent whose
        // removal can be checked later.
        ThemeChooseView view = (ThemeChooseView) LayoutInflater.from(activity).inflate(2131558944, root, false);
        root.addView(view);
        view.setLauncher(null);
        List<Boolean> done = new ArrayList<>();
        // The listener field is assigned directly, and done collects every value passed to it.
        view.mOnCompleteListener = done::add;

        CheckBox first = view.findViewById(R.id.checkbox1);
        CheckBox second = view.findViewById(R.id.checkbox2);
        assertTrue(first.isChecked());
        view.findViewById(R.id.iv2_container).performClick();
        assertFalse(first.isChecked());
        assertTrue(second.isChecked());

        long now = SystemClock.uptimeMillis();
        // Only an ACTION_UP is sent, with no DOWN before it, so the button has to act on the up
        // alone for the flow to finish.
        view.findViewById(R.id.done_button).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        // A full second of idling lets delayed work posted on the main looper run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(List.of(true), done);
        assertNull(view.getParent());
        Intent applied = null;
        // The last matching broadcast overwrites any earlier one, so only the newest one's extra
        // is checked.
        for (Intent intent : shadowOf(activity.getApplication()).getBroadcastIntents()) {
            if ("com.dravinor.launcher.ACTION_APPLY_THEME".equals(intent.getAction())) applied = intent;
        }
        assertEquals("com.dravinor.launcher.gn8", applied.getStringExtra("EXTRA_THEME_PKG"));
    }
}
