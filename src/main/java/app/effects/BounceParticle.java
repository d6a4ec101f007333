/*
 * Moves a particle from one side of the screen to the other. Its x comes from a BezierCurve
 * between two anchors, and its y moves linearly from a fixed start to a point set by unitScale.
 * The overridden Particle hooks fill in the start and end values, and updatePosition reads them on
 * each frame. Scale, offset and rotation stay constant over a life, and alpha follows
 * spinInterpolator.
 */
package app.effects;

import android.graphics.PointF;
import android.view.animation.LinearInterpolator;
import app.effect.BezierCurve;
import app.effect.RangeInterpolator;

public final class BounceParticle extends Particle {
	
	protected BounceParticle(int[] resourceIds, int[] widths, int[] heights) {
		super(resourceIds, widths, heights);
	}
	
	@Override
	protected final void updateScale() {
		super.updateScale();
	}
	
	@Override
	protected final void randomizeRotation() {
	}
	
	@Override
	protected final void randomizeScale() {
		// endScale copies startScale, so the scale picked here holds for the whole life.
		startScale = androidx.appcompat.view.a_2.f(random, 0.8f, 0.2f);
		endScale = startScale;
	}
	
	@Override
	protected final void randomizeVelocity() {
		// A coin flip picks the side. startX lands between two thirds and all of aspectRatio on
		// one side, and endX between half and all of it on the other. For example, aspectRatio 0.6
		// and a nextFloat of 0.3 give startX -0.54.
		if (random.nextBoolean()) {
			startX = -aspectRatio * (1 - random.nextFloat() / 3f);
			endX = (1 - random.nextFloat() / 2f) * aspectRatio;
		} else {
			startX = (1 - random.nextFloat() / 3f) * aspectRatio;
			endX = -aspectRatio * (1 - random.nextFloat() / 2f);
		}
		
		anchorA.x = startX;
		anchorB.x = endX;
	}
	@Override
	protected final void resetY() {
		// startY is fixed at -0.9 and does not scale with unitScale like endY does.
		startY = -0.9f;
		endY = unitScale * 1.1f;
		
		anchorA.y = startY;
		anchorB.y = endY;
	}
	
	@Override
	protected final void resetOffset() {
		startOffset = randomFloat(0, scaleLimit);
		endOffset = startOffset;
	}
	
	
	@Override
	protected final void resetAlpha() {
		baseAlpha = spinInterpolator.getInterpolation(progress);
	}
	
	@Override
	protected final void updateRotation() {
		currentRotation = 0;
	}
	
	@Override
	protected final void updatePosition() {
		// x comes from the curve through anchorA and anchorB, while y is a plain lerp. The offset
		// lerp stays constant because resetOffset sets both ends equal.
		PointF point = curveEvaluator.interpolate(progress, anchorA, anchorB);
		currentX = point.x;
		float yProgress = yInterpolator.getInterpolation(progress);
		currentY = lerp(startY, endY, yProgress);
		
		if (offsetInterpolator != null) {
			float offsetProgress = offsetInterpolator.getInterpolation(progress);
			currentOffset = lerp(startOffset, endOffset, offsetProgress);
		}
	}
	
	@Override
	protected final void createInterpolators() {
		curveEvaluator = new BezierCurve(anchorStart, anchorEnd);
		xInterpolator = yInterpolator = offsetInterpolator = scaleInterpolator = rotationInterpolator = new LinearInterpolator();
		
		spinInterpolator = new RangeInterpolator(1 / 8f, 1);
	}
	
	@Override
	protected final boolean isExpired() {
		// Expiry depends on age only; position never ends this particle.
		return age > lifetime;
	}
	
	@Override
	protected final void setDefaultDurations() {
		minLifetime = 3000;
		maxLifetime = 5000;
	}
	
	
	@Override
	protected final void initialize() {
		// The anchors are created before super.initialize() runs, so they already exist for any
		// hook that call reaches.
		anchorStart = new PointF(0, unitScale);
		anchorEnd = new PointF(aspectRatio, 0);
		
		anchorA = new PointF();
		anchorB = new PointF();
		
		super.initialize();
	}
	
	PointF anchorA;
	
	PointF anchorStart;
	
	PointF anchorEnd;
	
	PointF anchorB;
	
	BezierCurve curveEvaluator;
}
