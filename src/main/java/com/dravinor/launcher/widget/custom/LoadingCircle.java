/*
 * Draws a circular progress gauge: a filled disc, or a theme drawable for one theme package, then
 * an arc from twelve o'clock and a centred percentage. One ValueAnimator drives the gauge. Its
 * update listener feeds each value to setCurrentValue, which stores the angle and redraws.
 * setCurrentSweepAngle only loads the animator's values, and startCleared or startToZeroAnim
 * starts it. The arc angle is in degrees, and 360 reads as 100%.
 */
package com.dravinor.launcher.widget.custom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.dravinor.launcher.R;
import com.dravinor.launcher.theme.LauncherThemeUtil;

public class LoadingCircle extends View {

    /**
     * Shared by every animation in this view, so each start method replaces or reuses the values
     * and listeners left by the previous one.
     */
    private ValueAnimator mValueAnimator;
    private Context mContext;
    private AnimatorListenerAdapter mClearedListener;

    private Paint mPaint;
    /**
     * Angle currently drawn, in degrees; currentSweepAngle is the target set by
     * setCurrentSweepAngle.
     */
    private float msweepAngle = 0;
    private float oldSweepAngle = 0;
    private float currentSweepAngle = 0;
    private RectF rF = new RectF();
    private float StrokeWidth = 10;
    private float mCx, mCy;
    private float mRadius;
    private float textOffset = 0;
    private float textSize = 20;

    private float circleRadius = 0;
    private int mCircleBgColor = 0x80FFFFFF;
    private int mTextColor = 0xFF000000;
    private Rect mThmeBgRect=new Rect();
    private Drawable mThemeBackground;

    public LoadingCircle(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true); // 设置抗锯齿属性
        mPaint.setDither(true); // 设置使画面平滑笔触风格更加优美
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        StrokeWidth = getResources().getDimension(R.dimen.font_48);
        // Stroke is 1.5 times the font_48 dimension, before any theme scaling.
        StrokeWidth = StrokeWidth / 2 * 3;
        textSize = getResources().getDimension(R.dimen.font_36);
        mPaint.setTextSize(textSize);
        // The paint keeps the full font_36 size for drawing; the halved value is only used to
        // lower the baseline in onDraw.
        textSize = textSize / 2;

