/*
 * On click, sets backPending, clears promptShown and opens the icon shape picker for the
 * activity's theme.
 */
package com.welrovan.theme.store;

import android.view.View;

final class DownloadClickListener implements View.OnClickListener {
    final ThemeDownloadActivity activity;

    DownloadClickListener(final ThemeDownloadActivity activity) {
		this.activity = activity;
	}

    @Override
    public final void onClick(final View view) {
		activity.backPending = true;
        activity.promptShown = false;
        // Exactly one string is non-empty: the theme name when there is a zip URL, the package
        // name when there is none.
        String p1 = activity.themeInfo.imgZipUrl != null ? activity.themeInfo.themeName : "";
        String p2 = activity.themeInfo.imgZipUrl != null ? "" : activity.themeInfo.themePackageName;
        ThemeDownloadActivity.launchIconShapePicker(activity, p1, p2);
    }
}
