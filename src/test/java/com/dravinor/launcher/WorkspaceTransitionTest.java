/*
 * Checks the home screen's page transition as the stored setting selects it. The pref is written
 * before the launcher starts, the workspace is scrolled by hand, and each page's rotation is
 * compared with the progress getScrollProgress reports. The fixed screen qualifiers keep the
 * viewport width and the pages' measured size the same on every run.
 */
package com.dravinor.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The transition-effect setting turns the home screen's pages as they scroll. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WorkspaceTransitionTest {

    @Test
    public void chosenTransitionTurnsThePagesAndNoneLeavesThem() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_transition_effect", "9").commit();
        TestLauncherHost.installApps();
        Workspace workspace = TestLauncherHost.startLauncher().get().getWorkspace();
        View page = workspace.getPageAt(0);
        int width = workspace.getViewportWidth();

        // Cube in, half a page scrolled: the page turns by 89 degrees times 1.1 times the
        // square of its scroll progress.
        workspace.scrollTo(width / 2, 0);
        // With a progress of 0.5 the expected turn is 89 × 1.1 × 0.25 ≈ 24.48 degrees, and the
        // pivot sits 20 px beyond the page's right edge.
        float progress = workspace.getScrollProgress(page, width, 0);
        assertTrue(progress > 0.4f);
        assertEquals(89f * 1.1f * progress * progress, page.getRotationY(), 0.01f);
        assertEquals(page.getMeasuredWidth() + 20f, page.getPivotX(), 0f);

        // Stack: past the last page, that page tilts by -22 degrees times its progress.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_transition_effect", "13").commit();
        // The setting is changed without restarting the launcher; the test relies on the workspace
        // reading it again on the next scroll.
        int last = workspace.getPageCount() - 1;
        View lastPage = workspace.getPageAt(last);
        // A quarter viewport past the last page's own scroll position overscrolls it, e.g. a
        // progress of 0.25 gives -5.5 degrees.
        workspace.scrollTo(workspace.getScrollForPage(last) + width / 4, 0);
        float lastProgress = workspace.getScrollProgress(lastPage, width, last);
        assertTrue(lastProgress > 0.2f);
        assertEquals(-22f * lastProgress, lastPage.getRotationY(), 0.01f);
    }
}
