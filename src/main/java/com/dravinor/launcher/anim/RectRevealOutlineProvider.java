/*
 * Turns one progress value into a clip outline. setProgress moves each edge of a rect linearly
 * from the start circle's square around (cx, cy) to the bounds. getOutline rounds its corners by a
 * radius that shrinks from startRadius to 0. createRevealAnimator drives setProgress and installs
 * this provider with clipping on while it runs. At the end it puts back the view's own provider
 * and clip setting.
 */
package com.dravinor.launcher.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Reveals a view by clipping it to a rounded rect that grows from a circle at (cx, cy) to the
 * bounds; progress 0 is the circle, 1 the whole bounds.
 */
public class RectRevealOutlineProvider extends ViewOutlineProvider {
    /**
     * Offered for callers to set on their reveal animators; createRevealAnimator does not apply
     * it.
     */
    public static final Interpolator interpolator = new DecelerateInterpolator(1.5f);

    private final int mCenterX;
    private final int mCenterY;
    private final int mStartRadius;
    /**
     * Kept by reference, not copied, so a change to the caller's Rect moves the end of the reveal.
     */
    private final Rect mBounds;
    private final Rect mOutline = new Rect();
    private float mProgress;

    public RectRevealOutlineProvider(int cx, int cy, int startRadius, Rect bounds) {
        mCenterX = cx;
        mCenterY = cy;
        mStartRadius = startRadius;
        mBounds = bounds;
    }

    public void setProgress(float progress) {
        mProgress = progress;
        // Example: centre (100, 100), start radius 20 and bounds (0, 0, 400, 300). At progress
        // 0.5, left is 0.5 * 80 + 0.5 * 0 = 40 and right is 0.5 * 120 + 0.5 * 400 = 260. The int
        // casts truncate.
        mOutline.left = (int) ((1 - progress) * (mCenterX - mStartRadius) + progress * mBounds.left);
        mOutline.top = (int) ((1 - progress) * (mCenterY - mStartRadius) + progress * mBounds.top);
        mOutline.right = (int) ((1 - progress) * (mCenterX + mStartRadius) + progress * mBounds.right);
        mOutline.bottom = (int) ((1 - progress) * (mCenterY + mStartRadius) + progress * mBounds.bottom);
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // At progress 0 the radius is half the start square's side, so the outline is a circle; at
        // 1 the corners are square.
        outline.setRoundRect(mOutline, (1 - mProgress) * mStartRadius);
    }

    /** Runs the progress 0 to 1, or 1 to 0 when closing, clipping the view meanwhile. */
    public ValueAnimator createRevealAnimator(final View view, boolean isReversed) {
        ValueAnimator va = isReversed ? ValueAnimator.ofFloat(1f, 0f) : ValueAnimator.ofFloat(0f, 1f);
        // Captured when the animator is built, and put back in onAnimationEnd.
        final ViewOutlineProvider oldProvider = view.getOutlineProvider();
        final boolean oldClip = view.getClipToOutline();
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setOutlineProvider(RectRevealOutlineProvider.this);
                view.setClipToOutline(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setOutlineProvider(oldProvider);
                view.setClipToOutline(oldClip);
            }
        });
        // invalidateOutline makes the view ask getOutline again, so each frame clips to the new
        // rect.
        va.addUpdateListener(animation -> {
            setProgress((float) animation.getAnimatedValue());
            view.invalidateOutline();
        });
        return va;
    }
}
