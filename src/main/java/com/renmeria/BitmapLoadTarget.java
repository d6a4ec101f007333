/*
 * A Glide target for a picked wallpaper: when the load finishes, its bitmap goes to the editor
 * view reached through the listener's editor. A resource that is not a BitmapDrawable is dropped
 * without any change.
 */
package com.renmeria;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Puts a loaded background picture under the editor's stickers.
 */
final class BitmapLoadTarget extends CustomTarget<Drawable> {
    final WallpaperPickListener listener;

    BitmapLoadTarget(WallpaperPickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        if (resource instanceof BitmapDrawable) {
            listener.editor.editorView.setBackground(((BitmapDrawable) resource).getBitmap());
        }
    }

    /**
     * Nothing is held here to release; the bitmap was already passed to the editor view.
     */
    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
