/*
 * Squeezes each page horizontally while it scrolls, scaling its width by one minus the absolute
 * scroll progress around a vertically centred pivot.
 */
package com.dravinor.launcher.effect;

import android.view.View;

import com.dravinor.launcher.PagedView;

public final class AccordianEffect implements IEffect {
	
	@Override
	public final void screenScrolled(PagedView p, int viewportWidth) {
		final int childCount = p.getChildCount();
		
		for (int i=0; i<childCount; i++) {
			final View v = p.getPageAt(i);
			if (v != null) {
				final float scrollProgress = p.getScrollProgress(v, viewportWidth, i);
				
				v.setScaleX(1f-Math.abs(scrollProgress));
				// Negative progress pins the left edge, otherwise the right; progress -0.3 leaves
				// 70% of the width.
				v.setPivotX(scrollProgress < 0 ? 0 : v.getMeasuredWidth());
				v.setPivotY(v.getMeasuredHeight()/2f);
			}
		}
	}

}
