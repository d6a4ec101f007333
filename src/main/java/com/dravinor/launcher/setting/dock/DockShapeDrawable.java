/*
 * Paints a filled dock background whose outline is chosen by an integer shape code, using one of
 * two layouts: a portrait layout, also used whenever the settings flag is set, and a landscape
 * layout where the same figures run vertically. Fill color and alpha live in fields. The setters
 * change them and call invalidateSelf, and draw reapplies them to the paint on every pass. How
 * much of the navigation bar area is painted depends on mNavEnable and on the bar height read once
 * in the constructor.
 */
package com.dravinor.launcher.setting.dock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dravinor.launcher.LauncherAppState;
import com.dravinor.launcher.Utilities;

public final class DockShapeDrawable extends Drawable {
    /**
     * Shape code switched on in draw; codes 1 to 5 paint something, and since neither switch has a
     * default, any other value paints nothing.
     */
    private int mShape;

    private Paint mPaint;

    private int mColor;
    private int mAlpha;

    private boolean mNavEnable;

    /**
     * Black paint for the thin strip of shape 1; its alpha is capped at mDefaultAlpha in draw.
     */
    private Paint mRectPaint;

    /**
     * Navigation bar height in pixels, read once; shapes use it to shrink the painted area or
     * paint an extra band, depending on mNavEnable.
     */
    private int mNavHeight;

    private int mDefaultAlpha = 88;

    private boolean mIsLandscape = false;

    /**
     * When true, draw takes the portrait layout even on a landscape device.
     */
    private boolean mIsSettingPage = false;

