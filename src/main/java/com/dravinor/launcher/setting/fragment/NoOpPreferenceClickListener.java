/*
 * Click listener whose only behaviour is to report the click as unhandled.
 */
package com.dravinor.launcher.setting.fragment;

import androidx.preference.Preference;

/**
 * Click listener that does nothing and leaves default handling to run.
 */
final class NoOpPreferenceClickListener implements Preference.OnPreferenceClickListener {
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // False lets the preference's default click handling, such as its intent, still run.
        return false;
    }
}
