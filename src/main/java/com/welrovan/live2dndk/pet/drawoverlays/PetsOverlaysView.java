/*
 * Draws the current Motion's bitmap scaled to the view's width, flipped horizontally, vertically
 * or both according to the motion's isLeft and isTop flags. setCurrentMotion stores the motion and
 * asks for a redraw unless it is the same motion, bitmap and flags as last drawn; onDraw fetches
 * the bitmap from the motion on every draw.
 */
package com.welrovan.live2dndk.pet.drawoverlays;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.welrovan.live2dndk.pet.motion.Motion;

public class PetsOverlaysView extends View {

    private static final String TAG = "PetsOverlaysView";

    /**
     * The view width from onSizeChanged; it is both the target drawn width and the shift used
     * after a horizontal flip.
     */
    private int mSize;

    private Bitmap mCurrentBitmap;
    private Motion mCurrentMotion;

    /**
     * Values seen at the last draw, which setCurrentMotion compares to skip redundant invalidates.
     */
    private boolean isLeft;
    private boolean isTop;

    private Matrix  mMatrix = new Matrix();

    public PetsOverlaysView(Context context) {
        this(context, null);
    }

    public PetsOverlaysView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PetsOverlaysView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    @Override protected void onDraw(Canvas canvas) {
        if(mCurrentMotion != null) {
            mCurrentBitmap = mCurrentMotion.getBitmap();
            if(mCurrentBitmap != null){
                // targetSizeWidth holds the scale factor mSize / bitmap width, used on both axes
                // so the aspect ratio is kept; targetSizeHeight is the scaled height. Example: a
                // 200 px view and a 100x150 bitmap give factor 2 and height 300.
                float targetSizeHeight = mSize * 1f / mCurrentBitmap.getWidth() * mCurrentBitmap.getHeight();
                float targetSizeWidth = mSize * 1f / mCurrentBitmap.getWidth();

                mMatrix.reset();
                isLeft = mCurrentMotion.isLeft();
                isTop = mCurrentMotion.isTop();
                // A negative scale flips an axis about the origin and moves the image to negative
                // coordinates, so postTranslate by the scaled width (mSize) or scaled height
                // brings it back into view; both flags true means a plain scale.
                if(!mCurrentMotion.isLeft()) {
                    if (!mCurrentMotion.isTop()) {
                        mMatrix.setScale(-1 * targetSizeWidth, -1 * targetSizeWidth);
                        mMatrix.postTranslate(mSize, targetSizeHeight);
                    }else{
                        mMatrix.setScale(-1 * targetSizeWidth, targetSizeWidth);
                        mMatrix.postTranslate(mSize, 0);
                    }
                }else {
                    if (!mCurrentMotion.isTop()) {
                        mMatrix.setScale(targetSizeWidth, -1 * targetSizeWidth);
                        mMatrix.postTranslate(0, targetSizeHeight);
                    }else{
                        mMatrix.setScale(targetSizeWidth, targetSizeWidth);
                    }
                }

                canvas.drawBitmap(mCurrentBitmap, mMatrix, null);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mSize = w;
    }

    /**
     * null always sets and redraws, and onDraw then draws nothing. The bitmap is compared with the
     * one fetched at the last draw, so a motion that now returns a different bitmap triggers a
     * redraw.
     */
    public void setCurrentMotion(Motion motion) {
        boolean valid = true;
        if(motion != null
           && motion.equals(mCurrentMotion)
           && motion.getBitmap() != null
           && motion.getBitmap().equals(mCurrentBitmap)
           && motion.isLeft() == isLeft
           && motion.isTop() == isTop){
            valid = false;
        }

        if (valid) {
            mCurrentMotion = motion;
            invalidate();
        }
    }
}
