/*
 * Runnable that restores a preference's icon and icon-space setting to values captured before a
 * search highlight changed them.
 */
package com.dravinor.launcher.setting.fragment;

import android.graphics.drawable.Drawable;

import androidx.preference.Preference;

/** Puts back a highlighted preference's own icon and icon space. */
final class PreferenceIconRunnable implements Runnable {
    private final Preference preference;
    private final Drawable icon;
    private final boolean iconSpaceReserved;

    PreferenceIconRunnable(Preference preference, Drawable icon, boolean iconSpaceReserved) {
        // The icon and reserved flag are captured when this is built, so it must be built before
        // the highlight replaces them.
        this.preference = preference;
        this.icon = icon;
        this.iconSpaceReserved = iconSpaceReserved;
    }

    @Override
    public final void run() {
        preference.setIcon(icon);
        // Both are restored because the highlight may alter the icon slot as well as the icon.
        preference.setIconSpaceReserved(iconSpaceReserved);
    }
}
