/*
 * Draws a row of page-indicator marks on a canvas and maps touches on them back to page indices.
 * Each mark is a Dot whose drawn x moves between oldX and newX, while onPageCountChanged works out
 * the shared layout (startX, mInterVal, centerY) from the view size and getCx turns it into each
 * mark's center. When the side bar is enabled, setMarkersCount puts an extra mark at index 0 that
 * draws as two bars and shifts every page index by one. The last mark can draw as a plus and the
 * home page as a house. Touches call the side bar or page listener, and setActiveMarker fades the
 * selected mark's alpha in.
 */
package com.dravinor.launcher.pageindicators;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.palette.graphics.Palette;

import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.R;
import com.dravinor.launcher.Utilities;
import com.dravinor.launcher.dynamicui.ExtractionUtils;
import com.dravinor.launcher.setting.SettingsProvider;
import com.dravinor.launcher.util.UIUtils;

import java.util.ArrayList;

public class PageIndicatorDots2 extends PageIndicator {

    /**
     * Holds the running selection fade so that a new selection can cancel it; its own listener
     * sets it back to null on cancel or end.
     */
    Animator mCurrentAnimator;
    /**
     * Gap between neighbouring marks; it starts at defaultInterVal and is shrunk in
     * onPageCountChanged when the row is wider than the view.
     */
    private float mInterVal;
    /**
     * Left offset that centers the whole row in the view width.
     */
    private float startX;
    private Launcher mLauncher;
    private float sideBarPathWidth = 2f;
    private float mNormalRadius;
    private float mSelectRadius;
    private int mWidth, mHeight;
    /**
     * Alpha used only for the selected mark; every other mark is drawn at a fixed 128.
     */
    private int mAlpha = 255;
    private int mSelectColor = Color.WHITE;
    private int mNormalColor = 0x88FFEBEE;
    /**
     * Index into dots, already shifted by one when the side bar mark is present; -1 means no mark
     * is selected yet.
     */
    private int mPosition = -1;
    /**
     * One entry per drawn mark, including the side bar mark, so its size can be one more than the
     * page count.
     */
    private ArrayList<Dot> dots = new ArrayList<>();
    private Paint mPaint;
    private Path mPath;
    private float centerY;
    private ImageView mAllAppsHandle;
    private float defaultInterVal;

