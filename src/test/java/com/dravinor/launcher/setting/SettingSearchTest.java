/*
 * Drives the settings search from the main list's setting_search entry. SearchFragment sits in
 * search_container and filters results as text is set on its EditText. Clicking a result puts the
 * screen that holds that setting into fragment_container. The assertions show that text matching
 * no title gives an empty list and that matching ignores case, since BLUR finds one item.
 */
package com.dravinor.launcher.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravinor.launcher.R;
import com.dravinor.launcher.setting.fragment.LauncherSettingFragment;
import com.dravinor.launcher.setting.fragment.SearchFragment;
import com.dravinor.launcher.setting.fragment.ThemePreFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings search: the main list's search entry lists the settings whose title holds the typed text, and a row opens the screen that holds it. */
@RunWith(RobolectricTestRunner.class)
public class SettingSearchTest {

    @Test
    public void typedSearchListsSettingsAndARowOpensItsScreen() {
        SettingsActivity activity = SettingsActivityTest.open("SETTINGS_FRAGMENT");
        ((LauncherSettingFragment) activity.getSupportFragmentManager().findFragmentByTag("SETTINGS_FRAGMENT")).findPreference("setting_search").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SearchFragment search = (SearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.search_container);

        EditText edit = search.getView().findViewById(R.id.setting_search_edit);
        RecyclerView results = search.getView().findViewById(R.id.setting_search_list);
        // Each setText reruns the filter at once, so the count is read straight after it without
        // idling.
        edit.setText("zzqx");
        assertEquals(0, results.getAdapter().getItemCount());
        edit.setText("BLUR");
        assertEquals(1, results.getAdapter().getItemCount());
        edit.setText("font");
        String font = activity.getString(R.string.settings_title_pref_theme_select_font);
        // The test does not rely on result order. Rows are created and bound one at a time through
        // the adapter until a title equals the font setting's string, and the loop stops at the
        // first match.
        RecyclerView.ViewHolder row = null;
        for (int i = 0; i < results.getAdapter().getItemCount() && row == null; i++) {
            RecyclerView.ViewHolder holder = results.getAdapter().createViewHolder(results, results.getAdapter().getItemViewType(i));
            results.getAdapter().bindViewHolder(holder, i);
            if (font.contentEquals(((TextView) holder.itemView.findViewById(android.R.id.title)).getText())) {
                row = holder;
            }
        }
        // Clicking that row must open ThemePreFragment, the screen that holds the font setting.
        row.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ThemePreFragment);
    }
}
