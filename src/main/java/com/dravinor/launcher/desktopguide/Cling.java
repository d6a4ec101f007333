/*
 * Dims the whole screen with a translucent black layer, cuts a highlighted ring at one target
 * point, and places its child views around that point. The behaviour depends on a mode string read
 * from the XML attribute. updateTouchLocation computes the point into mTouchDownPt and sets
 * mIsInitialized. Only after that call does dispatchDraw paint the overlay; before it, only the
 * children are drawn. onLayout reads the same mTouchDownPt to place the tip container (child 0)
 * and the optional pointer (child 1).
 */
package com.dravinor.launcher.desktopguide;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dravinor.launcher.DeviceProfile;
import com.dravinor.launcher.Insettable;
import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.R;
import com.dravinor.launcher.ShortcutInfo;
import com.dravinor.launcher.Utilities;
import com.dravinor.launcher.dragndrop.DragLayer;
import com.dravinor.launcher.util.UIUtils;

public class Cling extends FrameLayout implements Insettable, View.OnClickListener, View.OnLongClickListener, View.OnTouchListener{

    /**
     * Target point in parent coordinates, as {x, y}; a coordinate of 0 is treated as "not yet set"
     * in the hold_background path.
     */
    private int[] mTouchDownPt = new int[2];

    Context mContext;
    private Paint mErasePaint;
    private boolean mIsInitialized;
    private int mLeft;
    private int mTop;
    private int mRight;
    private int mBottom;
    private String mDrawIdentifier;
    /**
     * Size of the last highlighted view, kept for the mode-specific offsets; it stays 0 until a
     * view has been measured in updateTouchLocation.
     */
    private int mWidth;
    private int mHeight;

