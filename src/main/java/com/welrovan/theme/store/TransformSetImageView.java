/*
 * An ImageView that scales a bitmap to cover the whole view and lets the user pan it sideways,
 * exposing the horizontal position as a progress value from 0 to 1. Setting a bitmap or
 * BitmapDrawable, and each layout pass, rebuilds the shared imageMatrix as a centred cover fit,
 * while setProgress rebuilds it at a chosen offset. Touches go to a GestureDetector: drags shift
 * the matrix only while the result stays within maxTranslate and 0, and fast horizontal flings
 * animate progress through the PROGRESS property. Each draw reads the matrix back, derives and
 * clamps progress from its horizontal translation, and reports it to the listener.
 */
package com.welrovan.theme.store;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Property;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import java.util.Arrays;

public class TransformSetImageView extends ImageView {
    /**
     * Lets an ObjectAnimator drive progress by calling setProgress and getProgress on this view.
     */
    public static final Property<TransformSetImageView, Float> PROGRESS = new Property<TransformSetImageView, Float>(Float.class,
            "progress") {
        @Override
        public void set(TransformSetImageView object, Float value) {
            object.setProgress(value);
        }

        @Override
        public Float get(TransformSetImageView object) {
            return object.getProgress();
        }
    };

    /**
     * Animation currently moving progress, or null once ProgressAnimatorListener sees it end.
     */
    android.animation.ObjectAnimator animator;

