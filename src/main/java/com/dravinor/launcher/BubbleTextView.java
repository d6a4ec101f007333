/*
 * Shows an app or shortcut as a TextView with the icon as its top compound drawable, then draws
 * extras over it in onDraw: a corner bitmap, a notification badge from the launcher's
 * PopupDataProvider, and an optional underline. The apply methods set icon, label, tag and badge
 * together. The icon's size comes from the device profile and is scaled by updateIconScale.
 */
package com.dravinor.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.dravinor.launcher.badge.BadgeInfo;
import com.dravinor.launcher.badge.BadgeRenderer;
import com.dravinor.launcher.graphics.IconPalette;

/**
 * An app or shortcut icon: the icon above its label. The item it shows is its tag.
 */
public class BubbleTextView extends TextView {

    private Drawable mIcon;
    /**
     * Read once in the constructor from the device profile.
     */
    private int mIconSize;
    private float mIconScale = 1f;
    /** The drawer's suggested row: a line under the label, and a corner mark on the icon. */
    private boolean mBottomLine;
    private Bitmap mCornerBitmap;
    private android.graphics.Paint mLinePaint;
    /** The notifications of the item's app (PopupDataProvider), drawn as a badge on the icon. */
    BadgeInfo mBadgeInfo;
    private BadgeRenderer mBadgeRenderer;
    /**
     * One fixed palette, shared by every icon, for drawing badges.
     */
    private static final IconPalette BADGE_PALETTE = new IconPalette(0xFFE53935);

    public BubbleTextView(Context context) {
        this(context, null);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mIconSize = LauncherAppState.getIDP(context).getDeviceProfile(context).iconSizePx;
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setTextColor(0xFFFFFFFF);
        setShadowLayer(4f, 0f, 1f, 0xAA000000);
        setFocusable(true);
        setOnKeyListener(new IconKeyEventListener());
    }

    public void applyFromShortcutInfo(ShortcutInfo info) {
        applyFromShortcutInfo(info, false);
    }

    /** The second argument tells that an install in progress changed state; such icons show as any other. */
    public void applyFromShortcutInfo(ShortcutInfo info, boolean promiseStateChanged) {
        setIcon(info.iconBitmap);
        setText(info.title);
        setTag(info);
        setContentDescription(info.title);
        applyBadgeState(info);
    }

    /** Takes the badge of the item's app from the launcher's notifications. */
    public void applyBadgeState(ItemInfo info) {
        Launcher launcher = Launcher.getLauncher(getContext());
        android.content.ComponentName cn = info.getTargetComponent();
        // Null when there is no launcher, no provider or no target component, which clears any
        // earlier badge. Otherwise the badge is looked up by package, so every entry of one
        // package shows the same badge.
        mBadgeInfo = launcher == null || launcher.mPopupDataProvider == null || cn == null ? null
                : launcher.mPopupDataProvider.getBadgeInfo(cn.getPackageName());
        invalidate();
    }

    public void applyFromApplicationInfo(AppInfo info) {
        setIcon(info.iconBitmap);
        setText(info.title);
        setTag(info);
        setContentDescription(info.title);
        applyBadgeState(info);
    }

    public void setIcon(Bitmap bitmap) {
        // A null bitmap clears the icon instead of being wrapped.
        setIcon(bitmap == null ? null : new FastBitmapDrawable(bitmap));
    }

    public void setIcon(Drawable icon) {
        mIcon = icon;
        applyIconBounds();
    }

    public Drawable getIcon() {
        return mIcon;
    }

    /** Scales the icon against the device profile's icon size. */
    public void updateIconScale(float scale) {
        mIconScale = scale;
        applyIconBounds();
    }

    private void applyIconBounds() {
        if (mIcon != null) {
            int size = (int) (mIconSize * mIconScale);
            // Bounds must be set before setCompoundDrawables, which draws a drawable at its own
            // bounds; example: iconSizePx 96 with scale 0.5 gives 48 by 48.
            mIcon.setBounds(0, 0, size, size);
        }
        setCompoundDrawables(null, mIcon, null, null);
    }

    /** Draws a line under the label (the suggested apps' row in the drawer). */
    public void setBottomLine(boolean bottomLine) {
        mBottomLine = bottomLine;
        invalidate();
    }

    /** A small picture at the icon's top right corner, or none. */
    public void setCornerBitmap(Bitmap cornerBitmap) {
        mCornerBitmap = cornerBitmap;
        invalidate();
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        super.onDraw(canvas);
        if (mCornerBitmap != null && mIcon != null) {
            // The top drawable is centred horizontally, so its right edge is half of the view
            // width plus the icon width; example: width 120 and icon 96 give 108, so a 24 pixel
            // corner bitmap starts at 84.
            int right = (getWidth() + mIcon.getBounds().width()) / 2;
            canvas.drawBitmap(mCornerBitmap, right - mCornerBitmap.getWidth(), getPaddingTop(), null);
        }
        if (mBadgeInfo != null && mIcon != null) {
            int size = mIcon.getBounds().width();
            // Created on first use with the icon width of that moment; later size changes keep
            // this first renderer.
            if (mBadgeRenderer == null) {
                mBadgeRenderer = new BadgeRenderer(getContext(), size);
            }
            // The badge rectangle covers the icon's square at the top padding, centred the same
            // way as the icon.
            int left = (getWidth() - size) / 2;
            mBadgeRenderer.draw(canvas, BADGE_PALETTE, mBadgeInfo,
                    new android.graphics.Rect(left, getPaddingTop(), left + size, getPaddingTop() + size),
                    1f, new android.graphics.Point(left, getPaddingTop()));
        }
        if (mBottomLine) {
            if (mLinePaint == null) {
                mLinePaint = new android.graphics.Paint();
                mLinePaint.setColor(0x66FFFFFF);
                // One density-independent pixel wide.
                mLinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
            }
            float y = getHeight() - mLinePaint.getStrokeWidth();
            // Runs from one eighth to seven eighths of the width, lifted by the stroke width so it
            // stays inside the view; a width of 120 gives 15 to 105.
            canvas.drawLine(getWidth() / 8f, y, getWidth() * 7 / 8f, y, mLinePaint);
        }
    }

    /** Hides the label, as in the dock. */
    public void setTextVisibility(boolean visible) {
        // A transparent colour, instead of hiding the text, keeps the label's space, so the icon
        // stays where it would be with a label.
        setTextColor(visible ? 0xFFFFFFFF : 0);
        setShadowLayer(visible ? 4f : 0f, 0f, 1f, visible ? 0xAA000000 : 0);
    }
}
