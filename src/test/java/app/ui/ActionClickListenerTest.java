/*
 * Checks that a shown SetDefaultLauncherDialog runs the listener passed to
 * setGoButtonOnclickListener exactly once when its go button is clicked.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.dravinor.launcher.R;
import com.dravinor.launcher.dialog.SetDefaultLauncherDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The default-launcher prompt's go button hands on through ActionClickListener(1); the kid-zone
 *  start button (0) is exercised by KidZoneTest. */
@RunWith(RobolectricTestRunner.class)
public class ActionClickListenerTest {

    @Test
    public void goButtonRunsTheDialogsListener() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SetDefaultLauncherDialog dialog = new SetDefaultLauncherDialog(host);
        // A one-element array lets the lambda increment a count that the test reads afterwards.
        int[] calls = {0};
        dialog.setGoButtonOnclickListener(() -> calls[0]++);
        // The dialog is shown before its views are looked up, and its go button is then clicked
        // directly.
        dialog.show();
        dialog.findViewById(R.id.set_default_launcher_go).performClick();
        assertEquals(1, calls[0]);
    }
}
