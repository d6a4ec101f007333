/*
 * Tilts each page around a vertical axis by 12.5 degrees per unit of scroll progress, inward or
 * outward by the constructor flag, with the pivot sliding across the page.
 */
package com.dravinor.launcher.effect;

import android.view.View;

import com.dravinor.launcher.PagedView;

public final class CylinderEffect implements IEffect {
    private boolean mCylinderIn;

    public CylinderEffect(boolean cylinderIn) {
        mCylinderIn = cylinderIn;
    }

    @Override
    public final void screenScrolled(PagedView p, int viewportWidth) {
        final int childCount = p.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View v = p.getPageAt(i);
            if (v != null) {
                final float scrollProgress = p.getScrollProgress(v, viewportWidth, i);

                final float rotation = (mCylinderIn ? 12.5f : -12.5f) * scrollProgress;
                // The pivot follows the progress: at -1 it is on the left edge, at 0 the centre,
                // and at 1 the right edge.
                final float translateX = (scrollProgress + 1) * v.getMeasuredWidth() * 0.5f;
                final float pivotY = v.getMeasuredHeight() * 0.5f;
                v.setPivotX(translateX);
                v.setPivotY(pivotY);

                v.setRotationY(rotation);
            }
        }
    }
}
