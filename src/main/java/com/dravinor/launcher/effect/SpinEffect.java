/*
 * Rotates each page in its own plane by 180 degrees per unit of scroll progress.
 */
package com.dravinor.launcher.effect;

import android.view.View;

import com.dravinor.launcher.PagedView;

public final class SpinEffect implements IEffect {
	
	@Override
	public final void screenScrolled(PagedView p, int viewportWidth) {
		final int childCount = p.getChildCount();
		
		for (int i=0; i<childCount; i++) {
			final View v = p.getPageAt(i);
			if (v != null) {
				final float scrollProgress = p.getScrollProgress(v, viewportWidth, i);
				
				v.setRotation(scrollProgress * 180f);
				// A pager taller than wide also shifts the page against the progress: a 400 px
				// difference at progress 0.5 gives -100 px.
				if (p.getMeasuredHeight() > p.getMeasuredWidth()) {
					v.setTranslationX(-scrollProgress * (p.getMeasuredHeight() - p.getMeasuredWidth()) / 2f);
				}
			}
		}
	}

}
