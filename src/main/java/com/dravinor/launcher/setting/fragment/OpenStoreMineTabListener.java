/*
 * Click listener that opens the theme store on its "MINE" tab, passing the fragment's activity and
 * 1 to the store's static starter.
 */
package com.dravinor.launcher.setting.fragment;

import androidx.preference.Preference;

import com.welrovan.theme.store.KKStoreTabHostActivity;

/**
 * Opens the theme store on its "MINE" tab.
 */
final class OpenStoreMineTabListener implements Preference.OnPreferenceClickListener {
    final /* synthetic */ LauncherSettingFragment fragment;

    OpenStoreMineTabListener(LauncherSettingFragment fragment) {
        this .fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // The tab name must match the one the store activity expects.
        KKStoreTabHostActivity.startWithTab("MINE", fragment.getActivity(), 1);
        // True marks the click as handled.
        return true;
    }
}
