/*
 * Click listener for the hidden apps entry. It checks two stored settings: the lock switch, which
 * defaults on, and the stored unlock pattern. Both set sends the user to the unlock screen with
 * request code 1101. Otherwise it opens the hidden apps list at once.
 */
package com.dravinor.launcher.setting.fragment;

import android.text.TextUtils;

import androidx.preference.Preference;

import com.dravinor.launcher.hideapp.HideAppsShowActivity;
import com.dravinor.launcher.locker.UnlockPatternActivity;
import com.dravinor.launcher.setting.SettingsProvider;
import com.dravinor.launcher.setting.data.SettingData;

/**
 * Hidden apps are guarded by the unlock pattern when one is stored.
 */
final class OpenHiddenAppsListener implements Preference.OnPreferenceClickListener {
    final /* synthetic */ LauncherSettingFragment fragment;

    OpenHiddenAppsListener(LauncherSettingFragment fragment) {
        this .fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // The security page's "lock hidden apps" switch turned off, or an empty or missing
        // pattern, skips the lock and opens the list directly.
        if (SettingsProvider.getBooleanCustomDefault(fragment.getActivity(), "pref_common_lock_hidden_app", true)
                && !TextUtils.isEmpty(SettingData.getCommonChangeUnlockPattern(fragment.getActivity()))) {
            // 1101 is the request code the unlock screen is started with.
            UnlockPatternActivity.startUnlockActivity(fragment.getActivity(), 1101);
        } else {
            // Reached when locking is off or no pattern exists.
            HideAppsShowActivity.startActivity(fragment.getActivity());
        }
        // False leaves the click unconsumed in both branches.
        return false;
    }
}
