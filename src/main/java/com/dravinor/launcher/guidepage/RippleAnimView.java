/*
 * Draws two concentric filled circles at the view centre that grow and fade in a loop, forming a
 * ripple. The first measure pass with a non-zero size builds two infinite, linear 1500 ms
 * animators. One drives the outer radius; the other drives the shared alpha and triggers each
 * redraw. onDraw reads both values, so radius changes only show when the alpha animator
 * invalidates the view. destroy cancels both animators and drops their listeners, and startAnim
 * starts or resumes them.
 */
package com.dravinor.launcher.guidepage;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

public class RippleAnimView extends View {

    private int mWidth;
    private int mHeight;
    private Paint mPaint1;
    private Paint mPaint2;
    private float cx;
    private float cy;
    /**
     * Set by the radius animator. It starts at 0, so nothing is drawn before the animators run.
     */
    float mRadius;    //一个波纹的半径
    private float midRadius = 100;   //两个波纹之间的距离
    private int duration = 1500;    //一个波纹从创建到消失的周期，ms
    private ValueAnimator radiusValueAnim;
    private ValueAnimator alphaValueAnim;
    public RippleAnimView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RippleAnimView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint1 = new Paint();
        mPaint1.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint1.setAntiAlias(true);
        mPaint1.setColor(this.mColor1);
        // Alpha is set after setColor because setColor also replaces the alpha; onDraw overwrites
        // it on every frame anyway.
        mPaint1.setAlpha(42);
        mPaint2  = new Paint();
        mPaint2.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint2.setAntiAlias(true);
        mPaint2.setColor(this.mColor2);
        mPaint2.setAlpha(42);
    }
    /**
     * Field initializers run before the constructor body, so the paints do get these colors even
     * though the fields are declared below it.
     */
    private int mColor1 = 0xff65a7f0;   //波纹1的颜色
    private int mColor2 = 0xff5a97d6;   //波纹2的颜色
    private boolean isStart;

    public final void destroy() {
        // The animators exist only after the first sized onMeasure, so calling this earlier does
        // nothing.
        if (alphaValueAnim == null || radiusValueAnim == null) {
            return;
        }
        alphaValueAnim.cancel();
        radiusValueAnim.cancel();
        alphaValueAnim.removeAllUpdateListeners();
        radiusValueAnim.removeAllUpdateListeners();
    }

    /**
     * Runs from 42 down to 0. Both circles share it, so they fade together.
     */
    int mAlpha;
    @Override
    final protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //外层波纹1
        mPaint1.setAlpha(this.mAlpha);
        canvas.drawCircle(cx, cy, mRadius,mPaint1);
        //内层波纹2
        if(mRadius>midRadius){
            mPaint2.setAlpha(this.mAlpha);
            canvas.drawCircle(cx,cy,mRadius-midRadius,mPaint2);
        }
    }

    @Override
    final protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs once. After the first non-zero size is stored, later measure passes, even with a
        // new size, keep the original centre and animators.
        if (mWidth == 0 || mHeight == 0) {
            //获取控件宽高
            mWidth = getMeasuredWidth();
            mHeight = getMeasuredHeight();

            //xy为控件中心点
            cx = (float) mWidth/2.0f;
            cy = (float) mHeight/2.0f;

            //波纹半径从0到控件半宽加间距的动画
            radiusValueAnim = ValueAnimator.ofInt(0,  (int) (mWidth/2.0f+midRadius));
            radiusValueAnim.setDuration(duration);
            radiusValueAnim.setInterpolator(new LinearInterpolator());
            radiusValueAnim.setRepeatCount(ValueAnimator.INFINITE);
            radiusValueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mRadius = (int)animation.getAnimatedValue();
                }
            });
            //透明度动画
            alphaValueAnim = ValueAnimator.ofInt(42,0);
            alphaValueAnim.setDuration(duration);
            alphaValueAnim.setInterpolator(new LinearInterpolator());
            alphaValueAnim.setRepeatCount(ValueAnimator.INFINITE);
            alphaValueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mAlpha =(int) animation.getAnimatedValue();
                    // Only this listener invalidates. The radius animator has the same duration
                    // and is started right after it, so each redraw also picks up the latest
                    // radius.
                    invalidate();   // 强制绘制
                }
            });
            alphaValueAnim.start();
            radiusValueAnim.start();
            isStart = true;

        }
    }

    public final void startAnim() {
        // Does nothing until onMeasure has built the animators, or while isStart is already set.
        if (isStart || alphaValueAnim == null || radiusValueAnim == null) {
            return;
        }
        if (!alphaValueAnim.isStarted()) {
            alphaValueAnim.start();
        } else {
            alphaValueAnim.resume();
        }
        if (!radiusValueAnim.isStarted()) {
            radiusValueAnim.start();
        } else {
            radiusValueAnim.resume();
        }
        isStart = true;
    }
}
