/*
 * Checks AccentColorDialog's selection and the kid-zone guide's default-launcher button. setValue
 * marks the row whose value matches, and a tap moves the mark, a visible view_mask, to the tapped
 * row. OK then passes the chosen index and value to the listener and dismisses the dialog. The
 * test measures and lays out the RecyclerView by hand so that its rows exist as children.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dravinor.kidzone.KidZoneGuide;
import com.dravinor.launcher.R;
import com.dravinor.launcher.setting.dialog.AccentColorDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Taps handed on through LauncherClickListener: an accent colour item (2) and the kid-zone
 *  guide's default-launcher button (0). */
@RunWith(RobolectricTestRunner.class)
public class LauncherClickListenerTest {

    @Test
    public void accentColourItemIsMarkedAndOkHandsItOn() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AccentColorDialog dialog = new AccentColorDialog(host, new String[]{"Blue", "Red"},
                new String[]{"blue", "red"}, new int[]{0xFF1565C0, 0xFFC62828});
        // Holds the index and value from the listener so they can be checked after OK.
        Object[] picked = new Object[2];
        dialog.setOnItemClickListener((index, color) -> {
            picked[0] = index;
            picked[1] = color;
        });
        dialog.setValue("blue");
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = dialog.findViewById(R.id.accent_color_list);
        // Zero measure specs mean UNSPECIFIED. The fixed 600×600 layout then creates the child
        // rows that getChildAt reads.
        list.measure(0, 0);
        list.layout(0, 0, 600, 600);
        list.getChildAt(1).performClick();
        // Idling and laying out again rebinds the rows after the tap, so their masks show the new
        // choice.
        shadowOf(Looper.getMainLooper()).idle();
        list.layout(0, 0, 600, 600);
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.view_mask).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.view_mask).getVisibility());

        dialog.findViewById(R.id.tv_ok).performClick();
        // Index 1 and "red" belong to the tapped second row, not to the "blue" set earlier.
        assertEquals(1, picked[0]);
        assertEquals("red", picked[1]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void kidZoneDefaultButtonAsksForTheDefaultLauncher() {
        KidZoneGuide guide = Robolectric.buildActivity(KidZoneGuide.class).setup().get();
        guide.findViewById(R.id.kid_zone_guide_default).performClick();
        // The check only confirms that some dialog is now showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
