/*
 * Glide request listener that dismisses the preview activity's loading dialog when an image
 * request ends, whether it fails or succeeds. Both callbacks return false, so Glide still carries
 * on its own handling afterward: it shows the error drawable on failure and puts the resource into
 * the target on success.
 */
package com.welrovan.theme.store.livewallpaper.gardelia;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

final class WallpaperLoadListener implements RequestListener {
    final VideoPreviewActivity activity;

    @Override
    public final boolean onLoadFailed(@Nullable GlideException glideException, Object obj,
                                      Target target, boolean z) {
        // The dialog may never have been created, so it is checked before dismissing.
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
        // Returning false means the failure is not treated as handled here.
        return false;
    }

    @Override
    public final boolean onResourceReady(Object drawable, Object obj,
                                         Target target, DataSource dataSource, boolean z) {
        Drawable drawable2 = (Drawable) drawable;
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
        return false;
    }

    WallpaperLoadListener(VideoPreviewActivity videoPreviewActivity) {
        this.activity = videoPreviewActivity;
    }
}
