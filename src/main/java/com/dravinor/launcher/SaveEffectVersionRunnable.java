/*
 * Runnable that refreshes a tapped BubbleTextView with the bitmap from its ShortcutInfo tag and
 * then stores the number 5 under pref_effect_version in the launcher's named preferences.
 */
package com.dravinor.launcher;

import android.view.View;

import prefs.PrefsHelper;

/**
 * Refreshes the tapped icon and records effect version 5.
 */
final class SaveEffectVersionRunnable implements Runnable {
    final Launcher launcher;
    final View view;
    final Object tag;

    SaveEffectVersionRunnable(Launcher launcher, View view, Object tag) {
        this.launcher = launcher;
        this.view = view;
        this.tag = tag;
    }

    @Override
    public final void run() {
        // The tag must be a ShortcutInfo whenever the view is a BubbleTextView.
        if (view instanceof BubbleTextView) {
            ((BubbleTextView) view).setIcon(((ShortcutInfo) tag).iconBitmap);
        }
        // This runs for every view type, so the version is stored even when no icon was refreshed.
        PrefsHelper.getInstance(launcher).putInt(5, PrefsHelper.getPrefsName(launcher), "pref_effect_version");
    }
}
