/*
 * Routes preference dialog requests: the two list preferences of this project open their own
 * dialogs, and every other preference goes to the inherited handling.
 */
package com.dravinor.launcher.setting.fragment;

import androidx.preference.Preference;

import com.dravinor.launcher.setting.pref.FontListPreference;
import com.dravinor.launcher.setting.pref.IconListPreference;

/**
 * Base of the settings screens: BasePreferenceFragment's context and title, and the dialogs of
 * this project's own list preferences, which androidx's fragment does not know how to show.
 */
public class SettingPreFragment extends BasePreferenceFragment {

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        // Neither custom branch calls super, so the inherited dialog is never shown for these two
        // types. Both are given null when showDialog is called.
        if (preference instanceof IconListPreference) {
            ((IconListPreference) preference).showDialog(null);
        } else if (preference instanceof FontListPreference) {
            ((FontListPreference) preference).showDialog(null);
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }
}
