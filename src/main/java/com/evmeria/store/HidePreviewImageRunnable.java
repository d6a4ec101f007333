/*
 * Posted with a delay after the GL view appears, it hides the preview's static image.
 */
package com.evmeria.store;

import android.view.View;

final class HidePreviewImageRunnable implements Runnable {
    final Wallpaper3dPreview preview;

    HidePreviewImageRunnable(Wallpaper3dPreview preview) {
        this.preview = preview;
    }

    @Override
    public final void run() {
        preview.previewImage.setVisibility(View.GONE);
    }
}
