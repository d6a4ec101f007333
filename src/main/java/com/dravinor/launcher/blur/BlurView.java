/*
 * Plain view that clips its own drawing to a path built from its current size and the
 * circle_corner dimension. It clears its background, registers a scroll listener that does
 * nothing, and ignores any translation set on it.
 */
package com.dravinor.launcher.blur;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dravinor.launcher.R;
import com.dravinor.launcher.Utilities;
import com.dravinor.launcher.util.PathUtils;

/**
 * 仅实现通过View Draw的方式来绘制圆角
 */
public class BlurView extends View {
    public static final int UPDATE_DRAWING_CACHE = 0;
    private Rect mRect = new Rect();
    private Path mPath = new Path();
    private RectF mRectF = new RectF();

    private int mCircleRadius;

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mCircleRadius = getResources().getDimensionPixelSize(R.dimen.circle_corner);

        setBackgroundDrawable(null);

        // 滚动时不做任何处理
        getViewTreeObserver().addOnScrollChangedListener(() -> {
        });

    }

    @Override
    public void draw(Canvas canvas) {
        // The path is rebuilt on every draw from the current width and height, so a resize needs
        // no separate handling.
        mRectF.set(0, 0, getWidth(), getHeight());
        PathUtils.setRoundPath(mPath, mRectF, mCircleRadius);

        // When this flag is false the canvas gets neither the smoothing filter nor the clip, and
        // the content draws unclipped.
        if (Utilities.ATLEAST_KITKAT) {
            // The draw filter turns on anti-aliasing and bitmap filtering for every paint drawn on
            // this canvas, which smooths the clipped edge.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                    | Paint.FILTER_BITMAP_FLAG));
            canvas.clipPath(mPath);
        }

        super.draw(canvas);

    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

    }


    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    @Override
    public void setTranslationX(float translationX) {
        // 忽略平移，保持 BlurView 位置不变
    }

    /**
     * As with setTranslationX, the value is dropped and super is never called, so translation
     * animations leave this view where it is.
     */
    @Override
    public void setTranslationY(float translationY) {

    }
}
