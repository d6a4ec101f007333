/*
 * Builds its screen in code: a padded vertical layout with two titled radio groups, one per
 * preference key, each filled from a string array and saving the chosen position the moment the
 * check changes.
 */
package com.midelor.notify.badge.setting;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dravinor.launcher.R;

/**
 * The badges' look: their size and the icon corner they sit in (pref_badge_size and
 * pref_badge_position, which the badge renderer reads).
 */
public class BadgeSettingActivity extends Activity {

    /** The option list the screen opens on. */
    public static int defaultIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp of padding converted to pixels, e.g. 48 px at density 3.0.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        addChoice(root, R.string.badge_setting_size, R.array.badge_sizes, "pref_badge_size");
        addChoice(root, R.string.badge_setting_position, R.array.badge_positions, "pref_badge_position");
        setContentView(root);
    }

    /** A titled list of options; picking one stores its position under the key. */
    private void addChoice(LinearLayout root, int titleId, int entriesId, final String key) {
        TextView title = new TextView(this);
        title.setText(titleId);
        root.addView(title);
        RadioGroup group = new RadioGroup(this);
        String[] entries = getResources().getStringArray(entriesId);
        // An unset key starts at position 1, the second option.
        int checked = PreferenceManager.getDefaultSharedPreferences(this).getInt(key, 1);
        for (int i = 0; i < entries.length; i++) {
            RadioButton button = new RadioButton(this);
            // Button ids are the option position plus 1, and the listener subtracts 1 again, so
            // picking the third option stores 2; each group reuses ids 1..n inside itself.
            button.setId(i + 1);
            button.setText(entries[i]);
            group.addView(button);
        }
        group.check(checked + 1);
        // Saves on every change with apply(), so there is no save step and leaving the screen
        // keeps the last pick.
        group.setOnCheckedChangeListener((g, id) ->
                PreferenceManager.getDefaultSharedPreferences(this).edit().putInt(key, id - 1).apply());
        root.addView(group);
    }
}
