/*
 * When the store's dialog is cancelled, stops the store screen's load task.
 */
package com.evmeria.store;

import android.content.DialogInterface;
import android.os.AsyncTask;

final class StoreCancelListener implements DialogInterface.OnCancelListener {
    final wallpaper3dStoreMain main;

    StoreCancelListener(wallpaper3dStoreMain main) {
        this.main = main;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // A null, pending, finished or already cancelled task is left as it is; only a running one
        // is interrupted.
        if (main.loadTask == null) {
            return;
        } else if (main.loadTask != null && !main.loadTask.isCancelled() && main.loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            main.loadTask.cancel(true);
            return;
        } else {
            return;
        }

    }
}
