/*
 * Glide target that passes the bitmap of a loaded BitmapDrawable, together with the activity's
 * contentLayout, to BlurUtil.applyBlur. Other drawable types are ignored. Clearing the load does
 * nothing, so no change is made to the layout when the request is cleared.
 */
package com.welrovan.theme.store;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import app.wallpaper4.BlurUtil;

final class ThemeBitmapTarget extends CustomTarget<Drawable> {
    final ThemeDownloadActivity activity;
    ThemeBitmapTarget(ThemeDownloadActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onLoadCleared(@Nullable Drawable placeholder) {

    }

    @Override
    public final void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        if(resource instanceof BitmapDrawable) {
            BlurUtil.applyBlur(((BitmapDrawable)resource).getBitmap(), this.activity.contentLayout);
        }
    }
}