    private Bitmap bitmap;
    /**
     * 0.5 matches the centred fit from computeFitMatrix, since setProgress at 0.5 gives the same
     * half-overflow translation.
     */
    private float progress = 0.5f;
    private ProgressListener listener;
    private Matrix imageMatrix;
    /**
     * Most negative allowed horizontal translation: view width minus scaled bitmap width, e.g.
     * 1080 - 1920 = -840; it is 0 when the scaled width equals the view width.
     */
    private float maxTranslate = 0f;
    /**
     * True from construction until the first onDraw, which then records initialScale.
     */
    private boolean initialized;
    private float[] matrixValues;
    /**
     * Horizontal scale seen on the first draw; onTouchEvent treats a larger scale as zoomed in.
     */
    private float initialScale;
    public GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureListener());

    /**
     * Cancelling first matters because a cancelled animator also calls onAnimationEnd, whose
     * listener sets the field to null; assigning the new animator afterwards keeps it from being
     * cleared.
     */
    private static void startAnimation(TransformSetImageView imageView,
                                       android.animation.ObjectAnimator animator) {
        if (imageView.animator != null) {
            imageView.animator.cancel();
        }

        imageView.animator = animator;
        animator.addListener(imageView.new ProgressAnimatorListener());
        imageView.animator.start();
    }


    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Distance in pixels and velocity in pixels per second, the units GestureDetector reports.
         */
        private int minFlingDistance = 40;
        private int minFlingVelocity = 2000;

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            float[] m = new float[9];
            imageMatrix.getValues(m);
            Log.e("TransformSetImageView", "onScroll: tanslateX = " + m[Matrix.MTRANS_X]);
            Log.e("TransformSetImageView", "onScroll: tanslateY = " + m[Matrix.MTRANS_Y]);
            // distanceX is the previous X minus the current X, so subtracting it gives the
            // translation after this drag.
            float tanslateX = m[Matrix.MTRANS_X] + (-distanceX);
            // A drag that would push an image edge inside the view is dropped entirely, not
            // clamped: from -1000 with maxTranslate -1080, a 100 px leftward drag would reach
            // -1100 and is ignored.
            if (tanslateX <= 0 && tanslateX >= maxTranslate) {
            imageMatrix.postTranslate(-distanceX,0);
            }
            // The invalidate leads to onDraw, which recomputes progress from the new translation.
            setImageMatrix(imageMatrix);
            invalidate();
            return true;
        }



        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }


        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // A leftward fling moves progress toward 1. The factor is speed / 2000 / 2, capped at
            // 1, so 3000 px/s gives 0.75 and, from progress 0.2, a target of 0.2 + 0.8 * 0.75 =
            // 0.8.
            if (e1.getX() - e2.getX() > minFlingDistance
                    && Math.abs(velocityX) > minFlingVelocity) {
                float percentVelocity = Math.abs(velocityX) / minFlingVelocity / 2;
                if (percentVelocity > 1) {
                    percentVelocity = 1;
                }

                ObjectAnimator animator = android.animation.ObjectAnimator.ofFloat(TransformSetImageView.this,
                        PROGRESS, TransformSetImageView.this.progress,
                        (1 - TransformSetImageView.this.progress) * percentVelocity + TransformSetImageView.this.progress);

                animator.setDuration(400);
                android.view.animation.DecelerateInterpolator interpolator = new android.view.animation.DecelerateInterpolator();
                animator.setInterpolator(interpolator);
                startAnimation(TransformSetImageView.this, animator);
            } else if (e2.getX() - e1.getX() > minFlingDistance
                    && Math.abs(velocityX) > minFlingVelocity) {
                float percentVelocity = Math.abs(velocityX) / minFlingVelocity / 2;
                if (percentVelocity > 1) {
                    percentVelocity = 1;
                }
                android.animation.ObjectAnimator animator = android.animation.ObjectAnimator.ofFloat(TransformSetImageView.this,
                        PROGRESS, TransformSetImageView.this.progress,
                        TransformSetImageView.this.progress - TransformSetImageView.this.progress * percentVelocity);

                animator.setDuration(400);
                DecelerateInterpolator interpolator = new android.view.animation.DecelerateInterpolator();
                animator.setInterpolator(interpolator);
                startAnimation(TransformSetImageView.this, animator);
            }
            // Returns the base listener's result whichever branch ran.
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    private final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            detector.getScaleFactor();
            // Multiplies the current matrix by the incremental pinch factor about the pinch
            // centre, so the scales compound across events.
            imageMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
            setImageMatrix(imageMatrix);
            invalidate();
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

        }
    }


    public float getProgress() {
        return progress;
    }

    public void setProgressListener(ProgressListener listener) {
        this.listener = listener;
    }

    @Nullable
    public Matrix computeFitMatrix() {
        if (bitmap == null) {
            return null;
        }
        if (imageMatrix == null) {
            return null;
        }

        // Reset is needed because postScale and postTranslate compose with whatever the matrix
        // already holds.
        imageMatrix.reset();

        float viewWidth = this.getWidth();

        float viewHeight = this.getHeight();


        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();

        float scaleX = viewWidth / bitmapWidth;
        float scaleY = viewHeight / bitmapHeight;

        // Taking the larger scale makes the bitmap cover both dimensions, and the overflowing axis
        // is centred: view 1080x1920 with bitmap 1000x1000 gives scale 1.92, width 1920, translate
        // X -420.
        float scaleFactor = Math.max(scaleX, scaleY);
        float initTranslateX = 0f;
        float initTranslateY = 0f;
        if (scaleX < scaleY) {
            initTranslateX = 0 - (bitmapWidth * scaleFactor - viewWidth) / 2;
        } else {
            initTranslateY = 0 - (bitmapHeight * scaleFactor - viewHeight) / 2;
        }
        maxTranslate = viewWidth - bitmapWidth * scaleFactor;

        imageMatrix.postScale(scaleFactor, scaleFactor);
        imageMatrix.postTranslate(initTranslateX, initTranslateY);
        return imageMatrix;
    }


    /**
     * @param progress horizontal position, 0~1.0
     */
    public void setProgress(float progress) {
        // Stored before the null checks so getProgress returns it even when no matrix can be built
        // yet.
        this.progress = progress;
        if (bitmap == null) {
            return;
        }
        if (imageMatrix == null) {
            return;
        }

        imageMatrix.reset();

        float viewWidth = this.getWidth();

        float viewHeight = this.getHeight();


        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();

        float scaleX = viewWidth / bitmapWidth;
        float scaleY = viewHeight / bitmapHeight;

        float scaleFactor = Math.max(scaleX, scaleY);
        float initTranslateX = 0f;
        float initTranslateY = 0f;
        if (scaleX < scaleY) {
            // Progress 0 puts the left edge at the view's left, 1 puts the translation at
            // maxTranslate; in the example above 0.25 gives 0.25 * -840 = -210.
            initTranslateX = progress * (0 - (bitmapWidth * scaleFactor - viewWidth));
        } else {
            // When height overflows instead, progress moves the image vertically and maxTranslate
            // is 0.
            initTranslateY = progress * (0 - (bitmapHeight * scaleFactor - viewHeight));
        }
        maxTranslate = viewWidth - bitmapWidth * scaleFactor;

        imageMatrix.postScale(scaleFactor, scaleFactor);
        imageMatrix.postTranslate(initTranslateX, initTranslateY);
        setImageMatrix(imageMatrix);
        invalidate();
    }

    public TransformSetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ScaleGestureDetector scaleGestureDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        // MATRIX makes ImageView draw with the matrix set here instead of its own scaling.
        setScaleType(ScaleType.MATRIX);
        initialized = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Adopts the matrix ImageView draws with as the shared imageMatrix that gestures later
        // change.
        imageMatrix = getImageMatrix();
        float[] values = new float[9];
        imageMatrix.getValues(values);
        Log.e("TransformSetImageView", "TransformSetImageView: image view  =" + Arrays.toString(values));
        Log.e("TransformSetImageView", "onDraw: scaleX = " + values[Matrix.MSCALE_X]);
        Log.e("TransformSetImageView", "onDraw: scaleY = " + values[Matrix.MSCALE_Y]);
        Log.e("TransformSetImageView", "onDraw: translate Y = " + values[Matrix.MTRANS_Y]);
        Log.e("TransformSetImageView", "onDraw: translate X = " + values[Matrix.MTRANS_X]);
        if (bitmap != null) {
            float tranlateX = values[Matrix.MTRANS_X];
            float viewWidth = getWidth();
            float viewHeight = getHeight();
            float bitmapWidth = bitmap.getWidth();
            float bitmapHeight = bitmap.getHeight();

            // Progress is translation over overflow using the height-based scale: view 1080x1920,
            // bitmap 1000x1000 gives overflow 1080 - 1920 = -840, so translate -420 yields 0.5.
            float scaleFactor = viewHeight / bitmapHeight;
            float targetWidth = bitmapWidth * scaleFactor;
            float currentShowWidth = viewWidth - targetWidth;

            this.progress = tranlateX / currentShowWidth;
            // Clamped to 0..1 before it is stored and reported.
            if (progress < 0) progress = 0;
            if (progress > 1) progress = 1;
            // Reported on every draw with a bitmap, including draws caused by drags and animation
            // frames.
            if (listener != null) {
                ((WallpaperSetActivity) listener).onSlideChanged(progress);
            }
        }

        if (initialized) {
            initialized = false;
            initialScale = values[Matrix.MSCALE_X];
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Sizes are known only after layout, so the fit is redone here, which also recentres any
        // pan.
        super.onLayout(changed, left, top, right, bottom);
        if (bitmap != null) {
            setImageMatrix(computeFitMatrix());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true below keeps the view receiving the whole gesture stream.
        gestureDetector.onTouchEvent(event);


        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            matrixValues = new float[9];
            if (imageMatrix == null) {
                imageMatrix = getImageMatrix();
            }
            imageMatrix.getValues(matrixValues);
            // Index 0 is the horizontal scale and index 2 the horizontal translation.
            if (matrixValues[0] > initialScale) {//zoomed beyond the initial scale, so keep the parent from intercepting touch events
                getParent().requestDisallowInterceptTouchEvent(true);// Avoid the scroll event captured by the parent View
                float currentScale = matrixValues[0] * getDrawable().getIntrinsicWidth();
                DisplayMetrics displaymetrics = getContext().getResources().getDisplayMetrics();
                // Screen width minus scaled image width; when it exceeds the translation, the
                // image's right edge is inside the screen, and the parent may intercept again.
                float deltaToEdge = displaymetrics.widthPixels - currentScale;
                if (deltaToEdge > matrixValues[2])
                    getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return true;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        this.bitmap = bm;
        setImageMatrix(computeFitMatrix());
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        // Only a BitmapDrawable yields a bitmap; other drawables leave the previous bitmap and
        // matrix in place.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            this.bitmap = bitmapDrawable.getBitmap();
            setImageMatrix(computeFitMatrix());
        }
    }

    /**
     * Clears the animator field when an animation finishes, so startAnimation sees no running
     * animator.
     */
    private class ProgressAnimatorListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            animator = null;
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * Receives the clamped 0..1 progress from each draw.
     */
    public interface ProgressListener {
        void onSlideChanged(float progress);
    }
}
