/*
 * Settings page for the assistant, built from the assistant_preferences XML once the base fragment
 * is created.
 */
package com.dravinor.launcher.setting.fragment;

import android.os.Bundle;

import com.dravinor.launcher.R;

/**
 * The assistant's settings page: the switches and the size that AssistantSetting reads.
 */
public class AssistantFragment extends SettingPreFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base onCreate runs first, so the preference manager exists before the XML is
        // inflated into it.
        addPreferencesFromResource(R.xml.assistant_preferences);
    }
}
