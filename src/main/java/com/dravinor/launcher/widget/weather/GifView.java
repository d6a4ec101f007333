/*
 * Pauses and resumes a GIF drawable according to whether the view is actually on screen. While
 * attached, the view registers itself as a pre-draw listener. Before each frame, onPreDraw
 * recomputes mVisible from getGlobalVisibleRect and calls invalidateView. invalidateView starts or
 * stops the GifDrawable only when mVisible differs from the running state recorded in mStart. When
 * the window is hidden, the animation is stopped outright, and showing it again reruns the same
 * check.
 */
package com.dravinor.launcher.widget.weather;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GifView extends GifImageView implements ViewTreeObserver.OnPreDrawListener {
    /**
     * Starts true, assuming the drawable is running, so the first pre-draw that finds the view
     * hidden calls stop.
     */
    private boolean mStart = true;
    private boolean mVisible;

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void invalidateView() {
        Drawable drawable = getDrawable();
        if (drawable instanceof GifDrawable) {
            // Acting only on a change of state keeps start and stop from being called again on
            // every frame.
            if (mVisible && !mStart) {
                GifDrawable gifDrawable = (GifDrawable) drawable;
                gifDrawable.start();
                mStart = true;
            } else if (!mVisible && mStart) {
                GifDrawable gifDrawable = (GifDrawable) drawable;
                gifDrawable.stop();
                mStart = false;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // An observer that is no longer alive throws when listeners are added or removed, so both
        // calls are guarded.
        if (getViewTreeObserver().isAlive()) {
            getViewTreeObserver().addOnPreDrawListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getViewTreeObserver().isAlive()) {
            getViewTreeObserver().removeOnPreDrawListener(this);
        }
    }

    @Override
    public boolean onPreDraw() {
        final Rect rect = new Rect();
        mVisible = getGlobalVisibleRect(rect);
        invalidateView();
        // Returning true lets the frame draw; false would cancel it.
        return true;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            invalidateView();
        } else {
            Drawable drawable = getDrawable();
            if (drawable instanceof GifDrawable) {
                ((GifDrawable) drawable).stop();
                // Clearing mStart lets the next visible pre-draw or window-visible call restart
                // the animation.
                mStart = false;
            }
        }
    }

}
