/*
 * A page of the horizontal all-apps pager, built on the launcher's cell layout. It reports its
 * page child count as its direct child count. Clearing a page removes every child view and sets
 * the layer type to none. The remaining overrides are final and only call the superclass.
 */
package com.dravinor.launcher.allapps.horizontal;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.dravinor.launcher.CellLayout;
import com.dravinor.launcher.PagedView;

public final class AppsCustomizeCellLayout extends CellLayout implements PagedView.Page {

    public AppsCustomizeCellLayout(Context context) {
        super(context, null);
        // The container type is set to this fixed value in every instance.
        mContainerType = 3;
    }

    @Override
    public final int getPageChildCount() {
        return getChildCount();
    }

    @Override
    public final void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    @Override
    public final void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
    }

    @Override
    public final void setBackgroundTintList(ColorStateList tint) {
        super.setBackgroundTintList(tint);
    }

    @Override
    public final void setBackgroundTintMode(PorterDuff.Mode tintMode) {
        super.setBackgroundTintMode(tintMode);
    }

    @Override
    public final void setAlpha(float alpha) {
        super.setAlpha(alpha);
    }

    @Override
    public final void setBackground(Drawable background) {
        super.setBackground(background);
    }

    @Override
    public final void setBackgroundAlpha(float alpha) {
        super.setBackgroundAlpha(alpha);
    }

    @Override
    public final void removeAllViewsOnPage() {
        removeAllViews();
        // Runs after the children are removed, so the emptied page is left with no offscreen
        // layer.
        setLayerType(View.LAYER_TYPE_NONE, null);
    }

    @Override
    @Deprecated
    public final void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
    }
}