    public Cling(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Cling(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Index 0 of the Cling styleable is the mode identifier; it may be null, and then no mode
        // string matches in any TextUtils.equals check.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Cling, defStyleAttr, 0);
        mDrawIdentifier = ta.getString(0);
        ta.recycle();

        // A clickable view consumes touch events in View.onTouchEvent, so taps on the dimmed area
        // do not reach the views underneath.
        setClickable(true);

        Paint eraser = new Paint();
        eraser.setAntiAlias(true);

        mErasePaint = new Paint();
        // SRC replaces overlay pixels, alpha included, instead of blending, which is what allows a
        // transparent hole to be punched into the dark layer.
        mErasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        mErasePaint.setAntiAlias(true);

        mContext = context;
    }

    @Override
    public final void setInsets(Rect insets) {

    }

    @Override
    protected final void dispatchDraw(Canvas canvas) {
        if (mIsInitialized) {
            final int hotAreaOffsetResource = UIUtils.dip2px(mContext, 128);

            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(metrics);

            // Taking the larger of the measured size and the display size means the overlay bitmap
            // covers the whole view, even when one of them excludes system bars.
            int widthPixels = Math.max(this.getMeasuredWidth(), metrics.widthPixels);
            int heightPixels = Math.max(this.getMeasuredHeight(), metrics.heightPixels);
            Bitmap overlay = Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.ARGB_8888);
            Canvas overlayCanvas = new Canvas(overlay);
            overlayCanvas.drawColor(0xb3000000);// ~70% black
            mErasePaint.setAlpha(255);
            mErasePaint.setARGB(255, 255, 255, 255);

            // In hold_background mode, an unset point falls back to the horizontal centre and 128
            // dp above the vertical centre; if dip2px yields 384 on a 1080x2340 display, that is
            // (540, 786).
            if (TextUtils.equals(mDrawIdentifier, "hold_background")) {
                if (mTouchDownPt[0] == 0 || mTouchDownPt[1] == 0) {
                    mTouchDownPt[0] = metrics.widthPixels / 2;
                    mTouchDownPt[1] = metrics.heightPixels / 2 - hotAreaOffsetResource;
                }
            }
            // Paints an opaque white disc with a 45 dp radius, then repaints the inner 33.5 dp
            // with alpha 0; under SRC the inner part becomes fully transparent, which leaves a
            // white ring around a clear hole.
            overlayCanvas.drawCircle(mTouchDownPt[0], mTouchDownPt[1], Utilities.pxFromDp(45, metrics), mErasePaint);
            mErasePaint.setAlpha(0);
            overlayCanvas.drawCircle(mTouchDownPt[0], mTouchDownPt[1], Utilities.pxFromDp(33.5f, metrics), mErasePaint);
            canvas.drawBitmap(overlay, 0, 0, null);
            overlayCanvas.setBitmap(null);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public final void onClick(View view) {

    }

    @Override
    public final boolean onLongClick(View view) {
        return false;
    }


    /**
     * Keeps the content below the status bar.
     */
    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        setPadding(0, Utilities.getStatusBarHeight(mContext), 0, 0);
    }

    /**
     * Computes the point to highlight from the given view, or the screen center when there is none.
     */
    public final void updateTouchLocation(Launcher launcher, View touchView) {
        DeviceProfile grid = launcher.mDeviceProfile;
        // hold_background always uses the screen-centre point and ignores touchView.
        boolean isDefaultOrLongClickIcon = TextUtils.equals(mDrawIdentifier, "hold_background");
        if (!isDefaultOrLongClickIcon && touchView != null) {
            // The parent must be a DragLayer, or this cast throws.
            DragLayer parent = (DragLayer) getParent();
            Utilities.getDescendantCoordRelativeToAncestor(touchView, parent, mTouchDownPt, false);

            mWidth = touchView.getWidth();
            mHeight = touchView.getHeight();
            // Moves x from the view's left edge to its horizontal centre.
            mTouchDownPt[0] += mWidth / 2;
            Object tag = touchView.getTag();
            if (tag instanceof ShortcutInfo) {
                long container = ((ShortcutInfo) tag).container;
                // Hotseat icons are highlighted at their vertical centre; desktop icons and views
                // without a ShortcutInfo tag are raised by the label text size so the ring sits on
                // the icon. Other containers keep y at the view's top edge.
                if (container == -101L) { // hotseat
                    mTouchDownPt[1] += mHeight / 2;
                } else if (container == -100L) { // desktop
                    mTouchDownPt[1] += mHeight / 2 - grid.iconTextSizePx;
                }
            } else {
                mTouchDownPt[1] += mHeight / 2 - grid.iconTextSizePx;
            }
        } else {
            // Example: with widthPx 1080, x becomes 540; y is half the height, minus the 128 dp
            // offset.
            mTouchDownPt[0] = grid.widthPx / 2;
            mTouchDownPt[1] = grid.heightPx / 2 - UIUtils.dip2px(mContext, 128);
        }

        if (TextUtils.equals("click_tool_box", mDrawIdentifier)) {
            // Shifts the ring two view widths to the left; with a 200 px view, x=500 becomes 100.
            mTouchDownPt[0] -= mWidth * 2;
            mTouchDownPt[1] = mTouchDownPt[1];
        } else if (TextUtils.equals("long_click_icon", mDrawIdentifier)) {
            // Shifts the ring one view size up and left; for a 200x240 view centred at (500, 900),
            // the point becomes (300, 660).
            mTouchDownPt[0] -= mWidth;
            mTouchDownPt[1] -= mHeight;
        }

        // This flag gates the overlay drawing in dispatchDraw; invalidate redraws with the new
        // point.
        mIsInitialized = true;


        invalidate();
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // At least one child is required; its default bounds are captured first so that its width
        // and height are kept when it is moved.
        View tipContainer = getChildAt(0);
        mLeft = tipContainer.getLeft();
        mTop = tipContainer.getTop();
        mRight = tipContainer.getRight();
        mBottom = tipContainer.getBottom();
        if (TextUtils.equals("hold_background", mDrawIdentifier)) {
            if (mTouchDownPt[1] != 0) {
                // Puts the tip container 25 dp below the point at its original height, with a 25
                // dp pointer centred on x and spanning from the point down to the tip.
                tipContainer.layout(mLeft, mTouchDownPt[1] + UIUtils.dip2px(mContext, 25), mRight, mTouchDownPt[1] + mBottom - mTop + UIUtils.dip2px(mContext, 25));

                View driver = getChildAt(1);
                if (driver != null) {
                    driver.layout(mTouchDownPt[0] - UIUtils.dip2px(mContext, 12.5f),
                            mTouchDownPt[1], mTouchDownPt[0] + UIUtils.dip2px(mContext, 12.5f),
                            mTouchDownPt[1] + UIUtils.dip2px(mContext, 25));
                }
            } else {
                // Reached only when y is still 0, so the default top offset mTop is added to the
                // placement.
                tipContainer.layout(mLeft, mTop + mTouchDownPt[1] + UIUtils.dip2px(mContext, 25), mRight, mTouchDownPt[1] + mBottom + UIUtils.dip2px(mContext, 25));

                View driver = getChildAt(1);
                if (driver != null) {
                    driver.layout(mTouchDownPt[0] - UIUtils.dip2px(mContext, 12.5f),
                            mTop + mTouchDownPt[1], mTouchDownPt[0] + UIUtils.dip2px(mContext, 12.5f),
                            mTop + mTouchDownPt[1] + UIUtils.dip2px(mContext, 25));
                }
            }
        } else {
            if (TextUtils.equals("click_home_setting", mDrawIdentifier)) {
                // Keeps the container's height but places its bottom 41 dp above the point. The
                // pointer, 20 dp wide, fills the 16 dp gap from y-41 to y-25, just below the tip.
                tipContainer.layout(mLeft,
                        mTop - mBottom + mTouchDownPt[1] - UIUtils.dip2px(mContext, 41),
                        mRight, mTouchDownPt[1] - UIUtils.dip2px(mContext, 41));
                View driver = getChildAt(1);
                if (driver == null) {
                    return;
                }
                driver.layout(mTouchDownPt[0] - UIUtils.dip2px(mContext, 10),
                        mTouchDownPt[1] - UIUtils.dip2px(mContext, 41),
                        mTouchDownPt[0] + UIUtils.dip2px(mContext, 10),
                        mTouchDownPt[1] - UIUtils.dip2px(mContext, 25));
            } else if (TextUtils.equals("click_tool_box", mDrawIdentifier)) {
                // Same placement above the point as click_home_setting.
                tipContainer.layout(mLeft,
                        mTop - mBottom + mTouchDownPt[1] - UIUtils.dip2px(mContext, 41),
                        mRight, mTouchDownPt[1] - UIUtils.dip2px(mContext, 41));
                View driver = getChildAt(1);
                if (driver == null) {
                    return;
                }
                driver.layout(mTouchDownPt[0] - UIUtils.dip2px(mContext, 10),
                        mTouchDownPt[1] - UIUtils.dip2px(mContext, 41),
                        mTouchDownPt[0] + UIUtils.dip2px(mContext, 10),
                        mTouchDownPt[1] - UIUtils.dip2px(mContext, 25));
            } else if (TextUtils.equals("long_click_icon", mDrawIdentifier)) {
                // Same placement above the point; any mode not matched here keeps the layout done
                // by FrameLayout.
                tipContainer.layout(mLeft,
                        mTop - mBottom + mTouchDownPt[1] - UIUtils.dip2px(mContext, 41),
                        mRight, mTouchDownPt[1] - UIUtils.dip2px(mContext, 41));
                View driver = getChildAt(1);
                if (driver == null) {
                    return;
                }
                driver.layout(mTouchDownPt[0] - UIUtils.dip2px(mContext, 10),
                        mTouchDownPt[1] - UIUtils.dip2px(mContext, 41),
                        mTouchDownPt[0] + UIUtils.dip2px(mContext, 10),
                        mTouchDownPt[1] - UIUtils.dip2px(mContext, 25));
            }
        }
    }
}
