/*
 * Drives the badge style screen under Robolectric and checks that clicking a size button and a
 * corner button writes the clicked button's index within its group to the default shared
 * preferences. The size group starts with Medium checked.
 */
package com.midelor.notify.badge.setting;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The badge style screen stores the picked size and corner where the badge renderer reads them. */
@RunWith(RobolectricTestRunner.class)
public class BadgeSettingActivityTest {

    @Test
    public void pickedSizeAndCornerAreStored() {
        BadgeSettingActivity activity = Robolectric.buildActivity(BadgeSettingActivity.class).setup().get();
        // The screen's own layout is the first child of the content frame. The two groups are
        // found by position, so a reordered layout changes which views sit at indexes 1 and 3.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        RadioGroup size = (RadioGroup) root.getChildAt(1);
        RadioGroup position = (RadioGroup) root.getChildAt(3);
        assertEquals("Medium", ((RadioButton) size.findViewById(size.getCheckedRadioButtonId())).getText().toString());
        ((RadioButton) size.getChildAt(2)).performClick();
        ((RadioButton) position.getChildAt(3)).performClick();
        // The fallback 1 passed to getInt means an unwritten key reads as 1, so the asserted 2 and
        // 3 can only come from the clicks.
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(activity).getInt("pref_badge_size", 1));
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(activity).getInt("pref_badge_position", 1));
    }
}
