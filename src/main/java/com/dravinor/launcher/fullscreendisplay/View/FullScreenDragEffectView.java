/*
 * Draws the translucent drag feedback for full-screen gestures and animates it away. Types 0 and 1
 * draw a curved bulge from a side edge with a chevron. Any other type draws a bulge rising from
 * the bottom edge with a home or recents icon. Callers set type and feed coordinates through
 * updateStartAndCur or updateTouchPoint, and only the latter requests a redraw. back animates the
 * bulge closed and then tells an OnBackListener. mRecentAction is written from outside, picks the
 * icon, and is cleared when the closing animation ends.
 */
package com.dravinor.launcher.fullscreendisplay.View;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dravinor.launcher.LauncherApplication;
import com.dravinor.launcher.R;
import com.dravinor.launcher.fullscreendisplay.FullScreenManager;

import java.lang.reflect.Field;

public class FullScreenDragEffectView extends FrameLayout {
    /**
     * Screen size at first, replaced by the view's own size in onSizeChanged; all geometry in
     * dispatchDraw is measured against these two values.
     */
    int width;
    int height;
    private WindowManager windowManager;
    private Handler mHandler = new Handler();

    public PointF mCurPoint;
    public Paint mPaint;
    public Path mPath;

    public ValueAnimator animator = null;
    float mTouchX;
    float mTouchY;

    /**
     * Selects the shape: 0 and 1 draw the side bulge and any other value draws the bottom bulge.
     * In back, 2 drops the bottom bulge and 1 slides the side bulge to the right edge.
     */
    public int type = 0;

    /**
     * mCurY and mStartY are in view coordinates, already shifted up by the status bar height in
     * updateStartAndCur.
     */
    public float mCurY;
    public float mStartY;
    public PointF mStartPoint;

    public Paint mLinePaint;
    public Path mLinePath;

    private Drawable mHomeDrawable;
    private Drawable mRecentDrawable;
    private int mDrawableWidth;
    /**
     * mBottomHeight (50 dp) caps how far the bottom bulge can rise; mBottomWidth is 27% of the
     * view height and stays 0 until onSizeChanged runs.
     */
    private int mBottomHeight;
    private int mBottomWidth;
    private int[] mLocation = new int[2];

    private int statusBarHeight = 0;