    public PageIndicatorDots2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicatorDots2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mLauncher = Launcher.getLauncher(context);
        setCaretDrawable(new CaretDrawable(context));
        // Sizes are given in dp and converted to pixels for the current display.
        sideBarPathWidth = Utilities.pxFromDp(1.8f, getResources().getDisplayMetrics());
        mNormalRadius = Utilities.pxFromDp(3.5f, getResources().getDisplayMetrics());
        // Selected and normal radius get the same value, so the selected mark differs only in
        // color and alpha.
        mSelectRadius = Utilities.pxFromDp(3.5f, getResources().getDisplayMetrics());
        defaultInterVal= Utilities.pxFromDp(15f, getResources().getDisplayMetrics());
        float dotBorderSize = Utilities.pxFromDp(1f, getResources().getDisplayMetrics());


        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);

        mPath = new Path();
    }

    /**
     * A dot that has never been placed first jumps to its target, so it does not slide in from x =
     * 0. Every dot then animates from its current x to getCx(i) over 200 ms.
     */
    private void animateAddOrRemove() {
        for (int i = 0; i < dots.size(); i++) {
            Dot dot = dots.get(i);
            if (!dot.isInit) {
                dot.x = getCx(i);
                dot.isInit = true;
            }
            // oldX is taken from the current x, so a slide still in progress carries on from where
            // the dot is now instead of jumping.
            dot.oldX = dot.x;
            dot.newX = getCx(i);
        }
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setDuration(200);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                for (Dot dot : dots) {
                    dot.x = dot.oldX * (1 - value) + dot.newX * value;
                }
                invalidate();
            }
        });
        valueAnimator.start();
    }

    @Override
    public void addMarker() {
        // With the side bar enabled, the first add also creates the side bar mark in front of the
        // page mark.
        if (enableSideBar && dots.size() == 0) {
            dots.add(new Dot());
        }
        dots.add(new Dot());
        super.addMarker();
        animateAddOrRemove();
    }

    /**
     * Each earlier mark adds one gap plus one diameter. Example with startX 0, gap 15 and radius
     * 3.5: index 0 gives 15 + 3.5 = 18.5, and index 1 gives 30 + 7 + 3.5 = 40.5.
     */
    private float getCx(int index) {
        float leftDistance = startX + mInterVal * (index + 1) + mNormalRadius * 2 * index + mNormalRadius;
        return leftDistance;
    }

    /**
     * The box reaches half a gap past each side of the mark and four radii above and below it. It
     * returns the shared tempRectF, so each call overwrites the result of the one before.
     */
    private RectF getTouchArea(int index) {
        float centerX = getCx(index);

        tempRectF.set(centerX-mNormalRadius-mInterVal/2,centerY-4*mNormalRadius,
                centerX+mNormalRadius+mInterVal/2,centerY+4*mNormalRadius);
        return tempRectF;
    }

    /**
     * Reused by getTouchArea so that touch tests do not allocate.
     */
    private RectF tempRectF = new RectF();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int index = 0; index < dots.size(); index++) {

            float x = dots.get(index).x;
            // setColor also sets alpha, so setAlpha has to come after it to override the color's
            // own alpha.
            mPaint.setColor(mPosition == index ? mSelectColor : mNormalColor);
            mPaint.setAlpha(mPosition == index ? mAlpha : 128);
            float radius = mNormalRadius;
            if (mPosition == index) {
                radius = mSelectRadius;
            }

            if (this.enableSideBar && index == 0) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(sideBarPathWidth);
                mPaint.setStrokeCap(Paint.Cap.ROUND);
                // create '=' like path
                float topY = centerY - radius + sideBarPathWidth / 2f;
                float centerX = x;
                // Each bar is 1.6 radii wide, centered on x.
                float lineLen = radius * 0.8f;
                float left = centerX - lineLen;
                float right = centerX + lineLen;
                float bottomY = centerY + radius - sideBarPathWidth / 2f;
                mPath.reset();
                mPath.moveTo(left, topY);
                mPath.lineTo(right, topY);
                mPath.moveTo(left, bottomY);
                mPath.lineTo(right, bottomY);

            } else if (this.lastPageIsAdd && index == dots.size() - 1) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(sideBarPathWidth);
                mPaint.setStrokeCap(Paint.Cap.ROUND);
                // create '+' like path
                float centerY = this.centerY;
                float centerX = x;
                float lineLen = radius * 0.8f;
                mPath.reset();
                mPath.moveTo(centerX, centerY - lineLen);
                mPath.lineTo(centerX, centerY + lineLen);
                mPath.moveTo(centerX - lineLen, centerY);
                mPath.lineTo(centerX + lineLen, centerY);

            } else if (index == mHomePageIndex + (this.enableSideBar ? 1 : 0) && mAllAppsHandle != null) {
                //create home shape
                mPaint.setStyle(Paint.Style.FILL);
                float topY = centerY - radius;
                float centerX = x;
                float lineLen = radius * 0.95f;
                float left = centerX - lineLen;
                float right = centerX + lineLen;
                float bottomY = centerY + radius;
                // The roof meets the walls 0.382 of the diameter below the top. With radius 3.5
                // that is 2.66 px down, at centerY - 0.84.
                float middleY = topY + radius * 2 * 0.382f;
                mPath.reset();
                mPath.moveTo(centerX, topY);
                mPath.lineTo(right, middleY);
                mPath.lineTo(right, bottomY);
                mPath.lineTo(left, bottomY);
                mPath.lineTo(left, middleY);
                mPath.close();

            } else {
                // The style is set back to FILL because an earlier iteration may have left the
                // shared paint in STROKE.
                mPaint.setStyle(Paint.Style.FILL);
                float centerY = this.centerY;
                float centerX = x;
                mPath.reset();
                mPath.addCircle(centerX, centerY, radius, Path.Direction.CW);
            }
            canvas.drawPath(mPath, mPaint);
        }
    }

    /**
     * Places every dot at its target right away, with no animation, by setting all three x values
     * to getCx.
     */
    private void updateDotPosition() {
        for (int i = 0; i < dots.size(); i++) {
            Dot dot = dots.get(i);
            dot.oldX = getCx(i);
            dot.x = getCx(i);
            dot.newX = getCx(i);
        }
        invalidate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The handle gets the caret drawable and the launcher's click and focus handlers. Both
        // mark colors then follow the desktop color preference: "Auto" picks from the wallpaper
        // palette, falling back to white, and any value other than Auto, Dark or Light leaves the
        // current colors unchanged.
        mAllAppsHandle = (ImageView) findViewById(R.id.all_apps_button);
        if (mAllAppsHandle != null) {
            mAllAppsHandle.setImageDrawable(getCaretDrawable());
            mAllAppsHandle.setOnClickListener(mLauncher);
            mAllAppsHandle.setOnFocusChangeListener(mLauncher.mFocusHandler);
            mLauncher.setAllAppsButton(mAllAppsHandle);
            Palette p = UIUtils.getWallpaperPalette();
            String setting = SettingsProvider.getString(getContext(), R.string.pref_desktop_color,
                    "pref_desktop_color");
            if (TextUtils.equals(setting, "Auto")) {
                if (p != null) {
                    final boolean superlight = ExtractionUtils.isSuperLight(p);
                    mNormalColor = mSelectColor = superlight
                            ? getContext().getResources().getColor(R.color.pagination_pressed_light_2)
                            : getContext().getResources().getColor(R.color.pagination_pressed_dark_2);
                } else {
                    mNormalColor = mSelectColor = Color.WHITE;
                }
            } else if (TextUtils.equals(setting, "Dark")) {
                mNormalColor = mSelectColor = Color.BLACK;
            } else if (TextUtils.equals(setting, "Light")) {
                mNormalColor = mSelectColor = Color.WHITE;
            }
        }
    }


    @Override
    public void setAccessibilityDelegate(AccessibilityDelegate delegate) {
        if (mAllAppsHandle != null) {
            mAllAppsHandle.setAccessibilityDelegate(delegate);
        }
    }

    public void setActiveColor(int color) {
        mSelectColor = color;
        invalidate();
    }

    /**
     * Scroll progress is ignored; the selection changes only through setActiveMarker or touches.
     */
    @Override

    public void setScroll(int currentScroll, int totalScroll) {

    }

    @Override
    public void setShouldAutoHide(boolean shouldAutoHide) {

    }

    @Override
    public void updateColor() {

    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        // Maps 0..1 to 0..255, for example 0.5 gives 127 because the cast truncates 127.5. The
        // next selection fade overwrites this value.
        mAlpha = (int) (alpha * 255);
        invalidate();
    }

    @Override
    public void setContentDescription(CharSequence contentDescription) {
        if (mAllAppsHandle != null) {
            mAllAppsHandle.setContentDescription(contentDescription);
        }
    }

    @Override
    public void setHomePageIndex(int index) {
        super.setHomePageIndex(index);
        invalidate();
    }

    @Override
    public void setId(int id) {
        super.setId(id);
    }

    public void setInActiveColor(int color) {
        mNormalColor = color;
        invalidate();
    }

    @Override
    public void setMarkersCount(int numMarkers) {
        // The list is rebuilt from scratch, so every dot starts unplaced and is then snapped into
        // position by updateDotPosition with no slide.
        dots.clear();
        if (this.enableSideBar) {
            dots.add(new Dot());
        }
        for (int index = 0; index < numMarkers; index++) {
            Dot dot = new Dot();
            dots.add(dot);
        }
        super.setMarkersCount(numMarkers);
        updateDotPosition();
    }

    /**
     * x is where the mark is drawn, oldX and newX are the ends of the current slide, and isInit
     * records whether x has been placed yet.
     */
    static final class Dot {
        public float x;
        public float oldX;
        public float newX;
        public boolean isInit;
    }

    @Override
    public void setNewColorAndRefresh(int color) {
        super.setNewColorAndRefresh(color);
        mSelectColor = mNormalColor = color;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mHeight = h;
        mWidth = w;
        // Clearing isInit makes the next add or remove snap each dot to the new layout instead of
        // sliding it from an old position.
        for (Dot dot : dots) {
           dot.isInit = false;
        }
        onPageCountChanged();
        updateDotPosition();
    }

    /**
     * Under AT_MOST the view asks for the width of every mark plus a gap around each one, and a
     * height of four radii. Example: 3 pages, no side bar, radius 3.5, gap 15 gives 21 + 60 = 81
     * px. With EXACTLY or UNSPECIFIED it keeps the size from the spec.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int dotSize;
        int widthWant = 0;

        if (enableSideBar) {
            dotSize = mNumPages + 1;
        } else {
            dotSize = mNumPages;
        }
        widthWant = (int) (dotSize * mNormalRadius * 2 + (dotSize + 1) * defaultInterVal);
        if (widthMode == MeasureSpec.AT_MOST) {
            widthSize = Math.max(0, widthWant);
        }
        if (heightMode == MeasureSpec.AT_MOST) {
            heightSize = (int) (mNormalRadius * 4);
        }
        setMeasuredDimension(widthSize, heightSize);
    }
    @Override
    protected void onPageCountChanged() {
        requestLayout();
        // Until the first onSizeChanged the width is 0, so only the relayout request is made and
        // the layout fields stay unset.
        if (mWidth <= 0) {
            return;
        }
        float intrinsicWidth;
        int dotSize;
        if (enableSideBar) {
            dotSize = mNumPages + 1;
        } else {
            dotSize = mNumPages;
        }
        intrinsicWidth = (float) (dotSize * mNormalRadius * 2 + (dotSize + 1) * defaultInterVal);
        mInterVal = defaultInterVal;
        if (mWidth < intrinsicWidth) {
            // shrink the spacing until all dots fit into the available width
            while (mWidth < intrinsicWidth) {
                mInterVal--;
                intrinsicWidth =  (float) (dotSize * mNormalRadius * 2 +  (dotSize + 1) * mInterVal);
                if (mInterVal <= 0) {
                    break;
                }
            }

        }
        float leftW = mWidth - (mNormalRadius * 2 * dotSize + mInterVal * (dotSize + 1));
        // Half of the leftover width goes on each side. In the example above that is (70 - 69) / 2
        // = 0.5.
        startX = leftW / 2;
        centerY = mHeight / 2f;
    }

    @Override
    public void removeMarker() {
        // At least one dot is always kept in the list.
        if (this.dots.size() - 1 > 0) {
            this.dots.remove(this.dots.size() - 1);
        }
        super.removeMarker();
        animateAddOrRemove();
    }

    @Override
    public void setActiveMarker(int activePage) {
        // Shifted so mPosition lines up with dots when the side bar mark sits at index 0.
        if (this.enableSideBar) {
            activePage += 1;
        }
        if (mPosition == activePage) {
            return;
        }
        // The newly selected mark fades from alpha 128 to 255 over 100 ms.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(128, 255);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAlpha = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        valueAnimator.setDuration(100);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mAlpha = 255;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mAlpha = 128;
            }
        });
        // Cancelling the earlier fade first stops two animators from writing mAlpha at once.
        if (mCurrentAnimator != null) {
            mCurrentAnimator.cancel();
            mCurrentAnimator = null;
        }
        mCurrentAnimator = valueAnimator;
        mCurrentAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                mCurrentAnimator.removeAllListeners();
                mCurrentAnimator = null;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mCurrentAnimator.removeAllListeners();
                mCurrentAnimator = null;
            }
        });
        mCurrentAnimator.start();
        // mPosition changes right away, so the next frame already draws the new mark as selected
        // while its alpha ramps up.
        mPosition = activePage;

    }



    /**
     * Down tests the side bar mark and then the page marks; move tests only the page marks and
     * passes true as the last listener argument. The listener gets the page index with the side
     * bar offset taken off, and only when the touched mark differs from the current one. Down and
     * move are always reported handled so the gesture keeps coming here; other actions go to the
     * superclass.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handledHere = false;
        int count = enableSideBar ? mNumPages + 1 : mNumPages;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handledHere = true;
                float x = event.getX();
                // Only the x coordinate is tested, because the point is checked at centerY.
                if (this.enableSideBar && mSideBarIndicatorClickListener != null && getTouchArea(0).contains(x,centerY)) {
                    mSideBarIndicatorClickListener.SideBarIndicatorClick();
                }
                if (mPageIndicatorClickListener != null) {
                    for (int i = enableSideBar ? 1 : 0; i < count; i++) {
                        if (getTouchArea(i).contains(x,centerY)) {
                            if (mPosition != i) {

                                mPosition = i;
                                invalidate();
                                mPageIndicatorClickListener.onPageIndicatorClick(i - (enableSideBar ? 1 : 0), mNumPages, false);
                            }
                            // Stops at the first box that contains x, since neighbouring boxes
                            // only touch at their edges.
                            break;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                handledHere = true;
                x = event.getX();
                if (mPageIndicatorClickListener != null) {
                    for (int i = enableSideBar ? 1 : 0; i < count; i++) {
                        if (getTouchArea(i).contains(x,centerY)) {
                            if (mPosition != i) {

                                mPosition = i;
                                invalidate();
                                mPageIndicatorClickListener.onPageIndicatorClick(i - (enableSideBar ? 1 : 0), mNumPages, true);
                            }
                            break;
                        }
                    }
                }
                break;
        }
        return handledHere || super.onTouchEvent(event);
    }
}
