/*
 * Click listener for main-list entries that open their own screen, selected by an action code.
 */
package com.dravinor.launcher.setting.fragment;

import android.content.Intent;

import androidx.preference.Preference;

import com.dravinor.launcher.assistant.AssistantSettingActivity;

/**
 * Click on a main-list entry that opens a screen of its own; action 2 is the assistant settings.
 */
public final class SettingClickListener implements Preference.OnPreferenceClickListener {
    public final SettingPreFragment fragment;
    public final int action;

    public SettingClickListener(SettingPreFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // Only action 2 starts anything. Any other code does nothing, yet the click is still
        // consumed below.
        if (action == 2) {
            // Started through the fragment, not the activity, so an activity result would go to
            // the fragment.
            fragment.startActivity(new Intent(fragment.getActivity(), AssistantSettingActivity.class));
        }
        return true;
    }
}
