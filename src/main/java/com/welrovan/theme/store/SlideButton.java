/*
 * Draws a track bitmap with a thumb bitmap on top and lets a horizontal drag move the thumb
 * between 0 and maxOffset, the track width minus the thumb width. The view sizes itself to the
 * track bitmap and starts with the thumb centred. Each move reports the new thumb x to the
 * listener, and setProgress places the thumb as a fraction of maxOffset.
 */
package com.welrovan.theme.store;

import com.dravinor.launcher.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class SlideButton extends View {

    private Bitmap trackBitmap, thumbBitmap;
    private int trackWidth;// 滑块按钮背景width
    public int maxOffset;
    private int thumbX = 0;

    /**
     * Both are captured on ACTION_DOWN so later moves are measured from where the drag began.
     */
    float downX = 0;
    float startOffset = 0;

    private OnSlideListener listener;

    public SlideButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        Log.e("SlideButton", "构造方法--AttributeSet");
        trackBitmap = ((BitmapDrawable) getContext().getResources().getDrawable(R.drawable.lp_slider_back))
                .getBitmap();

        thumbBitmap = ((BitmapDrawable) getContext().getResources().getDrawable(R.drawable.lp_slider_fore))
                .getBitmap();

        trackWidth = trackBitmap.getWidth();
        // The furthest left edge the thumb can take, for example a 200 px track and a 40 px thumb
        // give 160.
        maxOffset = trackWidth - thumbBitmap.getWidth();

        // 初始位置居中
        thumbX = trackWidth / 2 - thumbBitmap.getWidth() / 2;
    }
    
    public final void setListener(OnSlideListener listener) {
        this.listener = listener;
    }
    
    /**
     * 设置进度 0~1
     * @param progress
     */
    public final void setProgress(float progress) {
        // Not clamped like a drag is, so a progress of 0.5 with maxOffset 160 gives 80, but values
        // outside 0 to 1 leave the track.
        thumbX = (int)(maxOffset*progress);
        invalidate();
    }
    
    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        Log.e("SlideButton", "onDraw");
        canvas.drawBitmap(trackBitmap, 0, 0, null);
        canvas.drawBitmap(thumbBitmap, thumbX, 0, null);
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        Log.e("SlideButton", "onLayout");
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.e("SlideButton", "onMeasure");
        // The size comes from the track bitmap alone, whatever the parent's measure specs ask for.
        setMeasuredDimension(trackBitmap.getWidth(), trackBitmap.getHeight());
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            Log.e("SlideButton", "ACTION_DOWN");
            downX = event.getX();
            // Keeps the thumb from jumping to the finger, because moves add the finger's delta to
            // this offset.
            startOffset = thumbX;
            break;
        case MotionEvent.ACTION_MOVE:
            Log.e("SlideButton", "ACTION_MOVE");
            float deltaX = event.getX() - downX;

            // Down at x 50 with the thumb at 80, then a move to x 120, gives 150. A move to x 200
            // gives 230, which is clamped to 160.
            thumbX = (int) (startOffset + deltaX);
            if (thumbX < 0) {
                thumbX = 0;
            } else if (thumbX > maxOffset) {
                thumbX = maxOffset;
            }
            
            if (listener != null) {
               ((WallpaperSetActivity) listener).onPositionChanged(thumbX);
            }
            break;
        case MotionEvent.ACTION_UP:
            Log.e("SlideButton", "ACTION_UP");
        }
        // Redraws after every event, down and up included, and returns true so the view keeps
        // getting the rest of the gesture.
        invalidate();
        return true;
    }

    public interface OnSlideListener {
        void onPositionChanged(int x);
    }
}