        // Until setCurrentSweepAngle is called, the animator runs from 0 to 270 degrees.
        mValueAnimator = ValueAnimator.ofFloat(0f, 270f);
        mValueAnimator
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animator) {
                        float f = (float) animator.getAnimatedValue();
                        setCurrentValue(f);
                    }
                });
        mValueAnimator.setInterpolator(new LinearInterpolator());
        // Must follow the stroke-width setup, because the themed branch scales the already
        // computed width by 0.8.
        setThemeBg();
    }

    private void setThemeBg(){
        if ("com.dravinor.launcher.galaxy".equals(LauncherThemeUtil.getThemePackageName(getContext()))){
            mThemeBackground=getResources().getDrawable(R.mipmap.holo_76_loadingcircle_bg);
            StrokeWidth=StrokeWidth*0.8f;
        }else {
            mThemeBackground=null;
        }
    }

    public void cancleAnima() {
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mThemeBackground==null) {
            mPaint.setColor(mCircleBgColor);
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.drawCircle(mCx, mCy, circleRadius, mPaint);
        }else{
            mThemeBackground.draw(canvas);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(StrokeWidth);

        // The arc colour is chosen by the angle: below 180, from 180 up to 280, and 280 or more. A
        // 270 degree arc takes the middle colour.
        if (msweepAngle >= 280) {
            mPaint.setColor(0xFFFF7366);
        } else if (msweepAngle >= 180) {
            mPaint.setColor(0xFFFFA800);
        } else {
            mPaint.setColor(0xFF31C000);
        }
        // Starting at -90 puts the arc's start at the top of the circle, and a positive sweep runs
        // clockwise.
        canvas.drawArc(rF, -90, msweepAngle, false, mPaint);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setStrokeWidth(0);
        // The cast binds to the angle first, so the rest is integer maths: 270 gives 2700 / 36 =
        // 75, and 360 gives 100.
        int per = (int) msweepAngle * 10 / 36;
        String text = per + "%";
        textOffset = mPaint.measureText(text) / 2;
        mPaint.setColor(mTextColor);
        // Horizontally centred by half the measured text width; the baseline drops by half the
        // text size and rises by half the font_11 pixel offset.
        canvas.drawText(text, mCx - textOffset, mCy + textSize
                - mContext.getResources().getDimensionPixelOffset(R.dimen.font_11) / 2, mPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only the left padding is subtracted, so the disc radius assumes equal padding on all
        // sides.
        mRadius = Math.min(w / 2, h / 2) - getPaddingLeft();
        circleRadius = mRadius;
        mCx = getMeasuredWidth() / 2;
        mCy = getMeasuredHeight() / 2;
        if (mThemeBackground==null) {
            // Insetting by half the stroke keeps the whole stroked arc inside the padded area; the
            // themed branch insets 8 px more so the arc sits inside the background drawable.
            rF.set(getPaddingLeft() + StrokeWidth / 2, getPaddingTop() + StrokeWidth / 2, w - getPaddingRight() - StrokeWidth / 2,
                    h - getPaddingBottom() - StrokeWidth / 2);
        }else{
            rF.set(getPaddingLeft() + StrokeWidth / 2+8, getPaddingTop() + StrokeWidth / 2+8, w - getPaddingRight() - StrokeWidth / 2-8,
                    h - getPaddingBottom() - StrokeWidth / 2-8);
        }
        mThmeBgRect.set(getPaddingLeft(),getPaddingTop(),w-getPaddingRight() ,h- getPaddingBottom() );
        if (mThemeBackground!=null){
            mThemeBackground.setBounds(mThmeBgRect);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }


    public void setCurrentSweepAngle(float sweepAngle) {
        oldSweepAngle = msweepAngle;
        currentSweepAngle = sweepAngle;
        // The animation first runs down from the angle now shown to 0 and then up to the new
        // target. For example, 120 then 300 gives values 120, 0, 300.
        if (oldSweepAngle >= 0) {
            mValueAnimator.setFloatValues(oldSweepAngle, 0, currentSweepAngle);
        } else {
            mValueAnimator.setFloatValues(0, currentSweepAngle);
        }

    }

    public void setCurrentValue(float value) {
        msweepAngle = value;
        invalidate();
    }

    public void setListener(Animator.AnimatorListener listener) {
        // A null listener removes every listener on the animator, including one added by
        // startCleared.
        if (listener != null) {
            mValueAnimator.addListener(listener);
        } else {
            mValueAnimator.removeAllListeners();
        }
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public void startCleared() {
        // With no positive target the duration falls back to 180 degrees, which is 500 ms.
        if (currentSweepAngle <= 0) {
            currentSweepAngle = 180;
        }
        // The duration works out to one second per full turn, and the cast applies before the
        // multiply: 270 gives 270000 / 360 = 750 ms. It spans all loaded values, including the
        // drop to 0.
        mValueAnimator.setDuration((long) currentSweepAngle * 1000 / 360);
        mValueAnimator.start();
    }

    public void startCleared(AnimatorListenerAdapter listener) {
        if (currentSweepAngle <= 0) {
            currentSweepAngle = 180;
        }
        // Cancelling first lets a running animation restart cleanly with the new listener and
        // duration.
        mValueAnimator.cancel();
        mValueAnimator.setDuration((long) currentSweepAngle * 1000 / 360);
        // The listener from the previous call is replaced; listeners added through setListener
        // stay until setListener(null) clears them.
        if (mClearedListener != null) {
            mValueAnimator.removeListener(mClearedListener);
        }
        mClearedListener = listener;
        mValueAnimator.addListener(listener);
        mValueAnimator.start();
    }

    public void startToZeroAnim() {
        // Replaces the loaded values, so a later startCleared replays this drop to 0 unless
        // setCurrentSweepAngle is called again.
        oldSweepAngle = msweepAngle;
        mValueAnimator.cancel();
        mValueAnimator.setFloatValues(oldSweepAngle, 0);
        mValueAnimator.setDuration(500);
        mValueAnimator.start();
    }
}
