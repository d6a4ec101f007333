/*
 * Click handler for the hold-background cling's button. It records that the cling was seen, hides
 * it, then searches every shortcut container of the workspace for the launcher-settings shortcut
 * and stores the result in launcher.mSettingView. When the shortcut is found and the long-click
 * cling has not been shown yet, it shows the shape cling over that icon. It then gives that
 * cling's button a LongClickIconClingDismissListener, which carries the first-run guide forward.
 */
package com.dravinor.launcher;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dravinor.launcher.desktopguide.Cling;

import java.util.Iterator;

import prefs.PrefsHelper;

/**
 * Dismiss handler for the hold-background cling. It then points the long-click cling at the
 * settings shortcut.
 */
final class HoldBackgroundClingDismissListener implements View.OnClickListener {
    final Launcher launcher;
    final Cling cling;

    HoldBackgroundClingDismissListener(Launcher launcher, Cling cling) {
        this.launcher = launcher;
        this.cling = cling;
    }

    @Override
    public final void onClick(final View v) {
        // The preference is written before the cling is hidden, so this cling is not shown again.
        Launcher.access$202();
        PrefsHelper.getInstance(launcher).putBoolean(PrefsHelper.getPrefsName(launcher), "pref_first_run_show_hold_background_cling", false);
        // Hidden with GONE, so the cling no longer takes layout space or touches.
        cling.setVisibility(View.GONE);
        // Look for the launcher settings shortcut on the workspace
        final Iterator<ShortcutAndWidgetContainer> iterator = launcher.mWorkspace.getAllShortcutAndWidgetContainers(true).iterator();
        BubbleTextView mSettingView = null;
    // A labelled break stops both loops at the first match. With no match, mSettingView stays
    // null.
    searchLoop:
        while (iterator.hasNext()) {
            // Containers are searched in the order the workspace returns them, so the first
            // matching shortcut in that order wins.
            final ViewGroup viewGroup = iterator.next();
            for (int childCount = viewGroup.getChildCount(), i = 0; i < childCount; ++i) {
                final View child = viewGroup.getChildAt(i);
                // Views that aren't BubbleTextViews, and views whose tag isn't a ShortcutInfo, are
                // passed over.
                if (child instanceof BubbleTextView && child.getTag() != null && child.getTag() instanceof ShortcutInfo) {
                    final ShortcutInfo shortcutInfo = (ShortcutInfo) child.getTag();
                    // The settings shortcut is recognised by the host of its intent data. A null
                    // intent or null data is skipped.
                    if (shortcutInfo.intent != null && shortcutInfo.intent.getData() != null && TextUtils.equals(shortcutInfo.intent.getData().getHost(), "shortcut_launcher_setting")) {
                        mSettingView = (BubbleTextView) child;
                        break searchLoop;
                    }
                }
            }
        }
        // Assigned even when the search finds nothing, so any earlier value is replaced, and the
        // check below sees only this search's outcome.
        launcher.mSettingView = mSettingView;
        // The follow-up cling is shown only when the shortcut was found and the long-click cling
        // has not been shown yet; that preference defaults to true.
        if (launcher.mSettingView != null) {
            final View settingView = launcher.mSettingView;
            if (PreferenceManager.getDefaultSharedPreferences(launcher)
                    .getBoolean("pref_first_run_show_long_click_icon_cling", true)) {
                // The cling view may be missing from the layout, and then nothing is shown and the
                // preference is left unchanged.
                final Cling shapeCling = (Cling) launcher.findViewById(R.id.shape_cling);
                if (shapeCling != null) {
                    shapeCling.bringToFront();
                    shapeCling.setVisibility(View.VISIBLE);
                    // The cling's highlight is placed over the settings icon found above, not at a
                    // fixed position.
                    shapeCling.updateTouchLocation(launcher, settingView);
                    // The flag is cleared as soon as the cling is shown, so it appears only once.
                    PrefsHelper.getInstance(launcher).putBoolean(PrefsHelper.getPrefsName(launcher), "pref_first_run_show_long_click_icon_cling", false);
                    ((Button) shapeCling.findViewById(R.id.btn_i_know)).setOnClickListener(new LongClickIconClingDismissListener(launcher, shapeCling));
                }
            }
        }
    }
}
