/*
 * Relays download progress to the MaskingProgressView inside one cell, looking the view up on each
 * call. The update is posted so the view is changed on its own thread, whichever thread reports
 * progress.
 */
package com.renmeria;

import android.view.View;

import com.dravinor.launcher.R;
import com.renmeria.ui.MaskingProgressView;

import download.ProgressCallback;

/**
 * Shows a picture's download progress on the strip cell that was tapped.
 */
final class MaskingProgressListener implements ProgressCallback {
    final View cell;

    MaskingProgressListener(View cell) {
        this.cell = cell;
    }

    @Override
    public void onProgress(int progress) {
        final MaskingProgressView view = cell.findViewById(R.id.store_id_067a);
        // A cell without that view ignores progress.
        if (view != null) {
            view.post(() -> view.setProgress(progress));
        }
    }
}
