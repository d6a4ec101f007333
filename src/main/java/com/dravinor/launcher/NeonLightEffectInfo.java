/*
 * Click handler that, in one call, asks for the storage permission with request code 1 and then
 * dismisses its dialog. The dialog is dismissed whatever the request's outcome.
 */
package com.dravinor.launcher;

import android.view.View;

import com.dravinor.launcher.dialog.NoticeDialog;

import app.net.StoragePermissions;

/** The media notice's OK (LongClickIconClingDismissListener): asks for the media read permission and closes the notice. */
final class NeonLightEffectInfo implements View.OnClickListener {
    final Launcher launcher;
    final NoticeDialog dialog;

    NeonLightEffectInfo(Launcher launcher, NoticeDialog dialog) {
        this.launcher = launcher;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        StoragePermissions.requestStoragePermission(launcher, 1);
        dialog.dismiss();
    }
}
