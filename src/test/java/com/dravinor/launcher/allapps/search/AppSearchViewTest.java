/*
 * Runs the drawer search end to end: installed apps are loaded, a key press in the opened drawer
 * adds an AppSearchView to the drag layer, and its search bar then shows a tabbed pager when empty
 * or a grid of matches when it holds text. The steps must run in this order, each followed by an
 * idle, because the view found after the key press is reused for every later check.
 */
package com.dravinor.launcher.allapps.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dravinor.launcher.AppInfo;
import com.dravinor.launcher.CellLayout;
import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.TestLauncherHost;
import com.dravinor.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * A letter typed in the drawer opens its search: with the text cleared it shows the Frequent,
 * Recent and New tabs; typed text lists the matching apps, tapping one starts it, and Back
 * closes the search; a tap on the drawer's search bar opens it as well.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppSearchViewTest {

    /**
     * Three of the four titles start with c, so the typed C matches several apps, while cam
     * matches only Camera.
     */
    private static final String[] APPS = {"Notes", "Clock", "Camera", "Calendar"};

    private static void idle() {
        // Advances the main looper's clock by 500 ms so delayed posts, such as view animations,
        // run before the next assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void searchFromTheDrawerShowsTabsThenMatchesAndStartsTheTappedApp() {
        // Committed synchronously before the launcher is built, so the value is already stored
        // when the activity starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("pref_first_run_welcome", false).commit();
        for (String name : APPS) {
            TestLauncherHost.installApp(name);
        }
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        TestLauncherHost.waitForModel(launcher);
        launcher.showAppsView();
        idle();

        // The key goes to the launcher itself, not to a focused view, and the search it opens is
        // seeded with the lower-case letter.
        launcher.onKeyDown(KeyEvent.KEYCODE_C, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_C));
        idle();
        AppSearchView search = find(launcher.getDragLayer());
        assertNotNull(search);
        EditText searchbar = search.findViewById(R.id.searchbar);
        assertEquals("c", searchbar.getText().toString());

        searchbar.setText("");
        idle();
        ViewGroup tabs = search.findViewById(android.R.id.tabs);
        assertNotNull(search.findViewById(R.id.pager_all_apps));
        assertEquals("Frequent", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Recent", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals("New", ((TextView) tabs.getChildAt(2)).getText().toString());

        searchbar.setText("cam");
        idle();
        // While text is present the tab pager is not in the search view at all, not merely hidden.
        assertNull(search.findViewById(R.id.pager_all_apps));
        ViewGroup results = ((CellLayout) search.findViewById(R.id.apps_grid_easy_access)).getShortcutsAndWidgets();
        assertEquals(1, results.getChildCount());
        View camera = results.getChildAt(0);
        assertEquals("Camera", ((AppInfo) camera.getTag()).title.toString());

        camera.performClick();
        // Pops the intent recorded by the click, so the component check sees the launch of the
        // tapped app.
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(TestLauncherHost.componentOf("Camera"), started.getComponent());

        launcher.onBackPressed();
        idle();
        assertNull(find(launcher.getDragLayer()));

        // A tap on the drawer's search bar opens the search too.
        launcher.getAppsView().findViewById(R.id.search_box_edit).performClick();
        idle();
        assertNotNull(find(launcher.getDragLayer()));
    }

    /**
     * Scans only the direct children of the parent and returns null when none is a search view.
     */
    private static AppSearchView find(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof AppSearchView) {
                return (AppSearchView) parent.getChildAt(i);
            }
        }
        return null;
    }
}
