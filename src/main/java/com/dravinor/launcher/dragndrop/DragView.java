/*
 * Draws a bitmap snapshot at 85% opacity, sized exactly to the bitmap, and is placed on the
 * DragLayer by translation: show adds it at the layer's top left, move shifts it, and remove
 * detaches it only while it is attached.
 */
package com.dravinor.launcher.dragndrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The picture of a dragged icon that follows the finger on the drag layer.
 */
public class DragView extends View {

    private final Bitmap mBitmap;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final DragLayer mDragLayer;

    public DragView(Context context, DragLayer dragLayer, Bitmap bitmap) {
        super(context);
        mDragLayer = dragLayer;
        mBitmap = bitmap;
        setAlpha(0.85f);
    }

    public Bitmap getPreviewBitmap() {
        return mBitmap;
    }

    public int getDragRegionWidth() {
        return mBitmap.getWidth();
    }

    public int getDragRegionHeight() {
        return mBitmap.getHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(mBitmap.getWidth(), mBitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(mBitmap, 0, 0, mPaint);
    }

    /** Adds the view to the drag layer with its top left corner at (left, top). */
    public void show(int left, int top) {
        // These params set no margins or gravity, so the view sits at the layer's origin and the
        // translation alone decides where it appears.
        mDragLayer.addView(this, new FrameLayout.LayoutParams(mBitmap.getWidth(), mBitmap.getHeight()));
        move(left, top);
    }

    public void move(int left, int top) {
        setTranslationX(left);
        setTranslationY(top);
    }

    public void remove() {
        // Checking the parent makes a second call do nothing, for instance after
        // animateViewIntoPosition has already removed the view.
        if (getParent() != null) {
            mDragLayer.removeView(this);
        }
    }
}
