/*
 * Draws a notification badge onto an icon canvas: a shadowed pill or circle background, and on it
 * either a count, a notification icon clipped to a circle, or nothing for a plain dot. Every size
 * derives from the icon size given to the constructor. Shadow backgrounds are cached by count text
 * length. Corner and dot size come from shared preferences, and a static dots-only flag is shared
 * by all renderers; each constructor and setDotsOnly overwrite it.
 */
package com.dravinor.launcher.badge;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.preference.PreferenceManager;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.dravinor.launcher.R;
import com.dravinor.launcher.graphics.IconPalette;
import com.dravinor.launcher.graphics.ShadowGenerator;
import com.dravinor.launcher.setting.SettingsProvider;

public final class BadgeRenderer {

    private static boolean DOTS_ONLY = true;
    private final Context mContext;
    private final int mSize;
    private final Paint mBackgroundPaint;
    private final IconDrawer mLargeIconDrawer;
    private final IconDrawer mSmallIconDrawer;
    private final Paint mTextPaint;
    private final int mTextHeight;

    /**
     * Keyed by the number of characters in the count text; the width baked into a cached bitmap is
     * the one computed when that length was first drawn.
     */
    private final SparseArray<Bitmap> mBackgroundsWithShadow;
    private final int mCharSize;
    private final int mOffset;

    public BadgeRenderer(Context context, int size) {
        this.mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.mBackgroundPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        this.mContext = context;
        Resources resources = mContext.getResources();
        // All metrics scale with the icon size; for size 100 the badge is 36 px high, each extra
        // digit adds 12, the corner nudge is at most 2 and the text size is 23.
        mSize = (int) (size * (36 / 100f));
        mCharSize = (int) (size * (12 / 100f));
        mOffset = (int) (size * (2 / 100f));
        this.mTextPaint.setTextSize(size * (23 / 100f));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // mSize must already be set here, because each IconDrawer builds its circle mask from it.
        mLargeIconDrawer = new IconDrawer(resources.getDimensionPixelSize(R.dimen.badge_large_icon_padding));
        mSmallIconDrawer = new IconDrawer(resources.getDimensionPixelSize(R.dimen.badge_small_icon_padding));
        Rect rect = new Rect();
        // Height of a "0" glyph, later halved to place the count's baseline so the digits sit
        // vertically centred on the badge origin.
        mTextPaint.getTextBounds("0", 0, 1, rect);
        mTextHeight = rect.height();
        mBackgroundsWithShadow = new SparseArray<>(3);
        DOTS_ONLY = SettingsProvider.isBadgeStyleDot(context);
    }

