/*
 * Dialog button handler that opens the lock pattern chooser from the application context, with
 * request code 1100 and flag false, then dismisses the dialog.
 */
package com.dravinor.kidzone;

import android.content.DialogInterface;

import com.dravinor.launcher.LauncherApplication;
import com.dravinor.launcher.locker.ChooseLockPattern;

final class ChangeLockPatternClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ChooseLockPattern.startChooseLockActivity(LauncherApplication.getContext(), 1100, false);
        dialog.dismiss();
    }
}
