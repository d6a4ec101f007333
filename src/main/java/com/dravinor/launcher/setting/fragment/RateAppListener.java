/*
 * Click listener that sends the user to the rating flow through AboutPreFragment.rate, using the
 * fragment's activity.
 */
package com.dravinor.launcher.setting.fragment;

import androidx.preference.Preference;

/**
 * Sends the user to the rating flow of the about screen.
 */
final class RateAppListener implements Preference.OnPreferenceClickListener {
    final /* synthetic */ LauncherSettingFragment fragment;

    RateAppListener(LauncherSettingFragment fragment) {
        this .fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        AboutPreFragment.rate(fragment.getActivity());
        // False leaves the click unconsumed.
        return false;
    }
}
