/*
 * Same kind of wrapper as NewAppDrawable, but the marker is a drawable resource loaded from the
 * context on each draw and drawn as a 17 dp square flush with the icon's top-right corner. Sizing,
 * opacity, alpha, color filter and bounds calls all go to the wrapped icon.
 */
package com.dravinor.launcher.badge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dravinor.launcher.FastBitmapDrawable;
import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.Utilities;

public final class NewBadgeDrawable extends Drawable {

    private @NonNull Drawable mDrawable;
    private boolean mShowNewBadge;
    private Context mContext;

    public NewBadgeDrawable(Launcher launcher, FastBitmapDrawable fastBitmapDrawable) {
        mContext = launcher;
        mDrawable = fastBitmapDrawable;
        Paint paint = new Paint(5);
        paint.setColor(-65536);
    }

    @Override
    public final void draw(@NonNull Canvas canvas) {
        mDrawable.draw(canvas);
        if (mShowNewBadge) {
            // Looked up on every draw; if the resource resolves to nothing, only the icon is
            // drawn.
            Drawable drawable = mContext.getDrawable(2131231714);
            // Side length in pixels for the current display density; the marker spans from right
            // minus this to right, and from top down by the same amount.
            int sizeRatio = Utilities.pxFromDp(17f, mContext.getResources().getDisplayMetrics());
            int left = getBounds().right - sizeRatio;
            int top = getBounds().top;
            int right = getBounds().right;
            int bottom = getBounds().top + sizeRatio;
            if (drawable != null) {
                // Writes the position straight into the marker's own bounds rect, then draws it
                // there.
                drawable.getBounds().set(left, top, right, bottom);
                drawable.draw(canvas);
            }
        }
    }

    @Override
    public final int getIntrinsicHeight() {
        return mDrawable.getIntrinsicHeight();
    }

    @Override
    public final int getIntrinsicWidth() {
        return mDrawable.getIntrinsicWidth();
    }

    @Override
    public final int getOpacity() {
        return mDrawable.getOpacity();
    }

    @Override
    public final void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        mDrawable.setAlpha(alpha);
    }

    @Override
    public final void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        mDrawable.setBounds(left, top, right, bottom);
    }

    @Override
    public final void setBounds(@NonNull Rect rect) {
        super.setBounds(rect);
        mDrawable.setBounds(rect);
    }

    @Override
    public final void setColorFilter(@Nullable ColorFilter colorFilter) {
        mDrawable.setColorFilter(colorFilter);
    }

    public final void setShowNewBadge() {
        // Once set there is no way to clear it; invalidateSelf triggers the redraw that shows the
        // marker.
        mShowNewBadge = true;
        invalidateSelf();
    }
}
