/*
 * Settings page for the Gmail unread count, built from the gmail_unread_preferences XML after the
 * base fragment is created.
 */
package com.dravinor.launcher.setting.fragment;

import android.os.Bundle;

import com.dravinor.launcher.R;

/**
 * The Gmail unread-count page the badge settings open: the switch that SettingData and the badge
 * adapters read.
 */
public class GmailUnreadPreFragment extends SettingPreFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page holds only what this XML declares; the fragment adds no listeners of its own.
        addPreferencesFromResource(R.xml.gmail_unread_preferences);
    }
}
