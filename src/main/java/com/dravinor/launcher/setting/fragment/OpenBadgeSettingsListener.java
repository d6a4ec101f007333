/*
 * Click listener that starts the notification badge settings screen with the fragment's activity
 * as the launching context.
 */
package com.dravinor.launcher.setting.fragment;

import android.content.Context;
import android.content.Intent;

import androidx.preference.Preference;

import com.midelor.notify.badge.setting.NotificationBadgeActivity;

/**
 * Opens the notification badge settings screen from the hosting activity.
 */
final class OpenBadgeSettingsListener implements Preference.OnPreferenceClickListener {
    final /* synthetic */ LauncherSettingFragment fragment;

    OpenBadgeSettingsListener(LauncherSettingFragment fragment) {
        this .fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // The activity is used as a Context, so no new-task flag is needed.
        Context activity = fragment.getActivity();
        activity.startActivity(new Intent(activity, NotificationBadgeActivity.class));
        // False lets default click handling continue.
        return false;
    }
}
