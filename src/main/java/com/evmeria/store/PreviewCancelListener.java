/*
 * When the loading dialog is cancelled, stops the preview's download and closes the preview
 * screen.
 */
package com.evmeria.store;

import android.content.DialogInterface;
import android.os.AsyncTask;

final class PreviewCancelListener implements DialogInterface.OnCancelListener {
    final Wallpaper3dPreview preview;

    PreviewCancelListener(Wallpaper3dPreview preview) {
        this.preview = preview;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Only a running task that is not already cancelled is stopped; otherwise cancelling the
        // dialog leaves the screen open.
        if (preview.downloadTask != null && !preview.downloadTask.isCancelled() && preview.downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
            preview.downloadTask.cancel(true);
            preview.finish();
        }
    }
}
