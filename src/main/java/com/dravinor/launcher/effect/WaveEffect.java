/*
 * Shrinks pages near the viewport in both axes by one minus their absolute scroll progress, so a
 * page half scrolled away is drawn at half size. A page is processed when its slot overlaps the
 * viewport. When the scroll runs past either end, the page at the opposite end is processed as
 * well. Mode 0 keeps the current page at full size; any other mode scales it too.
 */
package com.dravinor.launcher.effect;

import android.view.View;

import com.dravinor.launcher.PagedView;

public final class WaveEffect implements IEffect {
    public final int mode;

    public WaveEffect(int type) {
        this.mode = type;
    }

    @Override
    public final void screenScrolled(PagedView p, int viewportWidth) {
        switch (mode) {
            case 0: {
                // Holds the viewport width, used as each page's slot width so that page i starts
                // at i times it.
                int screenCount = p.getViewportWidth();
                int scroll_X = p.getScrollX();
                int center = p.getCurrentPage();

                for (int i = 0; i < p.getChildCount(); i++) {
                    int start = i * screenCount;
                    // page is visible in the viewport
                    if ((start <= scroll_X + screenCount && start + screenCount >= scroll_X) ||
                            (scroll_X < 0 && i == p.getChildCount() - 1) ||
                            (scroll_X > (p.getChildCount() - 1) * screenCount && i == 0)) {
                        View view = p.getPageAt(i);
                        float scaleX, scaleY;
                        if (i != center) {
                            scaleX = 1 - Math.abs(p.getScrollProgress(view, viewportWidth, i));
                            scaleY = scaleX;
                        } else {
                            scaleX = 1.0f;
                            scaleY = 1.0f;
                        }

                        // abs keeps the scale positive past one unit of progress: progress 1.5
                        // gives 0.5 rather than -0.5.
                        view.setScaleX(Math.abs(scaleX));
                        view.setScaleY(Math.abs(scaleY));
                    }
                }
                return;
            }
            default: {
                final int viewWidth = p.getViewportWidth();
                final int scrollX = p.getScrollX();

                for (int i = 0; i < p.getChildCount(); i++) {
                    final int startPage = i * viewWidth;
                    // page is visible in the viewport
                    if ((startPage <= scrollX + viewWidth && startPage + viewWidth >= scrollX) ||
                            (scrollX < 0 && i == p.getChildCount() - 1) ||
                            (scrollX > (p.getChildCount() - 1) * viewWidth && i == 0)) {
                        View v = p.getPageAt(i);
                        // Unlike mode 0, the current page is scaled here too.
                        float scale = 1.0f - Math.abs(p.getScrollProgress(v, viewportWidth, i));
                        v.setScaleX(Math.abs(scale));
                        v.setScaleY(Math.abs(scale));
                    }
                }
                return;
            }
        }
    }

}
