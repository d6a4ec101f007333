/*
 * Draws a translucent circle that grows from the finger-up point until its radius equals the
 * view's diagonal, then clears it and calls the registered callback. onTouchEvent starts a
 * ValueAnimator whose updates store the radius and invalidate the view. dispatchDraw then paints
 * the circle over the children. The callback runs only when the 200 ms animation ends, not on the
 * touch itself.
 */
package com.welrovan.theme.store;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A store tab's touch area: a tap spreads a circle from the touch point, and when it has filled
 * the view the tab's callback runs.
 */
public class RippleView extends FrameLayout {
    public interface RippleCompleteCallback {
        void onComplete();
    }

    /** The name the welcome views give the same callback. */
    public interface OnRippleCompleteListener extends RippleCompleteCallback {
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RippleCompleteCallback callback;
    private float x;
    private float y;
    private float radius;

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x22000000);
        setWillNotDraw(false);
        // Being clickable makes the view receive the whole gesture, including ACTION_UP, even with
        // no click listener set.
        setClickable(true);
    }

    public void setOnRippleCompleteListener(RippleCompleteCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            x = event.getX();
            y = event.getY();
            // The end radius is the diagonal; a 300 by 400 view gives 500, so from any touch point
            // the circle ends up covering the whole view.
            ValueAnimator ripple = ValueAnimator.ofFloat(0, (float) Math.hypot(getWidth(), getHeight()));
            ripple.setDuration(200);
            ripple.addUpdateListener(animation -> {
                radius = (float) animation.getAnimatedValue();
                invalidate();
            });
            ripple.addListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    // A radius of 0 stops the circle from being drawn and leaves the view as it
                    // was before the tap.
                    radius = 0;
                    invalidate();
                    if (callback != null) {
                        callback.onComplete();
                    }
                }
            });
            ripple.start();
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children, so the circle lies over them.
        if (radius > 0) {
            canvas.drawCircle(x, y, radius, paint);
        }
    }
}
