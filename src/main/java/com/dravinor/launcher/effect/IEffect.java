/*
 * Lets a PagedView apply a per-page scroll animation.
 */
package com.dravinor.launcher.effect;

import com.dravinor.launcher.PagedView;

public interface IEffect {
	void screenScrolled(PagedView p, int viewportWidth);
}
