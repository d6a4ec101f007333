/*
 * Applies no transform, so pages scroll with their view properties left as they are.
 */
package com.dravinor.launcher.effect;

import com.dravinor.launcher.PagedView;

public final class NoneEffect implements IEffect {
	
	@Override
	public final void screenScrolled(PagedView p, int viewportWidth) {}

}
