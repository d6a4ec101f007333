package com.dravinor.launcher.popup;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.dravinor.launcher.badge.BadgeInfo;
import com.dravinor.launcher.setting.data.SettingData;

import java.util.HashMap;

/**
 * The badges of the launcher's icons by package. Gmail's is the unread count of its inboxes,
 * read from Gmail's labels provider when the Gmail badge setting is on.
 */
public class PopupDataProvider {
    private final Context mContext;
    private final HashMap<String, BadgeInfo> mPackageToBadgeInfos = new HashMap<>();

    public PopupDataProvider(Context context) {
        mContext = context;
    }

    /** launcher.pie.launcher.ACTION_UNREAD_UPDATE_APP: Gmail's badge takes its unread count again. */
    public void updateGmailUnread() {
        mPackageToBadgeInfos.remove(BadgeInfo.GMAIL_PACKAGE);
        if (!SettingData.getNotificationEnableUnreadGmail(mContext)) {
            return;
        }
        BadgeInfo badge = new BadgeInfo(BadgeInfo.GMAIL_PACKAGE);
        try {
            for (Account account : AccountManager.get(mContext).getAccountsByType("com.google")) {
                Uri labels = Uri.parse("content://" + BadgeInfo.GMAIL_PACKAGE + "/" + account.name + "/labels");
                try (Cursor cursor = mContext.getContentResolver().query(labels,
                        new String[]{"canonicalName", "numUnreadConversations"}, null, null, null)) {
                    while (cursor != null && cursor.moveToNext()) {
                        // "^i" is the inbox label.
                        if ("^i".equals(cursor.getString(0)) && cursor.getInt(1) > 0) {
                            badge.addNotification(account.name, cursor.getInt(1));
                        }
                    }
                }
            }
        } catch (RuntimeException e) {
            // No Gmail, or no permission to read it: no count.
        }
        if (badge.getNotificationCount() > 0) {
            mPackageToBadgeInfos.put(BadgeInfo.GMAIL_PACKAGE, badge);
        }
    }
}
