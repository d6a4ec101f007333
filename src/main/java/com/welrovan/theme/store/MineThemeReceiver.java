/*
 * Reacts to three broadcast actions for MineTabActivity. Theme install and uninstall fall through
 * to a plain refresh of tabView and iconPackView. The download-and-apply action instead saves the
 * package name through IconThemeManager, stores it in themePackage, marks it as applied in each
 * view that exists, and refreshes those views. Any other action returns at once.
 */
package com.welrovan.theme.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.sort.IconThemeManager;

final class MineThemeReceiver extends BroadcastReceiver {
    final MineTabActivity activity;
    MineThemeReceiver(MineTabActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(!TextUtils.equals(action, "com.welrovan.themeaction_uninstalled_theme")) {
            if(!TextUtils.equals(action, "com.welrovan.themeaction_installed_theme")) {
                if(!TextUtils.equals(action, "action_download_and_apply_theme")) {
                    return;
                }

                // If the package-name extra is missing, saved state and both views are left
                // untouched, and the method still returns without the plain refresh below.
                String packageName = intent.getStringExtra("extra_theme_package_name");
                if(packageName != null) {
                    IconThemeManager.setThemePackageName(this.activity, packageName);
                    this.activity.themePackage = packageName;
                    if(this.activity.tabView != null) {
                        // Each view gets setApply before update, so update runs with the new
                        // package already set.
                        this.activity.tabView.setApply(this.activity.themePackage);
                        this.activity.tabView.update();
                    }

                    if(this.activity.iconPackView != null) {
                        this.activity.iconPackView.setApply(this.activity.themePackage);
                        this.activity.iconPackView.update();
                    }
                }
                return;
            }
        }
        // The flag stays set only while both views update. The refresh path checks each view
        // for null the way the apply path does.
        this.activity.pendingRefresh = true;
        if(this.activity.tabView != null) {
            this.activity.tabView.update();
        }

        if(this.activity.iconPackView != null) {
            this.activity.iconPackView.update();
        }
        this.activity.pendingRefresh = false;
    }
}
