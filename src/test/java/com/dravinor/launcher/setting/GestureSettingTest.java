/*
 * Follows a gesture setting end to end. The swipe-up row on the gestures screen, opened under the
 * tag gueture as spelled, starts AppChooserActivity with the row's key. Picking the chooser's
 * second list item stores a nonzero swipe-up value, sets Workspace.mSwipeGestureOn and finishes
 * the chooser. Reopening the screen then shows that item's title as the row summary.
 */
package com.dravinor.launcher.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.dravinor.launcher.AppInfo;
import com.dravinor.launcher.R;
import com.dravinor.launcher.Workspace;
import com.dravinor.launcher.gesture.AppChooserActivity;
import com.dravinor.launcher.setting.fragment.GesturePreFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Gestures screen: a gesture's row opens the chooser, whose pick is stored for the home screen and named in the row. */
@RunWith(RobolectricTestRunner.class)
public class GestureSettingTest {

    @Test
    public void pickedActionIsStoredUnderTheGestureAndSwitchesTheGestureOn() {
        SettingsActivity settings = SettingsActivityTest.open("gueture");
        Fragment fragment = settings.getSupportFragmentManager().findFragmentByTag("gueture");
        ((GesturePreFragment) fragment).findPreference("pref_gesture_swipe_up").performClick();

        // The preference_key extra tells the chooser which gesture its pick is stored under.
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(AppChooserActivity.class.getName(), chooser.getComponent().getClassName());
        assertEquals("pref_gesture_swipe_up", chooser.getStringExtra("preference_key"));

        AppChooserActivity activity = Robolectric.buildActivity(AppChooserActivity.class, chooser).setup().get();
        ListView actions = activity.findViewById(R.id.los_and_shortcuts_list);
        // performItemClick is given a view from the adapter itself, plus position 1 and that
        // item's id, as the list would pass them after a tap.
        actions.performItemClick(actions.getAdapter().getView(1, null, actions), 1, actions.getAdapter().getItemId(1));

        // Only a nonzero stored value is required, not a particular one.
        assertNotEquals(0, SettingsProvider.getGestureSwipeUp(activity));
        assertTrue(Workspace.mSwipeGestureOn);
        assertTrue(activity.isFinishing());
        // Back on the gestures screen, the row names the action as the chooser listed it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A new settings activity is opened so the summary is built from the stored pick; it must
        // equal item 1's AppInfo title.
        Fragment again = SettingsActivityTest.open("gueture").getSupportFragmentManager().findFragmentByTag("gueture");
        assertEquals(((AppInfo) actions.getAdapter().getItem(1)).title.toString(),
                ((GesturePreFragment) again).findPreference("pref_gesture_swipe_up").getSummary().toString());
    }
}
