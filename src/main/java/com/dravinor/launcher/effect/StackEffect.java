/*
 * Makes pages sink into a stack as they scroll. With negative progress a page slides by its width
 * times the progress, shrinks toward 74% and fades. With positive progress a page stays in place
 * at full size and fades on a slower curve. In a non-looping pager the first page with negative
 * progress and the last page with positive progress are tilted about an off-centre pivot instead,
 * and kept opaque.
 */
package com.dravinor.launcher.effect;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.dravinor.launcher.PagedView;

public final class StackEffect implements IEffect {
    private ZInterpolator mZInterpolator;
	/**
	 * As the AccelerateInterpolator factor, 0.9 makes alpha (1 - |progress|) raised to the power
	 * 1.8.
	 */
	private float mAlphaInnerBorder = 0.90f;
	private AccelerateInterpolator mAlphaInterpolator;
	private DecelerateInterpolator mLeftScreenAlphaInterpolator;
	
    public StackEffect() {
		mZInterpolator = new ZInterpolator(0.5f);
		mAlphaInterpolator = new  AccelerateInterpolator(mAlphaInnerBorder);
		// A factor of 4 gives 1 - (1 - x)^8, which stays near 1 until x is small.
		mLeftScreenAlphaInterpolator = new DecelerateInterpolator(4);
	}

	@Override
	public final void screenScrolled(PagedView p, int viewportWidth) {
		final int childCount = p.getChildCount();
		final float rotationAmount=-22.f;
		
		for (int i=0; i < childCount; i++) {
			final View v = p.getPageAt(i);
			if (v != null) {
				final float scrollProgress = p.getScrollProgress(v, viewportWidth, i);				
				
                float left = Math.max(0.0f, scrollProgress);
                float right = Math.min(0.0f, scrollProgress);

                // right is never positive, so only pages with negative progress slide; positive
                // progress gives no translation.
                float effectedTX = v.getMeasuredWidth() * right;

                float screenIntoView = 0.74f;
                float minScrollFraction = mZInterpolator.getInterpolation(Math.abs(right));

				float effectedScale = 1f;
                // Blends linearly from full size to screenIntoView: an interpolated fraction of
                // 0.5 gives 0.5 + 0.37 = 0.87.
                float stackedScale = (1.0f - minScrollFraction) + screenIntoView * minScrollFraction;
                float effectedAlpha;

                // Progress -0.5 gives an alpha of about 0.29, while progress 0.5 gives about
                // 0.996, so the positive side stays nearly opaque until late.
                if (scrollProgress < 0) {
                    effectedAlpha = mAlphaInterpolator.getInterpolation(1 - Math.abs(scrollProgress));
                } else {
                    effectedAlpha = mLeftScreenAlphaInterpolator.getInterpolation(1 - scrollProgress);
                }

                final float cameraDistance = 6500f;
                v.setCameraDistance(p.getDensity() * cameraDistance);
                final int w = v.getMeasuredWidth();
                final int h = v.getMeasuredHeight();
                
                final boolean isLooper = p.isLooper();
                
                // Only a non-looping pager treats the end pages differently; a looping one stacks
                // every page.
                if (isLooper == false) {
                	boolean left1 = scrollProgress < 0.0f;
                	boolean right1 = scrollProgress > 0.0f;
                	
                	if (i == 0 && left1)
                	{
                		// first page: tilt it instead of sliding it away
                		v.setPivotX(w*0.65f);
                		// The tilted end page keeps scale 1, because effectedScale is only
                		// replaced in the other branches.
                		effectedTX = 0.0f;
                		// rotate the panel
                		v.setRotationY(scrollProgress * rotationAmount);
                		// Show the panel
                		effectedAlpha = 1.0f;
                		
                	}
                	else if (i == (p.getChildCount()-1) && right1)
                	{
                		// last page: tilt it instead of sliding it away
                		v.setPivotX(w*0.35000002f);
                		effectedTX = 0.0f;
                		// rotate the panel
                		v.setRotationY(scrollProgress * rotationAmount);
                		// Show the panel
                		effectedAlpha = 1.0f;
                		
                	}
                	else
                	{
                		// Resetting the pivot and rotation undoes any tilt a page received while
                		// it was an end page.
                		v.setPivotY(h/2f);
    	            	v.setPivotX(w/2f);
    	            	v.setRotationY(0f);
    	            	effectedScale = stackedScale;
                	}
            	} else
            	{
            		effectedScale = stackedScale;
            	}
				v.setTranslationX(effectedTX);
				v.setScaleX(effectedScale);
				v.setScaleY(effectedScale);
				v.setAlpha(effectedAlpha);
				
				// A fully transparent page loses its translation; any other page is made VISIBLE.
				if (effectedAlpha == 0) {
					v.setTranslationX(0);
				} else if (v.getVisibility() != View.VISIBLE) {
					v.setVisibility(View.VISIBLE);
				}

			}
		}
	}

}
