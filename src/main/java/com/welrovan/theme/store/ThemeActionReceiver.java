/*
 * Handles theme actions for MineThemeView. An "uninstall_theme" broadcast is passed to
 * handleThemeClick with its package, position and name. A package-prefixed ACTION_APPLY_THEME
 * broadcast makes the adapter apply the theme carried in "theme_data".
 */
package com.welrovan.theme.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.theme.ThemeDataBeans;

final class ThemeActionReceiver extends BroadcastReceiver
{

    final MineThemeView themeView;

    ThemeActionReceiver(MineThemeView minethemeview)
    {
        themeView = minethemeview;
    }

    public final void onReceive(Context context, Intent intent)
    {
        String s = intent.getAction();
        if(TextUtils.equals(s, "uninstall_theme"))
        {
            // A missing position extra gives 0.
            int i = intent.getIntExtra("uninstall_position", 0);
            String s1 = intent.getStringExtra("uninstall_pkg");
            String s2 = intent.getStringExtra("uninstall_name");
            MineThemeView.handleThemeClick(themeView, s1, i, s2);
        }
        if(TextUtils.equals(s, (new StringBuilder()).append(themeView.context.getPackageName()).append(".ACTION_APPLY_THEME").toString()))
        {
            ThemeDataBeans themedatabeans = (ThemeDataBeans)intent.getSerializableExtra("theme_data");
            int j = intent.getIntExtra("position", 0);
            // Without an adapter, the apply request is dropped.
            if(themeView.adapter != null)
                themeView.adapter.applyTheme(j, themedatabeans);
        }
    }
}
