/*
 * Confirm-button handler of the "try again" dialog for making this launcher the default home app.
 * It dismisses the dialog, runs HomeReset.resetDefaultHome with the captured context, then updates
 * the setting fragment through its two static helpers.
 */
package com.dravinor.launcher.setting.fragment;

import android.content.Context;

import com.dravinor.launcher.dialog.TryAgainSetDefaultDesktopDialog;
import com.midelor.launcherguide.HomeReset;

/**
 * Confirm action of the retry dialog for setting the default home app; dismisses first so the
 * reset runs with the dialog already gone.
 */
final class RetryDefaultHomeListener implements TryAgainSetDefaultDesktopDialog.OnButtonClickListener {
    final /* synthetic */ LauncherSettingFragment fragment;
    final /* synthetic */ TryAgainSetDefaultDesktopDialog dialog;
    /**
     * Kept apart from the fragment, so the reset uses the context passed in when the listener was
     * built, whatever the fragment's attach state.
     */
    final /* synthetic */ Context context;

    RetryDefaultHomeListener(LauncherSettingFragment fragment, TryAgainSetDefaultDesktopDialog dialog, Context context) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onButtonClick() {
        dialog.dismiss();
        // Dismissing first keeps the dialog from staying on screen while the reset starts the home
        // chooser flow.
        HomeReset.resetDefaultHome(context);
        // These calls update fragment state; their order follows the home reset.
        LauncherSettingFragment.markSetDefaultDesktopButtonClicked(fragment);
        LauncherSettingFragment.requestDefaultLauncherSummaryUpdate(fragment);
    }
}
