/*
 * Change listener that writes a newly picked colour through SettingData.setDrawerIconBgColor,
 * using the drawer fragment's activity as context.
 */
package com.dravinor.launcher.setting.fragment;

import androidx.preference.Preference;

import com.dravinor.launcher.setting.data.SettingData;

/**
 * Saves the colour picked for the drawer background's custom style.
 */
public final class DrawerIconColorListener2 implements Preference.OnPreferenceChangeListener {
    public final DrawerPreFragment fragment;

    public DrawerIconColorListener2(DrawerPreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // newValue must be an Integer, or the cast throws. Returning true also lets the preference
        // keep the new value.
        SettingData.setDrawerIconBgColor((Integer) newValue, fragment.getActivity());
        return true;
    }
}
