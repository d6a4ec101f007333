/*
 * Records on a RenmeRiaBean whether its Glide image load ended in success or failure.
 */
package app.wallpaper.ui;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import app.wallpaper3.RenmeRiaBean;

final class ThumbnailRequestListener implements RequestListener<Drawable> {
    final RenmeRiaBean owner;

    ThumbnailRequestListener(RenmeRiaBean bean) {
        owner = bean;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                boolean isFirstResource) {
        owner.downloaded = false;
        // Returning false leaves Glide's default handling in place, so the error or placeholder
        // drawable is still applied to the target.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                   DataSource dataSource, boolean isFirstResource) {
        // Set on each successful load, including one served from a cache.
        owner.downloaded = true;
        return false;
    }
}
