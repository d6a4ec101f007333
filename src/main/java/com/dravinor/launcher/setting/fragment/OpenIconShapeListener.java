/*
 * Click listener that starts the icon shape settings screen from the fragment's activity.
 */
package com.dravinor.launcher.setting.fragment;

import android.content.Context;
import android.content.Intent;

import androidx.preference.Preference;

import com.dravinor.launcher.iconshape.IconShapeSettingActivity;

/**
 * Opens the icon shape settings screen.
 */
final class OpenIconShapeListener implements Preference.OnPreferenceClickListener {
    final /* synthetic */ LauncherSettingFragment fragment;

    OpenIconShapeListener(LauncherSettingFragment fragment) {
        this .fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // The activity is only the launching context. The new-task flag below decides which task
        // the screen joins.
        Context activity = fragment.getActivity();
        Intent intent = new Intent(activity, IconShapeSettingActivity.class);
        // The flag is FLAG_ACTIVITY_NEW_TASK, so the screen starts in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        // False lets default click handling continue.
        return false;
    }
}
