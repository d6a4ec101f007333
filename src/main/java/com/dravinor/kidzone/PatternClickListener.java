/*
 * Preference click handler that opens the same lock pattern chooser as
 * ChangeLockPatternClickListener, request code 1100. Returning true marks the click as handled.
 */
package com.dravinor.kidzone;

import androidx.preference.Preference;

import com.dravinor.launcher.LauncherApplication;
import com.dravinor.launcher.locker.ChooseLockPattern;

final class PatternClickListener implements Preference.OnPreferenceClickListener {
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        ChooseLockPattern.startChooseLockActivity(LauncherApplication.getContext(), 1100, false);
        return true;
    }
}
