/*
 * Broadcast receiver for ThemeEachCategoryActivity that calls refreshThemes when a theme is
 * reported installed or uninstalled, and ignores every other action. TextUtils.equals accepts a
 * null action, which then matches neither.
 */
package com.welrovan.theme.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

final class CategoryThemeReceiver extends BroadcastReceiver {
    final ThemeEachCategoryActivity activity;
    CategoryThemeReceiver(ThemeEachCategoryActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        intent.getDataString();
        String action = intent.getAction();
        if(TextUtils.equals(action, "com.welrovan.themeaction_uninstalled_theme")
                || TextUtils.equals(action, "com.welrovan.themeaction_installed_theme")) {
            this.activity.refreshThemes();
        }
    }
}
