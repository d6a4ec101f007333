/*
 * Checks DisplayDateUtils. dpToPx scales by four ninths of the screen density. getRecentDayKeys
 * gives seven day keys, today first, in the unpadded yyyy-M-d form. The first test also reads
 * app_name to show that the app's resources load.
 */
package app.usage2;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.dravinor.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DisplayDateUtilsTest {
    @Test
    @Config(qualifiers = "xhdpi")
    public void scalesByFourNinthsOfTheDensityAndReadsTheAppResources() {
        Context context = RuntimeEnvironment.getApplication();
        // At xhdpi the density is 2, so 9 dp × 2 × 4/9 = 8 px.
        assertEquals(8, DisplayDateUtils.dpToPx(context, 9));
        assertEquals("Launcher", context.getString(R.string.app_name));
    }

    @Test
    public void recentDayKeysAreSevenUnpaddedDaysTodayFirst() {
        java.util.ArrayList<String> keys = DisplayDateUtils.getRecentDayKeys();
        assertEquals(7, keys.size());
        // The pattern yyyy-M-d drops leading zeros, so a single-digit month or day shows as one
        // digit.
        assertEquals(new java.text.SimpleDateFormat("yyyy-M-d").format(new java.util.Date()), keys.get(0));
    }
}