    public final void draw(Canvas canvas, IconPalette iconPalette, @Nullable BadgeInfo badgeInfo, Rect rect, float scale, Point point) {
        IconDrawer iconDrawer;
        boolean shiftUp;
        boolean shiftRight;
        Shader notificationIconForBadge;
        this.mTextPaint.setColor(iconPalette.textColor);
        if (badgeInfo == null || !badgeInfo.isIconLarge()) {
            iconDrawer = this.mSmallIconDrawer;
        } else {
            iconDrawer = this.mLargeIconDrawer;
        }
        if (badgeInfo == null) {
            notificationIconForBadge = null;
        } else {
            notificationIconForBadge = badgeInfo.getNotificationIconForBadge(this.mContext, iconPalette.backgroundColor, this.mSize, iconDrawer.mPadding);
        }
        String countText = badgeInfo == null ? "0" : String.valueOf(badgeInfo.getNotificationCount());
        int length = countText.length();
        // The pill widens by one character step per extra digit: "12" gives 36 + 12 = 48 at size
        // 100; dots-only mode keeps the circle width.
        int badgeWidth = this.mSize + ((length - 1) * this.mCharSize);
        if (DOTS_ONLY) {
            badgeWidth = this.mSize;
        }
        Bitmap bitmap = this.mBackgroundsWithShadow.get(length);
        if (bitmap == null) {
            ShadowGenerator.Builder builder = new ShadowGenerator.Builder();
            builder.shadowBlur = mSize / 32.0f;
            builder.keyShadowDistance = mSize / 16.0f;
            builder.radius = this.mSize / 2;
            // Half-side of a square bitmap big enough for the pill plus blur, or the circle plus
            // blur and shadow drop. For width 48 and size 36: max(round(24 + 1.125), round(18 +
            // 1.125 + 2.25)) = max(25, 21) = 25, giving a 50 x 50 bitmap with bounds offset to (1,
            // 7).
            int max = Math.max(Math.round(((float) (badgeWidth / 2)) + builder.shadowBlur), Math.round(((float) builder.radius) + builder.shadowBlur + builder.keyShadowDistance));
            builder.bounds.set(0.0f, 0.0f, (float) badgeWidth, (float) this.mSize);
            builder.bounds.offsetTo(max - (badgeWidth / 2), max - (this.mSize / 2));
            Bitmap shadowBitmap = Bitmap.createBitmap(max * 2, max * 2, Bitmap.Config.ARGB_8888);
            builder.drawShadow(new Canvas(shadowBitmap));
            this.mBackgroundsWithShadow.put(length, shadowBitmap);
            bitmap = shadowBitmap;
        }
        canvas.save();
        int centerX = (rect.right - (badgeWidth / 2)) + 0;
        int centerY = rect.top + (this.mSize / 2) + 0;
        // 0: top left, 2: bottom left, 3: bottom right, anything else: top right
        int position = PreferenceManager.getDefaultSharedPreferences(this.mContext).getInt("pref_badge_position", 1);
        // shiftRight and shiftUp set the direction of the small nudge applied below, always
        // outward toward the chosen corner.
        if (position != 0) {
            if (position == 2) {
                centerX = rect.left + (this.mSize / 2) + 0;
                centerY = rect.bottom - (this.mSize / 2);
                shiftUp = false;
                shiftRight = false;
            } else if (position != 3) {
                shiftUp = true;
                shiftRight = true;
            } else {
                centerY = rect.bottom - (this.mSize / 2);
                shiftRight = true;
                shiftUp = false;
            }
        } else {
            centerX = rect.left + (this.mSize / 2) + 0;
            shiftRight = false;
            shiftUp = true;
        }
        // Count wins over icon, and anything left over, including missing badge info, falls back
        // to a dot.
        boolean showCount = !DOTS_ONLY && badgeInfo != null && badgeInfo.getNotificationCount() != 0;
        boolean showIcon = !DOTS_ONLY && notificationIconForBadge != null;
        boolean showDot = !showCount && !showIcon;
        if (badgeInfo != null && badgeInfo.isGmailBadge()) {
            // Gmail badges show their count even when only dots are enabled
            showCount = badgeInfo.getNotificationCount() != 0;
            showDot = !showCount && !showIcon;
        }
        int badgeSize = PreferenceManager.getDefaultSharedPreferences(this.mContext).getInt("pref_badge_size", 1);
        // Preference 0 gives 0.5, 1 gives 0.6, 2 gives 0.75 and any other value 0.6; only dots are
        // shrunk by it.
        float dotScale = badgeSize != 0 ? badgeSize != 1 ? badgeSize != 2 ? 0.6f : 0.75f : 0.6f : 0.5f;
        if (showDot) {
            scale = dotScale * scale;
        }
        // Moves the origin to the badge centre plus a nudge of mOffset, capped per axis by point;
        // with mOffset 2 and point (1, 5) the shift is 1 px horizontally and 2 px vertically.
        canvas.translate(shiftRight ? centerX + (mOffset < point.x ? mOffset : point.x) : centerX - (mOffset < point.x ? mOffset : point.x), shiftUp ? centerY - (mOffset < point.y ? mOffset : point.y) : centerY + (mOffset < point.y ? mOffset : point.y));
        canvas.scale(scale, scale);
        this.mBackgroundPaint.setColorFilter(iconPalette.backgroundColorMatrixFilter);
        int height = bitmap.getHeight();
        if (!showDot && badgeInfo != null) {
            badgeInfo.getNotificationKeys().size();
        }
        if (showCount) {
            this.mBackgroundPaint.setColorFilter(iconPalette.saturatedBackgroundColorMatrixFilter);
            canvas.drawBitmap(bitmap, -height / 2.0f, -height / 2.0f, this.mBackgroundPaint);
            canvas.drawText(countText, 0.0f, this.mTextHeight / 2, this.mTextPaint);
        } else if (showIcon) {
            canvas.drawBitmap(bitmap, -height / 2.0f, -height / 2.0f, this.mBackgroundPaint);
            iconDrawer.drawIcon(notificationIconForBadge, canvas);
        } else if (showDot) {
            this.mBackgroundPaint.setColorFilter(iconPalette.saturatedBackgroundColorMatrixFilter);
            canvas.drawBitmap(bitmap, -height / 2.0f, -height / 2.0f, this.mBackgroundPaint);
        }
        canvas.restore();
    }

    public static void setDotsOnly(boolean newValue) {
        DOTS_ONLY = newValue;
    }

    /**
     * Pairs a padding with a circle mask of badge size, used to clip a notification icon shader to
     * a circle.
     */
    private final class IconDrawer {
        private final int mPadding;
        private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
        private final Bitmap mCircleClipBitmap;

        public IconDrawer(int padding) {
            this.mPadding = padding;
            this.mCircleClipBitmap = Bitmap.createBitmap(mSize, mSize, Bitmap.Config.ALPHA_8);
            Canvas canvas = new Canvas();
            canvas.setBitmap(this.mCircleClipBitmap);
            // The circle's radius is reduced by the padding, so a larger padding shows a wider
            // ring of badge background around the icon.
            canvas.drawCircle(mSize / 2, mSize / 2, (mSize / 2) - padding, this.mPaint);
        }

        public final void drawIcon(Shader shader, Canvas canvas) {
            this.mPaint.setShader(shader);
            // An ALPHA_8 bitmap is drawn with the paint's shader, so the icon shows only where the
            // mask is opaque; clearing the shader afterwards leaves the paint holding no reference
            // to it.
            canvas.drawBitmap(this.mCircleClipBitmap, -mSize / 2, -mSize / 2, this.mPaint);
            this.mPaint.setShader(null);
        }
    }
}
