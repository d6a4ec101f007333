/*
 * Checks two taps. The kid-zone guide's pattern button opens an AlertDialog whose positive button
 * reads kid_zone_set_pattern. Tapping the icon-theme tip layout, which IconThemeApplyTips places
 * in the launcher's drag layer, swaps the tip's text to icon_theme_applying.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dravinor.kidzone.KidZoneGuide;
import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.R;
import com.dravinor.launcher.iconshape.IconThemeApplyTips;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Taps handed on through ViewClickListener: the kid-zone guide's pattern button (0) and the
 *  icon-theme tip (2). */
@RunWith(RobolectricTestRunner.class)
public class ViewClickListenerTest {

    @Test
    public void kidZonePatternButtonOpensTheUnlockGuide() {
        KidZoneGuide guide = Robolectric.buildActivity(KidZoneGuide.class).setup().get();
        guide.findViewById(R.id.kid_zone_guide_pattern).performClick();
        // The latest dialog is cast to the AppCompat AlertDialog, so this passes only if the guide
        // builds it with that class.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(guide.getString(R.string.kid_zone_set_pattern),
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void tappingTheThemeTipShowsTheApplyingText() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // The tip's views are found through the launcher's drag layer, not through a dialog.
        new IconThemeApplyTips(launcher).showTips("Icon pack applied");
        TextView tip = launcher.getDragLayer().findViewById(R.id.icon_theme_apply_tips_tv);
        launcher.getDragLayer().findViewById(R.id.icon_theme_apply_tips_layout).performClick();
        // The text "Icon pack applied" passed to showTips is replaced on tap, so the check
        // compares against the resource string.
        assertEquals(launcher.getString(R.string.icon_theme_applying), tip.getText().toString());
    }
}