    public DockShapeDrawable(@NonNull Context context, int shape, int color, int alpha, boolean navEnable) {
        mShape = shape;

        mPaint = new Paint();
        mPaint.setStrokeWidth(0);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mColor = color;
        mAlpha = alpha;
        mNavEnable = navEnable;

        mRectPaint = new Paint();
        mRectPaint.setAntiAlias(true);
        mRectPaint.setColor(Color.BLACK);
        mRectPaint.setAlpha(mDefaultAlpha);
        mNavHeight = Utilities.getNavBarHeight(context.getResources());

        // A failure here is only printed, leaving mIsLandscape false so draw always uses the
        // portrait layout.
        try {
            mIsLandscape = LauncherAppState.getInstance(context).getInvariantDeviceProfile().getDeviceProfile(context).isLandscape;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect rect = getBounds();
        int width = rect.width();
        int height = rect.height();

        // Color must be set before alpha, because Paint.setColor also replaces the alpha with the
        // color's own, which would override mAlpha.
        mPaint.setColor(mColor);
        mPaint.setAlpha(mAlpha);

        // The landscape layout below is reached only on a landscape device outside the settings
        // page; this branch returns before it.
        if (!mIsLandscape || mIsSettingPage) {
            RectF rectF;
            Path path;
            switch (mShape) {
                case 5:
                    // With width 1000, height 200 and the bar enabled, the oval is (-400, 0, 1400,
                    // 400). Sweeping 180 degrees from -180 paints its upper half, a dome from y 0
                    // down to y 200, and the rectangle below adds a band of the bar's height under
                    // the bounds.
                    canvas.drawArc(new RectF(- width * 4 / 10, 0, width * 14 / 10, (mNavEnable ? height : height - mNavHeight + 0) * 2), -180, 180, false, mPaint);
                    if (mNavEnable) {
                        canvas.drawRect(new Rect(0, height, width, height + mNavHeight), mPaint);
                    }
                    break;
                case 2:
                    // Without the bar option the bar's height is cut from the bottom, so the fill
                    // stops above it.
                    height -= mNavEnable ? 0 : mNavHeight;
                    rectF = new RectF(0 + 0, 0, width - 0, 0 + height);
                    canvas.drawRect(rectF, mPaint);
                    break;
                case 3:
                    height -= mNavEnable ? 0 : mNavHeight;
                    // Rounded rectangle inset 15 px on the left and right, with 40 px corner
                    // radii.
                    rectF = new RectF(0 + 15, 0, width - 15 - 0, 0 + height - 0);
                    canvas.drawRoundRect(rectF, 40, 40, mPaint);
                    break;
                case 4:
                    height -= mNavEnable ? 0 : mNavHeight;
                    path = new Path();
                    // Outline with rounded top corners, drawn as 40 px quadratic curves, and
                    // square bottom corners.
                    path.moveTo(40, 0);
                    path.quadTo(0, 0, 0, 40);
                    path.lineTo(0, 0 + height);
                    path.lineTo(0 + width, height);
                    path.lineTo(width, 0 + 40);
                    path.quadTo(width, 0, width - 40, 0);
                    path.lineTo(width / 2, 0);
                    path.close();
                    canvas.drawPath(path, mPaint);
                    break;
                case 1:
                    // The navigation bar height is always subtracted for this shape
                    height -= mNavHeight;
                    path = new Path();
                    // With width 1000 and a reduced height of 300, the trapezoid's top edge sits
                    // at y 150 from x 120 to 880, and its bottom edge at y 285 from x 30 to 970.
                    path.moveTo(0 + 120, height / 2);
                    path.lineTo(width - 120, height / 2);
                    path.lineTo(0 + width - 30, 0 + height - 15);
                    path.lineTo(0 + 30, 0 + height - 15);
                    path.close();
                    canvas.drawPath(path, mPaint);
                    rectF = new RectF(0 + 30, 0 + height - 15, 0 + width - 30, 0 + height - 5);
                    canvas.drawRect(rectF, mPaint);
                    rectF = new RectF(0 + 30, 0 + height - 15, 0 + width - 30, 0 + height - 5);
                    // The 10 px strip is drawn twice, first in the fill color and then overlaid in
                    // black with alpha min(mAlpha, 88). For example, mAlpha 255 gives 88 and
                    // mAlpha 40 gives 40.
                    if (mAlpha < mDefaultAlpha) {
                        mRectPaint.setAlpha(mAlpha);
                    } else {
                        mRectPaint.setAlpha(mDefaultAlpha);
                    }
                    canvas.drawRect(rectF, mRectPaint);
                    break;
            }
            return;
        }

        RectF rectF;
        Path path;
        switch (mShape) {
            case 5:
                width -= mNavEnable ? 0 : mNavHeight;
                // The oval spans x from 0 to 2*width and y from -0.4h to 1.4h. Starting at -270
                // degrees and sweeping 180 paints its left half, a bulge whose flat side lies at x
                // = width.
                canvas.drawArc(new RectF(0, - height * 4 / 10, (width + 0) * 2, height * 14 / 10), -270, 180, false, mPaint);
                if (!mNavEnable) {
                    canvas.drawRect(new Rect(0, height, width, height + mNavHeight), mPaint);
                }
                break;
            case 2:
                width -= mNavEnable ? 0 : mNavHeight;
                rectF = new RectF(0 + 0, 0, width - 0, 0 + height);
                canvas.drawRect(rectF, mPaint);
                break;
            case 3:
                width -= mNavEnable ? 0 : mNavHeight;
                // Same rounded rectangle as in portrait, but inset 15 px at the top and bottom
                // instead of the sides.
                rectF = new RectF(0 + 0, 0 + 15, width - 0, 0 + height - 15);
                canvas.drawRoundRect(rectF, 40, 40, mPaint);
                break;
            case 4:
                height -= mNavEnable ? 0 : mNavHeight;
                path = new Path();
                path.moveTo(40, 0);
                path.quadTo(0, 0, 0, 40);
                path.lineTo(0, 0 + height - 40);
                path.quadTo(0, 0 + height, 0 + 40, 0 + height);
                path.lineTo(0 + width, height);
                path.lineTo(width, 0);
                path.lineTo(0 + width, 0);
                path.lineTo(width / 2, 0);
                path.close();
                canvas.drawPath(path, mPaint);
                break;
            case 1:
                // The navigation bar width is always subtracted for this shape
                width -= mNavHeight;
                path = new Path();
                // Vertical form of the portrait trapezoid: a tapered quad from x = width/2 out to
                // x = width - 15, followed by the same black-overlaid strip, here 10 px wide along
                // the right.
                path.moveTo(width / 2, height - 120);
                path.lineTo(width / 2, 0 + 120);
                path.lineTo(0 + width - 15, 0 + 30);
                path.lineTo(0 + width - 15, 0 + height - 15 - 15);
                path.close();
                canvas.drawPath(path, mPaint);
                rectF = new RectF(0 + width - 15, 0 + 30, 0 + width - 5, 0 + height - 30);
                canvas.drawRect(rectF, mPaint);
                rectF = new RectF(0 + width - 15, 0 + 30, 0 + width - 5, 0 + height - 30);
                if (mAlpha < mDefaultAlpha) {
                    mRectPaint.setAlpha(mAlpha);
                } else {
                    mRectPaint.setAlpha(mDefaultAlpha);
                }
                canvas.drawRect(rectF, mRectPaint);
                break;
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        // Only the fill paint takes the filter; mRectPaint keeps its own black.
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because both paints draw with alpha, and the area outside the
        // shape is left unpainted.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Each setter stores its value and calls invalidateSelf, so the host repaints and draw picks
     * up the new value.
     */
    public void setColor(int color) {
        mColor = color;
        invalidateSelf();
    }

    public void setNavEnable(boolean enable) {
        mNavEnable = enable;
        invalidateSelf();
    }

    public void setShape(int shape) {
        mShape = shape;

        invalidateSelf();
    }

    public void setIsSetting(boolean isSetting) {
        mIsSettingPage = isSetting;
        invalidateSelf();
    }
}
