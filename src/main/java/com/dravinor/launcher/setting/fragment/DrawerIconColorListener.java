/*
 * Preference-change listener that stores a color captured at construction as the drawer icon
 * background color whenever its preference changes, ignoring the new value it is given.
 */
package com.dravinor.launcher.setting.fragment;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import com.dravinor.launcher.setting.data.SettingData;

import java.io.Serializable;

public final class DrawerIconColorListener implements Preference.OnPreferenceChangeListener {
    public final DesktopPreFragmentListener desktopListener;
    public final Object color;

    public DrawerIconColorListener(DesktopPreFragmentListener desktopListener, Serializable serializable) {
        this.desktopListener = desktopListener;
        this.color = serializable;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        FragmentActivity activity = this.desktopListener.fragment.getActivity();
        // The captured Serializable must hold an Integer or this cast throws ClassCastException;
        // returning true lets the preference keep its new value.
        SettingData.setDrawerIconBgColor((Integer) this.color, activity);
        return true;
    }
}
