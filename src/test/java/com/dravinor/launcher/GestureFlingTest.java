package com.dravinor.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.dravinor.launcher.gesture.AppChooserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** A gesture's action chosen in the app chooser is the one the home screen's fling runs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GestureFlingTest {

    private void choose(String key, int listId, int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppChooserActivity.class)
                .putExtra("preference_key", key);
        AppChooserActivity chooser = Robolectric.buildActivity(AppChooserActivity.class, intent).setup().get();
        ListView list = chooser.findViewById(listId);
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void swipeUpOpensTheDrawerChosenForIt() {
        // row 0 is "default", then settings (5), home (1), app drawer (3)
        choose("pref_gesture_swipe_up", R.id.los_and_shortcuts_list, 3);
        assertTrue(Workspace.mSwipeGestureOn);
        TestLauncherHost.installApps();
        Launcher launcher = TestLauncherHost.startLauncher().get();
        assertFalse(launcher.isAppsViewVisible());

        launcher.getWorkspace().OnFling(4); // down: nothing chosen
        assertFalse(launcher.isAppsViewVisible());
        launcher.getWorkspace().OnFling(3);
        assertTrue(launcher.isAppsViewVisible());
    }

    @Test
    public void swipeDownStartsTheAppChosenForIt() {
        TestLauncherHost.installApps();
        Launcher launcher = TestLauncherHost.startLauncher().get();
        // the apps tab lists the launcher's own apps
        choose("pref_gesture_swipe_down", R.id.activities_list, 0);
        String[] app = android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("pref_gesture_swipe_down_string", "").split(";");
        Shadows.shadowOf(launcher).getNextStartedActivity();

        launcher.getWorkspace().OnFling(4);

        Intent started = Shadows.shadowOf(launcher).getNextStartedActivity();
        assertEquals(app[0], started.getComponent().getPackageName());
        assertEquals(app[1], started.getComponent().getClassName());
    }
}
