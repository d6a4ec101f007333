/*
 * Draws a liquid level inside a circle: two filled wave shapes clipped to a circle, a lighter one
 * in front of a darker one shifted a quarter period. mProgress sets the water height, and mWave
 * shifts the waves sideways. Both are driven by ObjectAnimator through the "progress" and "wave"
 * setters, and each setter invalidates. onSizeChanged must run before drawing or the wave
 * animation, since it sizes the circle, wavelength and amplitude.
 */
package com.dravinor.launcher.widget.custom;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Keep;

public class RocketClearView extends View {

    /**
     * Recomputed in onSizeChanged as one third of the radius.
     */
    private float mWaveHeight = 20f;//水波的高度
    private float mWave = 0;//水波移动的距离
    private float mRadius;//圆的半径
    /**
     * Horizontal shift covered by one wave animation cycle, set to six radii. One crest and trough
     * together span half of it.
     */
    private float mItemWaveLength;
    private Path mPathWave;
    private Path mPathWaveAlpha;
    private Path mPathCircle;//所需的波和圆

    /**
     * The water level: 0 puts the wave baseline one wave height below the circle, 1 puts it one
     * wave height above, and 0.5 puts it at the centre.
     */
    public float mProgress = 0.5f;//水波高度值

    private ObjectAnimator mWaveobjectAnimator;
    private Paint mPaintWavw;

    public RocketClearView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);//这句话和禁用硬件加速是一样的
        mPaintWavw = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintWavw.setStyle(Paint.Style.FILL);
        mPathWave = new Path();
        mPathWaveAlpha = new Path();
        mPathCircle = new Path();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int width; // 最终确定的宽
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            // Without an exact size the view asks for 200 px, capped by any AT_MOST limit.
            width = Math.min(200, widthSize);
        } else { //unspecified 不合法，返回默认的宽
            width = 200;
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int height; // 最终确定的高
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(200, heightSize);
        } else {// unspecified
            height = 200;
        }
        setMeasuredDimension(width, height);
    }

    public RocketClearView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mWaveobjectAnimator != null) {
            mWaveobjectAnimator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Everything drawn afterwards is limited to the circle built in onSizeChanged.
        canvas.clipPath(mPathCircle);//切割圆

        mPathWave.reset();
        mPathWaveAlpha.reset();
        /*moveTo，设置两条水波路径的起点，高度由mProgress决定。*/
        mPathWave.moveTo(getWidth() / 2 - mRadius - mItemWaveLength + mWave,
                getHeight() / 2 + mRadius + mWaveHeight - (mRadius * 2 + mWaveHeight * 2) * mProgress);
        // The extra eighth of mItemWaveLength is a quarter of one wave period, so the back wave
        // peaks where the front one is halfway.
        mPathWaveAlpha.moveTo(getWidth() / 2 - mRadius - mItemWaveLength + mWave + mItemWaveLength / 8,
                getHeight() / 2 + mRadius + mWaveHeight - (mRadius * 2 + mWaveHeight * 2) * mProgress);
        // Each loop pass adds a crest and a trough of length/4 each, so a pass advances half of
        // mItemWaveLength. Because mWave never exceeds mItemWaveLength, the start point stays at
        // or left of the circle's left edge.
        float length = mItemWaveLength / 4;
        for (float i = -mItemWaveLength; i < getWidth() + mItemWaveLength; i = i + mItemWaveLength) {
            mPathWave.rQuadTo(length / 2, -mWaveHeight, length, 0);
            mPathWave.rQuadTo(length / 2, mWaveHeight, length, 0);

            mPathWaveAlpha.rQuadTo(length / 2, -mWaveHeight, length, 0);
            mPathWaveAlpha.rQuadTo(length / 2, mWaveHeight, length, 0);
        }
        // Closing down to the bottom corners turns each wave line into a filled body of water
        // beneath it.
        mPathWave.lineTo(getWidth(), getHeight());
        mPathWave.lineTo(0, getHeight());
        mPathWave.close();

        mPathWaveAlpha.lineTo(getWidth(), getHeight());
        mPathWaveAlpha.lineTo(0, getHeight());
        mPathWaveAlpha.close();
        /*这个过程计算了两条贝塞尔曲线组成的闭合水波，
        水波的宽度超过了view的整个宽度，
        因为水波移动的动画最多移动一个波长，
        所以看上去是一个连续且缓慢移动的过程。 */
        mPaintWavw.setColor(Color.parseColor("#198ca9"));
        // The back wave is painted first so the front wave covers it where they overlap.
        canvas.drawPath(mPathWaveAlpha, mPaintWavw);
        mPaintWavw.setColor(Color.parseColor("#64daf6"));
        canvas.drawPath(mPathWave, mPaintWavw);
        //最后一步就是绘制了。最外层的水波是海蓝色，里面那层更浅。
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mRadius = (float) (Math.min(w, h) * 0.92 / 2);//半径变小一点，防止和边缘一样高了
        mPathCircle.addCircle((w / 2), (h / 2), mRadius, Path.Direction.CW);
        mItemWaveLength = mRadius * 6;
        // For a 200 px square: radius 92, wavelength 552, wave height about 30.7.
        mWaveHeight = mRadius * 1 / 3;
        invalidate();
    }

    @Keep
    public void setProgress(float progress) {
        mProgress = progress;
        invalidate();
    }

    public void setProgressWithAnim(float targetProgress) {
        // Always starts from 0.5 rather than the current level, and runs for 5 seconds.
        ObjectAnimator upAnimator = ObjectAnimator.ofFloat(this, "progress", new float[]{0.5f, targetProgress});
        upAnimator.setDuration(5 * 1000);
        upAnimator.start();
    }


    @Keep
    public void setWave(float wave) {
        mWave = wave;
        invalidate();
    }

    public void startWaveAnim() {

        // The shift is exactly two wave periods, so restarting from 0 on each repeat looks
        // seamless. It reads mItemWaveLength when called, so it needs a laid-out view, or the
        // range is 0 to 0.
        mWaveobjectAnimator = ObjectAnimator.ofFloat(this, "wave", 0, mItemWaveLength).setDuration(2500);
        mWaveobjectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        mWaveobjectAnimator.setInterpolator(new LinearInterpolator());
        mWaveobjectAnimator.start();
    }

    public void stopWaveAnim() {
        mWaveobjectAnimator.cancel();
    }
}
