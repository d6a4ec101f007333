/*
 * Scales each workspace page by how far it sits from the scroll position, so a page shrinks as it
 * slides away and grows back as it comes to the centre.
 */
package com.dravinor.launcher.effect;

import android.view.View;

import com.dravinor.launcher.PagedView;

public class InAndOutEffect implements IEffect {
    @Override
    public void screenScrolled(PagedView pagedView, int TRANSFORM_ID) {
        int mPageMargin = pagedView.getViewportWidth(); // Scroll x of each page
        int centerX = pagedView.getScrollX(); // Scroll x of current

        for (int i = 0; i < pagedView.getChildCount(); i++) {
            // Only pages overlapping the visible window are touched: with width 1080 and scroll
            // 1500, pages 1 and 2 pass; over-scrolling before the start also updates the last
            // page, and past the end the first.
            if ((mPageMargin * i <= centerX + mPageMargin &&
                    mPageMargin * i + mPageMargin >= centerX) ||
                    (centerX < 0 && i == pagedView.getChildCount() - 1) ||
                    (centerX > mPageMargin * (pagedView.getChildCount() - 1) && i == 0)) {
                View page = pagedView.getPageAt(i);
                float scrollProgress = pagedView.getScrollProgress(page, TRANSFORM_ID, i);

                // The outer abs keeps the scale positive once progress passes 1: progress 1.5
                // gives s = -0.5, drawn at 0.5.
                float s = 1f - Math.abs(scrollProgress);
                page.setScaleX(Math.abs(s));
                page.setScaleY(Math.abs(s));
            }
        }
    }
}
