/*
 * Animates page scrolling in one of two styles chosen by the constructor mode. Mode 0 flips each
 * page around its vertical centre line, 180 degrees per unit of progress. It shows only pages
 * within half a unit of rest and translates those by progress times width. Any other mode tilts
 * pages 12.5 degrees per unit of progress and translates them by the offset EffectManager measures
 * for that angle.
 */
package com.dravinor.launcher.effect;

import android.view.View;

import com.dravinor.launcher.PagedView;
import com.dravinor.launcher.Workspace;

public final class FlipEffect implements IEffect {
    public final int mode;

    public FlipEffect(int type) {
        this.mode = type;
    }

    @Override
    public final void screenScrolled(PagedView p, int viewportWidth) {
        switch (mode) {
            default: {
                EffectManager effectManager = EffectManager.getInstance();
                boolean isWorkspace = (p instanceof Workspace);
                effectManager.getClass();
                final int childCount = p.getChildCount();

                for (int i = 0; i < childCount; i++) {
                    final View v = p.getPageAt(i);
                    if (v != null) {
                        final float scrollProgress = p.getScrollProgress(v, viewportWidth, i);

                        // Progress 0.4 tilts the page 5 degrees, and the matching sideways offset
                        // from getOffsetXForRotation is applied as translation.
                        float angle = scrollProgress * 12.5f;
                        float offsetX = EffectManager.getInstance().getOffsetXForRotation(angle, v.getWidth(), v.getHeight());
                        v.setTranslationX(offsetX);
                        v.setRotationY(angle);
                    }
                }
                return;
            }
            case 0: {
                EffectManager effectManager = EffectManager.getInstance();
                boolean isWorkspace = (p instanceof Workspace);
                effectManager.getClass(); 
                final int childCount = p.getChildCount();

                for (int i = 0; i < childCount; i++) {
                    final View v = p.getPageAt(i);
                    if (v != null) {
                        final float scrollProgress = p.getScrollProgress(v, viewportWidth, i);

                        v.setCameraDistance(p.getDensity() * EffectManager.getInstance().getCameraDistance());
                        v.setPivotX(v.getMeasuredWidth() * 0.5f);
                        v.setPivotY(v.getMeasuredHeight() * 0.5f);
                        // Progress 0.5 gives -90 degrees, edge-on to the viewer; pages past that
                        // point are the ones hidden below.
                        v.setRotationY(-180.0f * scrollProgress);
                        
                        if (!(scrollProgress >= -0.5f && scrollProgress <= 0.5f)) {
                            v.setAlpha(0.0f);
                            // Hidden pages also lose their translation, so they stay at their
                            // layout position.
                            v.setTranslationX(0f);
                        } else {
                            v.setAlpha(1.0f);
                            v.setTranslationX(scrollProgress * v.getMeasuredWidth());
                            // Pages in range are set back to VISIBLE if something had changed
                            // their visibility.
                            if (v.getVisibility() != View.VISIBLE) v.setVisibility(View.VISIBLE);
                        }
                    }
                }
                return;
            }
        }
    }
}
