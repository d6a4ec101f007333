package com.dravinor.launcher.setting.fragment;

import androidx.preference.Preference;

/**
 * Sends the user to the rating flow of the about screen.
 */
final class LauncherSettingFragmentClosure7 implements Preference.OnPreferenceClickListener {
    final /* synthetic */ LauncherSettingFragment fragment;

    LauncherSettingFragmentClosure7(LauncherSettingFragment fragment) {
        this .fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        AboutPreFragment.rate(fragment.getActivity());
        return false;
    }
}
