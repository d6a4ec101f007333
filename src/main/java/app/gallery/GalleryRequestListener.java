/*
 * Glide request callback attached to each gallery thumbnail load. Both callbacks return false, so
 * Glide still applies its default behaviour: it puts the image into the target, or handles the
 * failure itself.
 */
package app.gallery;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

final class GalleryRequestListener implements RequestListener {

    @Override
    public final boolean onLoadFailed(@Nullable GlideException e,
                                      Object model, Target target, boolean isFirstResource) {
        return false;
    }

    @Override
    public final boolean onResourceReady(Object resource, Object model,
                                         Target target, DataSource dataSource, boolean isFirstResource) {
        // Assumes the loaded resource is a Drawable; any other type makes this cast throw
        // ClassCastException.
        Drawable resource1 = (Drawable) resource;
        return false;
    }
}
