/*
 * Receives the surface view's callback after it draws a bitmap. It reads the surface's width and
 * height and the bitmap's width, and keeps nothing.
 */
package com.midelor.photoframe;

import android.graphics.Bitmap;

import com.midelor.photoframe.util.MySurfaceView;

final class CropSurfaceCallback implements MySurfaceView.BitmapDrawListener {
    final CropPhotoActivity activity;

    CropSurfaceCallback(CropPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBitmapDrawn(Bitmap bitmap) {
        this.activity.surfaceView.getWidth();
        bitmap.getWidth();
        this.activity.surfaceView.getHeight();
        bitmap.getWidth();
    }
}
