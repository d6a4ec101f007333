/*
 * Preference listener for drawer settings. As a change listener it stores a picked colour. As a
 * click listener it shows the drawer style dialog, whose dismissal is handled by
 * DrawerDismissListener. Neither callback reads the action field, so which behaviour runs depends
 * only on which listener slot the object is registered in.
 */
package com.dravinor.launcher.setting.fragment;

import androidx.preference.Preference;

import com.dravinor.launcher.allapps.AllAppsMenu;
import com.dravinor.launcher.setting.data.SettingData;

/**
 * Action 0: saves the colour picked for the drawer background (ThemePreFragment). Action 1: the
 * drawer style preference's click, which shows the drawer style dialog (DrawerPreFragment).
 */
public final class PreferenceActionListener implements Preference.OnPreferenceChangeListener,
        Preference.OnPreferenceClickListener {
    public final SettingPreFragment fragment;
    public final int action;

    public PreferenceActionListener(SettingPreFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // newValue must be an Integer; returning true lets the preference store the value as well.
        SettingData.setDrawerIconBgColor((Integer) newValue, fragment.getActivity());
        return true;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // The fragment is cast to DrawerPreFragment, so registering this as a click listener
        // requires a DrawerPreFragment or the click throws ClassCastException.
        AllAppsMenu.showDrawerStyleDialog(fragment.getActivity(), new DrawerDismissListener((DrawerPreFragment) fragment));
        return true;
    }
}
