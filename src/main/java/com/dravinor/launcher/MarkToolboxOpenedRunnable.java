/*
 * Runnable that records in launcher preferences that the toolbox has been opened, then redraws the
 * tapped view with its item's current icon bitmap. A view that is not a BubbleTextView keeps its
 * icon.
 */
package com.dravinor.launcher;

import android.view.View;

import prefs.PrefsHelper;

/**
 * Marks the toolbox as opened, then refreshes the tapped icon.
 */
final class MarkToolboxOpenedRunnable implements Runnable {
    final Launcher launcher;
    final View view;
    /**
     * The item bound to the tapped view; it supplies the icon bitmap.
     */
    final Object tag;

    MarkToolboxOpenedRunnable(Launcher launcher, View view, Object tag) {
        this.launcher = launcher;
        this.view = view;
        this.tag = tag;
    }

    @Override
    public final void run() {
        // This writes to the "launcher.pref.launcher.prefs" file name directly, not to
        // PrefsHelper.getPrefsName.
        PrefsHelper.getInstance(launcher).putBoolean("launcher.pref.launcher.prefs", "open_toolbox", true);
        // The tag is cast to ShortcutInfo without a check, so it must be one whenever the view is
        // a BubbleTextView.
        if (view instanceof BubbleTextView) {
            ((BubbleTextView) view).setIcon(((ShortcutInfo) tag).iconBitmap);
        }
    }
}
