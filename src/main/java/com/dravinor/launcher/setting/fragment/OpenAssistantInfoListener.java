/*
 * Click listener that starts the assistant information screen, using the setting fragment's
 * context.
 */
package com.dravinor.launcher.setting.fragment;

import android.content.Context;
import android.content.Intent;

import androidx.preference.Preference;

import com.dravinor.launcher.assistant.AssistantInformationActivity;

/**
 * Opens the assistant information screen using the fragment's context.
 */
final class OpenAssistantInfoListener implements Preference.OnPreferenceClickListener {
    final /* synthetic */ LauncherSettingFragment fragment;

    OpenAssistantInfoListener(LauncherSettingFragment fragment) {
        this .fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // getContext is null when the fragment is detached, so this listener expects a click only
        // while the fragment is attached.
        Context context = fragment.getContext();
        // No new-task flag is added, so this relies on the context being an activity.
        context.startActivity(new Intent(context, AssistantInformationActivity.class));
        // False leaves the click unconsumed, so default handling still runs after the screen is
        // started.
        return false;
    }
}
