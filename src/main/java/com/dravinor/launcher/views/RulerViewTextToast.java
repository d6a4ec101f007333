/*
 * Draws a floating bubble that shows one letter. The bubble is added to the given parent on the
 * first show and removed by cancel. show positions it with translations relative to the parent's
 * position on screen. onDraw paints the background, either a supplied path scaled from a 100 by
 * 100 box or an oval, then centres the letter. The setters without arguments switch to fixed
 * alternatives: a pop-in scale, a white background, black text and 32dp text.
 */
package com.dravinor.launcher.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The bubble beside the A-Z ruler that shows the letter under the finger, drawn on the given
 * parent (the drag layer).
 */
public class RulerViewTextToast extends View {

    private final ViewGroup mParent;
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Bubble width and height: 64dp in pixels.
     */
    private final int mSize;
    private Path mBackgroundPath;
    private boolean mAnimeType;
    /**
     * Never null, because show turns a null letter into an empty one.
     */
    private String mLetter = "";

    public RulerViewTextToast(Context context, ViewGroup parent) {
        super(context);
        mParent = parent;
        mSize = dp(64);
        mBackgroundPaint.setColor(0xCC333333);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(dp(28));
    }

    private int dp(float value) {
        // Rounds the converted dp value rather than truncating it.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }

    /** The bubble pops in when it appears. */
    public void setAnimeType() {
        mAnimeType = true;
    }

    public void setBackgroundColor() {
        mBackgroundPaint.setColor(Color.WHITE);
    }

    public void setTextColor() {
        mTextPaint.setColor(Color.BLACK);
    }

    public void setTextSize() {
        mTextPaint.setTextSize(dp(32));
    }

    /** The bubble's shape, in a 100 by 100 box; by default a circle. */
    public void setBackgroundPath(Path path) {
        mBackgroundPath = path;
    }

    /** Shows the letter to the left of the ruler point at (left, top) on the screen. */
    public void show(int left, int top, String letter) {
        mLetter = letter == null ? "" : letter;
        int[] parentOnScreen = new int[2];
        mParent.getLocationOnScreen(parentOnScreen);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mSize, mSize);
        // Only the first show adds the view and plays the pop-in; later calls just move it, so the
        // animation does not restart as the finger slides along the ruler.
        if (getParent() == null) {
            mParent.addView(this, lp);
            if (mAnimeType) {
                setScaleX(0f);
                setScaleY(0f);
                animate().scaleX(1f).scaleY(1f).setDuration(150).start();
            }
        }
        // Puts the bubble's right edge 16dp left of the point: with the parent at screen x 0, left
        // 900 and a 64dp bubble at density 1, x is 900 - 64 - 16 = 820.
        setTranslationX(left - parentOnScreen[0] - mSize - dp(16));
        // Centres the bubble vertically on top.
        setTranslationY(top - parentOnScreen[1] - mSize / 2f);
        setVisibility(VISIBLE);
        invalidate();
    }

    public void cancel() {
        if (getParent() != null) {
            // show only ever adds the view to mParent, so a non-null parent here is mParent.
            mParent.removeView(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBackgroundPath != null) {
            // Scales a copy so the stored path stays in 100 by 100 units across draws; a 64 by 64
            // view scales it by 0.64.
            Path scaled = new Path(mBackgroundPath);
            Matrix m = new Matrix();
            m.setScale(getWidth() / 100f, getHeight() / 100f);
            scaled.transform(m);
            canvas.drawPath(scaled, mBackgroundPaint);
        } else {
            canvas.drawOval(new RectF(0, 0, getWidth(), getHeight()), mBackgroundPaint);
        }
        // Ascent is negative, so subtracting half of descent plus ascent moves the baseline until
        // the glyphs' vertical middle sits on the view's centre.
        float y = getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        canvas.drawText(mLetter, getWidth() / 2f, y, mTextPaint);
    }
}
