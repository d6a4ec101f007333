/*
 * Rotates each page about a vertical axis at one of its edges, so neighbouring pages meet like
 * faces of a box, turned inward or outward by the constructor flag. The angle grows with the
 * square of the scroll progress and is clamped at the limit, and a page turned to that limit is
 * hidden.
 */
package com.dravinor.launcher.effect;

import android.os.Build;
import android.view.View;

import com.dravinor.launcher.PagedView;

public final class CubeEffect implements IEffect {
    private boolean mCubeIn;
    private float maxRotation = 90f;

    public CubeEffect(boolean cubeIn) {
        mCubeIn = cubeIn;
        if (Build.VERSION.SDK_INT > 28) maxRotation = 89f;
    }

    @Override
    public final void screenScrolled(PagedView p, int viewportWidth) {
        final int childCount = p.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View v = p.getPageAt(i);
            if (v != null) {
                final float scrollProgress = p.getScrollProgress(v, viewportWidth, i);

                // Multiplying by the signed progress keeps its sign: progress -0.5 gives 0.55 *
                // -0.5 = -0.275. Any progress beyond about ±0.953 reaches the ±1 clamp.
                final float absScrollProgress = Math.abs(scrollProgress * 1.1f);
                float boundedSZ = absScrollProgress * scrollProgress;
                if (boundedSZ < -1f) boundedSZ = -1f;
                if (boundedSZ > 1f) boundedSZ = 1f;

                float rotation = (mCubeIn ? maxRotation : -maxRotation) * boundedSZ;

                if (mCubeIn) v.setCameraDistance(p.getDensity() * EffectManager.getInstance().getCameraDistance() * 3f);

                float offsetPlusPivot = -20f;
                // The pivot sits 20 px outside the edge the page turns about, which is the left
                // edge for negative progress and the right edge otherwise.
                v.setPivotX(scrollProgress < 0 ? offsetPlusPivot : v.getMeasuredWidth() - offsetPlusPivot);
                v.setPivotY(v.getMeasuredHeight() * 0.5f);

                // Once the clamp is hit the rotation equals the limit, so the page is made fully
                // transparent.
                if (Math.abs(rotation) >= maxRotation) {
                	v.setAlpha(0f);
                } else {
                	v.setAlpha(1f);
				}
                v.setRotationY(rotation);
            }
        }
    }
}
