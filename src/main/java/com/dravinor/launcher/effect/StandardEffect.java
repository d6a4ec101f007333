/*
 * Applies no transform: each page's scroll progress is read, but no view property changes.
 */
package com.dravinor.launcher.effect;

import android.view.View;

import com.dravinor.launcher.PagedView;

public final class StandardEffect implements IEffect {
	
	@Override
	public final void screenScrolled(PagedView p, int viewportWidth) {
		int childCount = p.getChildCount();
		
		for (int i=0; i<childCount; i++) {
			View v = p.getPageAt(i);
			if (v != null) {
				final float scrollProgress = p.getScrollProgress(v, viewportWidth, i);
				
			}
		}
	}

}
