package com.midelor.notify.badge.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Switch;

import com.dravinor.launcher.R;

/**
 * Gmail's badge: whether the Gmail icon shows the unread count (pref_more_unread_gmail_count).
 */
public class GmailSettingActivity extends Activity {

    public static void start(Context context) {
        Intent intent = new Intent(context, GmailSettingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Switch unreadCount = new Switch(this);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        unreadCount.setPadding(pad, pad, pad, pad);
        unreadCount.setText(R.string.badge_gmail_unread_count);
        unreadCount.setChecked(PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("pref_more_unread_gmail_count", false));
        unreadCount.setOnCheckedChangeListener((button, checked) -> PreferenceManager
                .getDefaultSharedPreferences(this).edit().putBoolean("pref_more_unread_gmail_count", checked).apply());
        setContentView(unreadCount);
    }
}
