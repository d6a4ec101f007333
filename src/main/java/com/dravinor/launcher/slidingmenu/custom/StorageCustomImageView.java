/*
 * Draws a storage-usage pie on top of the image content: a light grey disc centred in the view,
 * plus a wedge whose sweep in degrees is set by updateView. onSizeChanged records the size that
 * onDraw centres on. updateView picks the wedge colour from the angle and then invalidates the
 * view so it is redrawn.
 */
package com.dravinor.launcher.slidingmenu.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.dravinor.launcher.R;

public class StorageCustomImageView extends ImageView {
    private Paint mPaint;
    private RectF mRectF;

    private int width;
    private int height;

    /**
     * Opaque light grey for the unused part of the disc.
     */
    private int backgroundColor = 0xffe6e6e6;
    private int progressColor;

    /**
     * Wedge sweep in degrees, drawn clockwise from the top; 360 fills the whole disc.
     */
    private int angle;

    public StorageCustomImageView(Context context,@Nullable AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mRectF = new RectF();
    }

    public StorageCustomImageView(Context context,@Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mRectF = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.translate(width / 2f, height / 2f);
        // The radius is the shorter side divided by 2.585; for example, a 200×100 view gives about
        // 38.7 px, which leaves a margin around the disc.
        float radius = (float) (Math.min(width, height) / 2.585);
        mRectF.set(-radius, -radius, radius, radius);

        mPaint.setColor(backgroundColor);
        canvas.drawCircle(0, 0, radius, mPaint);

        mPaint.setColor(progressColor);
        // A start angle of 270 puts the wedge's first edge at twelve o'clock, and the true flag
        // closes the wedge through the centre.
        canvas.drawArc(mRectF, 270, angle, true, mPaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }


    public void updateView(int angle){
        // Up to 180 degrees uses the low colour, 181–270 uses the medium colour, and anything
        // above uses the theme colour.
        if(angle <= 180){
            progressColor = getResources().getColor(R.color.storage_level_low);
        }
        else if(angle > 180 && angle <= 270){
            progressColor = getResources().getColor(R.color.storage_level_medium);
        }
        else {
            progressColor = getResources().getColor(R.color.theme);
        }
        this.angle = angle;
        invalidate();
    }
}
