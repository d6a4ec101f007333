/*
 * Dialog click handler for picking which app fills a dock slot. It turns the tapped row into an
 * AppInfo, stores that app's component under a preference key chosen by the slot's uri, refreshes
 * the icon cache for it, rewrites the existing dock ShortcutInfo and its BubbleTextView, saves the
 * item and launches the app. The two lists and the uri must be the ones the dialog was built from.
 */
package com.dravinor.launcher;

import android.content.ComponentName;
import android.content.DialogInterface;

import java.util.ArrayList;

import app.sort.IconThemeManager;

/**
 * Applies the app picked in the dialog as the dock default for the slot named by uri, then
 * refreshes that dock icon and starts the app.
 */
final class DockAppChooserClickListener implements DialogInterface.OnClickListener {
    final Launcher launcher;
    /**
     * Whether this list is empty decides which list the tapped index reads.
     */
    final ArrayList filterApps;
    final ArrayList appInfos;
    /**
     * Expected to be apps_call, apps_camera, apps_browser or apps_sms; a null value makes the
     * switch throw NullPointerException.
     */
    final String uri;
    final ShortcutInfo shortcutInfo;
    final BubbleTextView bubbleTextView;

    DockAppChooserClickListener(Launcher launcher, ArrayList filterApps, ArrayList appInfos, String uri, ShortcutInfo shortcutInfo, BubbleTextView bubbleTextView) {
        this.launcher = launcher;
        this.filterApps = filterApps;
        this.appInfos = appInfos;
        this.uri = uri;
        this.shortcutInfo = shortcutInfo;
        this.bubbleTextView = bubbleTextView;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int index) {
        AppInfo appInfo;
        // The index points into filterApps when it is non-empty, otherwise into appInfos, so it
        // must match the list the dialog showed.
        if (filterApps.size() > 0) {
            // An index outside the chosen list throws IndexOutOfBoundsException before anything is
            // saved.
            appInfo = (AppInfo) filterApps.get(index);
        } else {
            appInfo = (AppInfo) appInfos.get(index);
        }
        final ComponentName componentName = appInfo.componentName;
        String key;
        // Maps the uri to a preference key. An unknown uri falls back to the SMS key.
        switch (uri) {
            case "apps_call":
                key = "default_dialer_cn";
                break;
            case "apps_camera":
                key = "default_camera_cn";
                break;
            case "apps_browser":
                key = "default_browser_cn";
                break;
            case "apps_sms":
                key = "default_sms_cn";
                break;
            default:
                key = "default_sms_cn";
                break;
        }
        IconThemeManager.saveDefaultDockCN(launcher, key, componentName);
        // The cached icon is removed before the custom drawer map is updated, so
        // updateTitleAndIcon reloads it.
        launcher.mIconCache.remove(appInfo.componentName, appInfo.user);
        launcher.mIconCache.appendCustomDrawerMap();
        launcher.mIconCache.updateTitleAndIcon(appInfo);
        // Built only for its launch intent; the new shortcut itself is not kept.
        final ShortcutInfo shortcut = appInfo.makeShortcut();
        // The existing dock item is edited in place, keeping its position and id, and gets the
        // app's icon and launch intent.
        shortcutInfo.iconBitmap = appInfo.iconBitmap;
        shortcutInfo.intent = shortcut.intent;
        shortcutInfo.itemType = LauncherSettings.BaseLauncherColumns.ITEM_TYPE_APPLICATION;
        bubbleTextView.applyFromShortcutInfo(shortcutInfo, false);
        // Database writes come last, after the view has been updated from the new fields.
        launcher.mModel.getWriter(false).updateItemInDatabaseDock(shortcutInfo);
        // Launches through the updated view and item, so the newly copied intent is the one
        // started.
        launcher.startActivitySafely(bubbleTextView, shortcutInfo.intent, shortcutInfo);
    }
}