    public boolean mRecentAction;

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The layer is drawn with mPaint, whose alpha of 217 out of 255 makes everything drawn
        // here about 85% opaque over the children. The restore at the end composites the layer and
        // also undoes the icon translate.
        canvas.saveLayer(new RectF(0, 0, getWidth(), getHeight()), mPaint, Canvas.ALL_SAVE_FLAG);
        if (type == 0 || type == 1) {
            mPath.reset();
            mPath.moveTo(mStartPoint.x, mStartY);
            // Quadratic curve from the start point down by 27% of the height, pulled toward the
            // finger by the control point; close joins the two ends so the fill forms the bulge.
            mPath.quadTo(mCurPoint.x, mCurY,
                    mStartPoint.x, mStartY + (float) (height * 0.27));
            mPath.close();

            mLinePath.reset();
            // The chevron sits 35 dp beyond the control point on the finger's side and opens 5 dp
            // each way. It points left in the left half of the view and right otherwise; e.g.
            // width 1080 and x 300 give a left-pointing chevron.
            if (mCurPoint.x < width / 2f) {
                mLinePath.moveTo(mCurPoint.x - dp2px(35), mCurY - dp2px(5));
                mLinePath.rLineTo(-dp2px(5), dp2px(5));
                mLinePath.rLineTo(dp2px(5), dp2px(5));
            } else {
                mLinePath.moveTo(mCurPoint.x + dp2px(35), mCurY - dp2px(5));
                mLinePath.rLineTo(dp2px(5), dp2px(5));
                mLinePath.rLineTo(-dp2px(5), dp2px(5));
            }

            canvas.drawPath(mPath, mPaint);
            canvas.drawPath(mLinePath, mLinePaint);

        } else {
            mPath.reset();
            float bottomY = getHeight();
            // topY can't rise above mBottomHeight from the bottom, and topX is clamped so a bulge
            // of width mBottomWidth stays on screen. E.g. width 1080 and height 2000 give
            // mBottomWidth 540, so a touch at x 100 is drawn with its peak at x 270.
            float topY = Math.max(height - mBottomHeight, mTouchY);
            float topX = mTouchX;
            topX = Math.max(mBottomWidth / 2f, Math.min(width - mBottomWidth / 2f, topX));
            mPath.moveTo(topX - mBottomWidth / 2f, bottomY);
            mPath.quadTo(topX, topY, topX + mBottomWidth / 2f, bottomY);
            mPath.close();
            canvas.drawPath(mPath, mPaint);

            // The icon appears only once the touch is more than one icon width above the bottom.
            // Its top sits halfway between the touch and the bottom plus half an icon, but never
            // lower than 1.2 icon widths above the bottom; e.g. height 2000, icon 42 px and touch
            // Y 1400 give min(1949.6, 1721) = 1721.
            if (height - mTouchY > mDrawableWidth) {
                float circleY = Math.min(height - mDrawableWidth * 1.2f, height / 2f + mTouchY / 2f + mDrawableWidth / 2f);
                float circleX = Math.max(mBottomWidth / 2f, Math.min(width - mBottomWidth / 2f, mTouchX));
                canvas.translate(circleX - mDrawableWidth / 2f, circleY);
                Drawable drawable;
                if (mRecentAction)
                    drawable = mRecentDrawable;
                else
                    drawable = mHomeDrawable;
                drawable.draw(canvas);
            }


        }
        canvas.restore();
    }

    public FullScreenDragEffectView(@NonNull Context context) {
        super(context);
        initView(context);
        initDraw();
    }

    public FullScreenDragEffectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initDraw();
    }

    public FullScreenDragEffectView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initDraw();
    }


    /**
     * Converts dp to pixels with the application's display density, rounding to nearest; e.g. 14
     * dp at density 2.75 is 38.5 + 0.5, truncated to 39.
     */
    private int dp2px(float dp) {
        final float scale = LauncherApplication.getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    // Reads the internal status_bar_height dimension via reflection and caches it
    private int getStatusBarHeight() {
        // Zero means not read yet, so a failed lookup leaves it at 0 and the next call tries
        // again.
        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(obj).toString());
                statusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    private void initDraw() {
        mStartPoint = new PointF();
        mCurPoint = new PointF();
        mPaint = new Paint();
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAlpha(217);
        mPaint.setAntiAlias(true);

        mLinePaint = new Paint();
        mLinePaint.setColor(Color.WHITE);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(5);
        mLinePaint.setAntiAlias(true);

        mPath = new Path();
        mLinePath = new Path();
        mHomeDrawable = getContext().getResources().getDrawable(R.mipmap.full_screen_drag_home);
        mRecentDrawable = getContext().getResources().getDrawable(R.mipmap.full_screen_drag_recent);
        // Both icons are squares 14 dp on a side with bounds at the origin, so dispatchDraw places
        // them by translating the canvas.
        mDrawableWidth = dp2px(14);
        mHomeDrawable.setBounds(0, 0, mDrawableWidth, mDrawableWidth);
        mRecentDrawable.setBounds(0, 0, mDrawableWidth, mDrawableWidth);

        mBottomHeight = dp2px(50);
    }

    private void initView(Context context) {
        windowManager = (WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;

        LayoutInflater.from(context).inflate(R.layout.fullscreendrageffectlayout, this);
    }


    public interface OnBackListener {
        void onFinish();
    }

    private OnBackListener mOnBackListener;

    /**
     * Animates the bulge closed over 200 ms: type 2 drops the touch Y to the bottom edge, type 1
     * slides the control point to the right edge, and any other type slides it to x 0. A handler
     * task 400 ms after start forces the end and calls the listener. The end listener reports
     * finish and resets mRecentAction. Each call replaces the stored listener.
     */
    public void back(int type, OnBackListener onBackListener) {
        ValueAnimator.AnimatorUpdateListener listener;
        if (type == 2) {
            animator = ValueAnimator.ofFloat(mTouchY, height);
            listener = animation -> {
                mTouchY = (float) animation.getAnimatedValue();
                postInvalidate();
            };
        } else {
            int end = 0;
            if (type == 1) {
                end = width;
            }
            animator = ValueAnimator.ofFloat(mCurPoint.x, end);
            listener = animation -> {
                mCurPoint.x = (float) animation.getAnimatedValue();
                postInvalidate();
            };
        }
        animator.addUpdateListener(listener);

        this.mOnBackListener = onBackListener;
        animator.setDuration(200);
        animator.setRepeatCount(0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mHandler.postDelayed(() -> {
                    animation.end();
                    if (mOnBackListener != null)
                        mOnBackListener.onFinish();
                }, 400);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mOnBackListener != null) {
                    mOnBackListener.onFinish();
                    // Drops every pending task on mHandler, including the 400 ms fallback; this
                    // happens only when a listener is set.
                    mHandler.removeCallbacksAndMessages(null);
                }
                mRecentAction = false;
            }
        });
        animator.start();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;
        // The bottom bulge width tracks the view height, e.g. 27% of 2000 is 540 px.
        mBottomWidth = (int) (height * 0.27f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_MOVE:
                break;

            case MotionEvent.ACTION_UP:
                FullScreenManager.getInstance().removeFullScreenDragViewEffectViewImmediately(LauncherApplication.getContext());
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Converts raw screen Y values into this view's coordinates by subtracting the status bar
     * height; no redraw is requested here.
     */
    public void updateStartAndCur(float startY, float curY) {
        mStartY = startY - getStatusBarHeight();
        this.mCurY = curY - getStatusBarHeight();

    }

    public void updateTouchPoint(float xGet, float yGet) {
        mTouchX = xGet;
        getLocationOnScreen(mLocation);
        // At screen origin the raw coordinates already match the view, so no status bar offset
        boolean onFullView = mLocation[0] == 0 && mLocation[1] == 0;
        // Touch Y is kept at or below 70% of the height, so with height 2000 any touch higher than
        // 1400 is drawn at 1400.
        mTouchY = Math.max(yGet - (onFullView ? 0 : getStatusBarHeight()),
                height * 0.7f);
        postInvalidate();
    }
}
