/*
 * Click listener that opens the icon-shape picker for the activity's current theme and first
 * resets the activity's dialog flags.
 */
package com.welrovan.theme.store;

import android.view.View;

import app.theme.ThemeDataBeans;

final class ThemeDownloadClickListener implements View.OnClickListener {
    final ThemeApplyActivity activity;

    ThemeDownloadClickListener(ThemeApplyActivity act) {
        this.activity = act;
    }

    @Override
    public final void onClick(View v) {
        final ThemeApplyActivity applyActivity = this.activity;
        // Both flags are reset on every click before the picker is launched.
        applyActivity.showDialogOnBack = true;
        applyActivity.dialogShown = false;
        ThemeDataBeans themeData = applyActivity.theme;
        String themeName = "";
        String packageName;
        // A theme with an image zip URL is passed by name with an empty package. Any other theme
        // is passed by package name with an empty name.
        if (themeData.imgZipUrl != null) {
            themeName = themeData.themeName;
            packageName = "";
        } else {
            packageName = themeData.themePackageName;
        }
        ThemeDownloadActivity.launchIconShapePicker(applyActivity, themeName, packageName);
    }
}
