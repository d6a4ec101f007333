/*
 * Keeps one BadgeInfo per package and refreshes the matching icons whenever a count changes. The
 * constructor registers with NotificationListener, which routes notification posts and removals
 * here. Posts are filtered by the master switch and the list of badge apps; removals are not.
 * updateGmailUnread rebuilds Gmail's badge on its own from every Google account's unread inbox
 * count. After any change, updateIconBadges rebinds that package's home screen icons and posts an
 * update to the apps view.
 */
package com.dravinor.launcher.popup;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.dravinor.launcher.BubbleTextView;
import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.badge.BadgeInfo;
import com.dravinor.launcher.badge.NotificationListener;
import com.dravinor.launcher.setting.SettingsProvider;
import com.dravinor.launcher.setting.data.SettingData;

import callbacks.MultiActionRunnable;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

/**
 * The badges of the launcher's icons by package. Gmail's is the unread count of its inboxes,
 * read from Gmail's labels provider when the Gmail badge setting is on; the others count the
 * notifications that NotificationListener hands on, for the apps the badge settings let show badges.
 */
public class PopupDataProvider {
    private final Context mContext;
    /**
     * A package stays in the map only while its badge has something to show; the last removal
     * drops it, and Gmail is added only with a count above 0.
     */
    private final HashMap<String, BadgeInfo> mPackageToBadgeInfos = new HashMap<>();

    public PopupDataProvider(Context context) {
        mContext = context;
        NotificationListener.setNotificationsChangedListener(this);
    }

    public BadgeInfo getBadgeInfo(String packageName) {
        return mPackageToBadgeInfos.get(packageName);
    }

    /** A notification posted or updated: it counts when the master switch is on and the app is chosen. */
    public void onNotificationPosted(String packageName, String key, int count) {
        // The badge apps are one string split on ';'. For example, "a.b;c.d" lets c.d through but
        // not c or a.b.x.
        if (!SettingData.getPrefBadgeSwitchMasterButtonState(mContext)
                || !Arrays.asList(SettingsProvider.getShowBadgeApps(mContext).split(";")).contains(packageName)) {
            return;
        }
        BadgeInfo badge = mPackageToBadgeInfos.get(packageName);
        if (badge == null) {
            badge = new BadgeInfo(packageName);
            mPackageToBadgeInfos.put(packageName, badge);
        }
        // The key is removed before it is added again, so a repost is entered under the same key
        // with its latest count.
        badge.removeNotification(key);
        badge.addNotification(key, count);
        updateIconBadges(packageName);
    }

    public void onNotificationRemoved(String packageName, String key) {
        // No filtering happens here, so a removal is handled even if the settings changed after
        // the post.
        BadgeInfo badge = mPackageToBadgeInfos.get(packageName);
        if (badge != null) {
            badge.removeNotification(key);
            // An empty badge is dropped, so getBadgeInfo returns null rather than an empty badge.
            if (badge.getNotificationKeys().isEmpty()) {
                mPackageToBadgeInfos.remove(packageName);
            }
            // The icons are refreshed even after the entry is dropped, so their badge goes away.
            updateIconBadges(packageName);
        }
    }

    /** The home screen's icons of the package take their badge again. */
    private void updateIconBadges(String packageName) {
        Launcher launcher = Launcher.getLauncher(mContext);
        // With no launcher or workspace there is nothing to refresh, and the counts stay stored
        // for later lookups.
        if (launcher == null || launcher.mWorkspace == null) {
            return;
        }
        launcher.mWorkspace.mapOverItems((view, info) -> {
            if (view instanceof BubbleTextView && info != null && info.getTargetComponent() != null
                    && packageName.equals(info.getTargetComponent().getPackageName())) {
                ((BubbleTextView) view).applyBadgeState(info);
            }
            return false;
        });
        if (launcher.getAppsView() != null) {
            // The apps view is updated through a runnable posted to it, naming only this package.
            launcher.getAppsView().post(new MultiActionRunnable(0, launcher.getAppsView(), Collections.singleton(packageName)));
        }
    }

    /** launcher.pie.launcher.ACTION_UNREAD_UPDATE_APP: Gmail's badge takes its unread count again. */
    public void updateGmailUnread() {
        // The old badge is dropped first, so with the setting off the next call leaves Gmail
        // without a badge.
        mPackageToBadgeInfos.remove(BadgeInfo.GMAIL_PACKAGE);
        if (!SettingData.getNotificationEnableUnreadGmail(mContext)) {
            return;
        }
        BadgeInfo badge = new BadgeInfo(BadgeInfo.GMAIL_PACKAGE);
        try {
            for (Account account : AccountManager.get(mContext).getAccountsByType("com.google")) {
                Uri labels = Uri.parse("content://" + BadgeInfo.GMAIL_PACKAGE + "/" + account.name + "/labels");
                // A query is made for each account. Try-with-resources accepts a null cursor, and
                // the loop test then skips it.
                try (Cursor cursor = mContext.getContentResolver().query(labels,
                        new String[]{"canonicalName", "numUnreadConversations"}, null, null, null)) {
                    while (cursor != null && cursor.moveToNext()) {
                        // "^i" is the inbox label.
                        if ("^i".equals(cursor.getString(0)) && cursor.getInt(1) > 0) {
                            // Each entry is keyed by the account name, so every account's inbox is
                            // entered on its own.
                            badge.addNotification(account.name, cursor.getInt(1));
                        }
                    }
                }
            }
        } catch (RuntimeException e) {
            // No Gmail, or no permission to read it: no count.
        }
        // If no account has an unread inbox, Gmail gets no badge.
        if (badge.getNotificationCount() > 0) {
            mPackageToBadgeInfos.put(BadgeInfo.GMAIL_PACKAGE, badge);
        }
        // The refresh runs in every case, including with the setting off, so an old Gmail badge is
        // cleared from the icons.
        updateIconBadges(BadgeInfo.GMAIL_PACKAGE);
    }
}
