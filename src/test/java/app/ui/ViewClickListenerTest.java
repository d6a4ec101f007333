package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.dravinor.kidzone.KidZoneGuide;
import com.dravinor.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The kid-zone guide's pattern button hands its tap on through ViewClickListener(0). */
@RunWith(RobolectricTestRunner.class)
public class ViewClickListenerTest {

    @Test
    public void kidZonePatternButtonOpensTheUnlockGuide() {
        KidZoneGuide guide = Robolectric.buildActivity(KidZoneGuide.class).setup().get();
        guide.findViewById(R.id.kid_zone_guide_pattern).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(guide.getString(R.string.kid_zone_set_pattern),
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }
}
