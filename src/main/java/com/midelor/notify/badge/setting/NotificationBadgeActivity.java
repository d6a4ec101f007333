package com.midelor.notify.badge.setting;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.Toolbar;

import com.dravinor.launcher.R;
import com.dravinor.launcher.setting.SettingsProvider;
import com.dravinor.launcher.setting.ToolBarActivity;

import java.util.Collections;
import java.util.List;

import prefs.PrefsHelper;

/**
 * The notification counter screen: one row per launchable app; a ticked app shows its unread
 * count on its icon. The choice is kept in "pref_show_badge_app" as package names each followed
 * by ";". The two flags are set by the badge adapters while the user is away granting access.
 */
public class NotificationBadgeActivity extends ToolBarActivity {
    public static boolean pendingMasterSwitchCheck;
    public static boolean onRequirePermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        toolbar.setId(R.id.toolbar);
        root.addView(toolbar);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        root.addView(scroll);

        PackageManager pm = getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps = pm.queryIntentActivities(launcher, 0);
        Collections.sort(apps, new ResolveInfo.DisplayNameComparator(pm));
        String shown = SettingsProvider.getShowBadgeApps(this);
        for (ResolveInfo app : apps) {
            String pkg = app.activityInfo.packageName;
            CheckBox row = new CheckBox(this);
            row.setText(app.loadLabel(pm));
            row.setChecked(shown.contains(pkg + ";"));
            row.setOnCheckedChangeListener((button, checked) -> setShowBadge(pkg, checked));
            list.addView(row);
        }
        setContentView(root);
        mToolbar.setTitle(R.string.settings_title_counter);
        mToolbar.setNavigationIcon(R.drawable.ic_abc_back_dr);
    }

    private void setShowBadge(String pkg, boolean show) {
        String value = SettingsProvider.getShowBadgeApps(this).replace(pkg + ";", "");
        if (show) {
            value += pkg + ";";
        }
        PrefsHelper.getInstance(this).putString(PrefsHelper.getPrefsName(this), "pref_show_badge_app", value);
    }
}
