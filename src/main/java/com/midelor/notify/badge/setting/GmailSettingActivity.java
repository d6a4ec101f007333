/*
 * A plain class whose one static method hands the key "unread_gmail" to
 * SettingsActivity.startLauncherSetting.
 */
package com.midelor.notify.badge.setting;

import android.content.Context;

import com.dravinor.launcher.setting.SettingsActivity;

/**
 * Gmail's badge: opens the settings page of Gmail's unread count (pref_more_unread_gmail_count).
 */
public class GmailSettingActivity {

    public static void start(Context context) {
        SettingsActivity.startLauncherSetting(context, "unread_gmail");
    }
}
