/*
 * Moves a particle along a BezierCurve from a start point at y = unitScale to an end point below
 * -unitScale, with control points re-randomized on each reset. randomizeVelocity writes x values
 * into the shared PointF fields and hands the control points to curveEvaluator. resetY writes the
 * y values, and updatePosition then evaluates the curve from progress on each frame. Expiry
 * depends on position, not age. The PointF fields are created in initialize after
 * super.initialize() returns.
 */
package app.effects;

import android.graphics.PointF;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import app.effect.BezierCurve;
import app.effect.RangeInterpolator;

public final class CurveParticle extends Particle {
    private PointF startPoint;

    private PointF endPoint;

    private PointF controlPoint1;

    private PointF controlPoint2;

    private BezierCurve curveEvaluator;

    protected CurveParticle(int[] resourceIds, int[] widths, int[] heights) {
        super(resourceIds, widths, heights);
    }

    @Override
    protected final void randomizeRotation() {
        startRotation = 0;
        // Spin starts at 0 and ends anywhere in [0, 720) degrees.
        endRotation = random.nextFloat() * 720;
    }

    @Override
    protected final void randomizeScale() {
        startScale = 1;
        endScale = 1;
    }

    @Override
    protected final void randomizeVelocity() {
        startX = androidx.concurrent.futures.a_2.c(random, 2.0F, 1.0F) * aspectRatio;
        endX = androidx.concurrent.futures.a_2.c(random, 2.0F, 1.0F) * aspectRatio + startX;
        startPoint.x = startX;
        endPoint.x = endX;

        controlPoint1.x = androidx.concurrent.futures.a_2.c(random, 2.0F, 1.0F) * aspectRatio;
        controlPoint1.y = androidx.concurrent.futures.a_2.c(random, 2.0F, 1.0F) * unitScale;

        controlPoint2.x = androidx.concurrent.futures.a_2.c(random, 2.0F, 1.0F) * aspectRatio;
        controlPoint2.y = androidx.concurrent.futures.a_2.c(random, 2.0F, 1.0F) * unitScale;

        curveEvaluator.setControlPoints(controlPoint1, controlPoint2);
    }

    @Override
    protected final void resetY() {
        startY = unitScale;
        // endY mirrors startY and then subtracts a term that grows with getWidth() relative to
        // canvasHeight. This puts the end point past -unitScale, the lower limit that isExpired
        // tests.
        endY = -startY - getWidth() * 2 / canvasHeight * unitScale;

        startPoint.y = startY;
        endPoint.y = endY;
    }

    @Override
    protected final void resetOffset() {
        // The offset range is an eighth of scaleLimit, and the offset stays constant over the
        // life.
        startOffset = randomFloat(0, scaleLimit / 8);
        endOffset = startOffset;
    }

    @Override
    protected final void resetAlpha() {
        baseAlpha = spinInterpolator.getInterpolation(progress);
    }

    @Override
    protected final void updatePosition() {
        PointF point = curveEvaluator.interpolate(progress, startPoint, endPoint);
        currentX = point.x;
        currentY = point.y;

        if (offsetInterpolator != null) {
            float offsetProgress = offsetInterpolator.getInterpolation(progress);
            currentOffset = lerp(startOffset, endOffset, offsetProgress);
        }
    }

    @Override
    protected final void createInterpolators() {
        xInterpolator = new DecelerateInterpolator();
        yInterpolator = offsetInterpolator = scaleInterpolator = rotationInterpolator = new LinearInterpolator();


        curveEvaluator = new BezierCurve(controlPoint1, controlPoint2);

        spinInterpolator = new RangeInterpolator(1 / 12f, 1);
    }

    @Override
    protected final boolean isExpired() {
        // The particle ends as soon as it passes below -unitScale or beyond aspectRatio on either
        // side; age and lifetime are not consulted here.
        boolean below = currentY < -unitScale;
        boolean overRight = Math.abs(currentX) > aspectRatio;
        return below || overRight;
    }

    @Override
    protected final void initialize() {
        super.initialize();

        startPoint = new PointF();
        endPoint = new PointF();
        // The control points start at opposite corners and keep these values until
        // randomizeVelocity overwrites them.
        controlPoint1 = new PointF(-aspectRatio, unitScale);
        controlPoint2 = new PointF(aspectRatio, -unitScale);
    }

    @Override
    protected final void setDefaultDurations() {
        minLifetime = 6000;
        maxLifetime = 12000;
    }
}
