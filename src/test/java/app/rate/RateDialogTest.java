/*
 * Checks RateDialog's two buttons. Confirm runs the callback given to setCallback and leaves the
 * dialog open. Later closes the dialog without calling back.
 */
package app.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dravinor.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {
    /**
     * Counts callback runs. It is a field because a lambda cannot change a local variable.
     */
    private int confirms;

    @Test
    public void rateNowCallsBackAndLaterOnlyCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RateDialog dialog = new RateDialog(activity);
        dialog.setCallback(() -> confirms++);
        dialog.show();

        dialog.findViewById(R.id.rate_tv_confirm).performClick();
        assertEquals(1, confirms);
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.rate_tv_later).performClick();
        // The count stays at 1, which shows that the later button never calls back.
        assertEquals(1, confirms);
        assertFalse(dialog.isShowing());
    }
}
