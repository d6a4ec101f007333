/*
 * Rotates pages that overlap the viewport about Y in proportion to their distance from the scroll
 * position, and sets each CellLayout background alpha from that angle. When the scroll lands
 * exactly on a page boundary, every rotation is reset. The backgrounds of the current page and its
 * neighbours then animate and the rest are cleared, except near either end of the pager. The
 * second argument is treated as a scroll value, and a call with the same value as the last one
 * does nothing.
 */
package com.dravinor.launcher.effect;

import android.view.View;

import com.dravinor.launcher.CellLayout;
import com.dravinor.launcher.PagedView;

public final class TouchWizEffect implements IEffect {
    /**
     * Last second argument processed; it starts at 0, so a first call passing 0 returns at once.
     */
    private int mScreenScoll;
    /**
     * This is static, so it is shared by all instances and rewritten from the viewport width on
     * each processed call.
     */
    private static float allDegree = 480f;

    @Override
    public final void screenScrolled(PagedView p, int screenScroll) {
        final int viewportWidth = p.getViewportWidth();
        // Returning here also keeps the modulo below from dividing by zero.
        if (viewportWidth == 0) return;

        if (mScreenScoll == screenScroll) return;
        mScreenScoll = screenScroll;

        allDegree = (float) (viewportWidth * 8 / 9.0);
        int scroll_X = p.getScrollX();

        for (int i = 0; i < p.getChildCount(); i++) {
            int start = i * viewportWidth;
            if (start <= scroll_X + viewportWidth && start + viewportWidth >= scroll_X) {
                View viewGroup = p.getChildAt(i);
                // With width 900, allDegree is 800, and a page starting 400 px left of scroll_X
                // gets degree -5, which means a rotation of 5.
                float degree = -((scroll_X - start) / allDegree) * 10;

                if (degree > 90 || degree < -90) continue;
                viewGroup.setRotationY(-degree);
                // update the page background alpha
                try {
                    // Degree -5 gives mAlpha 0.5 and alpha about 0.71; angles past 10 wrap by
                    // subtracting 1, and the floor is 0.3.
                    float mAlpha = Math.abs(degree) / 10.0f;
                    if (mAlpha > 1.0f)
                        mAlpha = (float) (mAlpha - 1.0);
                    float alpha = Math.max((float) Math.sqrt(mAlpha), 0.3F);
                    ((CellLayout) viewGroup).setBackgroundAlpha(alpha);
                } catch (Exception ee) {
                }
            }
        }

        if (scroll_X % viewportWidth == 0) {
            boolean bAllowAnimate = true;

            // Backgrounds do not animate near the start, when the last scroll is within half a
            // viewport of 0 and page 0 or 1 is current. The same applies to the mirror case at the
            // far end.
            if (mScreenScoll - viewportWidth / 2.0 <= 0 && (p.getCurrentPage() == 0 || p.getCurrentPage() == 1)) {
                bAllowAnimate = false;
            } else if (mScreenScoll - (p.getChildCount() * viewportWidth - viewportWidth / 2.0) >= 0 && (p.getCurrentPage() == p.getChildCount() - 1 || p.getCurrentPage() == p.getChildCount() - 2)) {
                bAllowAnimate = false;
            }

            for (int i = 0; i < p.getChildCount(); i++) {
                View viewGroup = p.getChildAt(i);
                viewGroup.setRotationY(0);

                // update the page background alpha
                try {
                    // A page that is not a CellLayout fails the cast, and the catch skips it.
                    if (bAllowAnimate && (i == p.getCurrentPage() || i == p.getCurrentPage() - 1 || i == p.getCurrentPage() + 1)) {
                        ((CellLayout) viewGroup).setBackgroundAlphaWithAnim();
                    } else {
                        ((CellLayout) viewGroup).setBackgroundAlpha(0);
                    }
                } catch (Exception ee) {
                }
            }
        }
    }

}
