/*
 * Scales or swings pages as they scroll, chosen by the constructor mode and zoom-in flag. Mode 0
 * grows or shrinks each page linearly with the absolute progress, and when zooming out it also
 * shifts the page against the progress. Any other mode rotates each page in its plane by 12.5
 * degrees per unit of progress and translates it by progress times its width. That rotation uses a
 * pivot far above or below the page.
 */
package com.dravinor.launcher.effect;

import android.view.View;

import com.dravinor.launcher.PagedView;
import com.dravinor.launcher.Workspace;

public final class ZoomEffect implements IEffect {
	private boolean mZoomIn;
	public final int mode;

	public ZoomEffect(boolean in, int type) {
		this.mode = type;
		mZoomIn = in;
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
		                float scrollProgress = p.getScrollProgress(v, viewportWidth, i);

		                final float rotation = (mZoomIn ? 12.5f : -12.5f) * scrollProgress;

		                // Proportionally map the scroll distance to x translation distance and adjust
		                // for rotation
		                final float translateX = scrollProgress * v.getMeasuredWidth();
		                // Distance at which half the page width spans half of 12.5 degrees: a 1000
		                // px page gives 500 / tan(6.25°), about 4565 px.
		                final float distFromScreenOut = 0.5f * v.getMeasuredWidth()
		                        / (float) Math.tan(Math.toRadians(12.5f / 2.0f));
		                final float distFromScreenIn = 0.5f * v.getMeasuredWidth()
		                        / (float) Math.tan(Math.toRadians(12.5f / 2.0f));
		                final float pivotX = 0.5f * v.getMeasuredWidth();
		                // Zooming in pivots above the top edge and zooming out below the bottom
		                // edge, so pages swing along an arc.
		                final float pivotY = mZoomIn ? -distFromScreenIn : v.getMeasuredHeight()
		                        + distFromScreenOut;

		                v.setPivotX(pivotX);
		                v.setPivotY(pivotY);
		                v.setRotation(rotation);
		                v.setTranslationX(translateX);
		            }
		        }
				return;
			}
			case 0: {
				int childCount = p.getChildCount();
				for (int i=0; i<childCount; i++) {
					View v = p.getPageAt(i);
					if (v != null) {
						float scrollProgress = p.getScrollProgress(v, viewportWidth, i);
						
						// Progress 0.5 gives 0.9 when zooming in and 1.05 when zooming out.
						float scale = Math.abs(scrollProgress) * (mZoomIn ? -0.2f : 0.10f) + 1.0f;
						if (!mZoomIn) {
							// A 1000 px page at progress 0.5 shifts -50 px, a tenth of its width
							// per unit against the progress.
							v.setTranslationX(-scrollProgress * 0.1f * v.getMeasuredWidth());
						}
						
						v.setScaleX(scale);
						v.setScaleY(scale);
						
					}
				}
				return;
			}
		}
	}

}
