/*
 * Checks that the desktop search bar style chosen in SearchStyleActivity is saved and then shown
 * again by a new instance.
 */
package com.dravinor.launcher.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import com.dravinor.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SearchStyleActivityTest {
    @Test
    public void chosenSearchBarShapeIsStoredAndShownAgain() {
        // The activity is taken through pause, stop and destroy before the value is read, so the
        // write may happen at any point up to destroy. The third button, bg_style3, is stored as
        // 2; it is read here with a default of 1.
        ActivityController<SearchStyleActivity> controller = Robolectric.buildActivity(SearchStyleActivity.class).setup();
        ((RadioButton) controller.get().findViewById(R.id.bg_style3)).setChecked(true);
        controller.pause().stop().destroy();
        assertEquals(2, SettingsProvider.getIntCustomDefault(RuntimeEnvironment.getApplication(), 1, "ui_desktop_search_bar_background"));

        SearchStyleActivity again = Robolectric.buildActivity(SearchStyleActivity.class).setup().get();
        assertTrue(((RadioButton) again.findViewById(R.id.bg_style3)).isChecked());
    }
}
