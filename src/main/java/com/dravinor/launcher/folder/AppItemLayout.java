/*
 * A one-line, centered, ellipsized TextView that acts as a checkable app cell. When it is checked,
 * it paints a check-mark bitmap over its content after the normal drawing pass. The mark is built
 * once in the constructor and positioned in onSizeChanged relative to the top compound drawable.
 * setChecked, toggle or a click shows or hides it, and each of these calls invalidate so the view
 * redraws.
 */
package com.dravinor.launcher.folder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Checkable;
import android.widget.TextView;

import com.dravinor.launcher.R;
import com.dravinor.launcher.Utilities;
import com.dravinor.launcher.fontdata.UserFonts;

import app.wallpaper4.BitmapUtils;

final class AppItemLayout extends TextView implements Checkable {

    private boolean mChecked;
    private BitmapDrawable mCheckedMark;
    private boolean unCheckd = false;

    public AppItemLayout(Context context) {
        super(context);
        Typeface typeface = UserFonts.getTypefaceFromPref(this.getContext());
        int style = UserFonts.getTypefaceStyleFromPref(this.getContext());
        if (null != typeface) {
            this.setTypeface(typeface, style);
        }
        this.setGravity(Gravity.CENTER_HORIZONTAL);
        setMaxLines(1);
        setEllipsize(TextUtils.TruncateAt.END);
        Resources res = context.getResources();
        // The decoded icon is copied as a mutable ARGB_8888 bitmap and scaled so its width becomes
        // 17dp. For example, a 48px-wide icon with 17dp at 34px gives a scale of about 0.71.
        Bitmap src = BitmapFactory.decodeResource(res,
                R.mipmap.ic_select_dark).copy(Bitmap.Config.ARGB_8888, true);
        float sacle = Utilities.pxFromDp(17,res.getDisplayMetrics())
                / (float) src.getWidth();
        Bitmap dst = BitmapUtils.scaleBitmap(src, sacle);
        mCheckedMark = new BitmapDrawable(getContext().getResources(), dst);
    }

    protected final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mChecked) {
            mCheckedMark.draw(canvas);
        }
    }

    public final boolean isChecked() {
        return mChecked;
    }

    protected final void onSizeChanged(int width, int height, int i3, int i4) {
        super.onSizeChanged(width, height, i3, i4);
        Rect intrinsicBounds = this.getCompoundDrawables()[1].getBounds();
        int offset = intrinsicBounds.width();
        // Places the mark's left edge 16dp left of the right edge of the horizontally centered top
        // icon. With a width of 200, an icon of 96 and 16dp as 32px, this gives 96 + 52 - 32 =
        // 116. The mark keeps its intrinsic size and sits at the top padding.
        int left = offset + ((this.getWidth()
                - intrinsicBounds.width()) / 2) - Utilities.pxFromDp(16f,
                this.getContext().getResources().getDisplayMetrics());
        int top = this.getPaddingTop();
        int right = left + mCheckedMark.getIntrinsicWidth();
        int bottom = top + mCheckedMark.getIntrinsicHeight();
        mCheckedMark.setBounds(left, top, right, bottom);
    }

    public final boolean performClick() {
        // Toggling before super.performClick means any click listener already sees the new checked
        // state.
        toggle();
        return super.performClick();
    }

    public final void setChecked(boolean z) {
        mChecked = z;
        invalidate();
    }

    public final void toggle() {
        if(unCheckd){
            unCheckd = false;
            mChecked = false;
        }else
            mChecked = !mChecked;
        invalidate();
    }
}
