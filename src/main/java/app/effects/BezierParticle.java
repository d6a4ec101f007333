/*
 * Moves a particle along a BezierCurve from a start point to an end point, bent by two randomized
 * control points. initialize creates the four PointF objects, and initX and initY then write into
 * them in place, so initialize has to run before either of them. updatePosition asks the curve for
 * the point at the current progress. Alpha follows a RangeInterpolator, scale stays at 1, and
 * rotation runs from 0 to a random end.
 */
package app.effects;

import android.animation.TimeInterpolator;
import android.graphics.PointF;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import app.effect.BezierCurve;
import app.effect.RangeInterpolator;

import java.util.Random;

public final class BezierParticle extends Particle {
    /**
     * Built in createInterpolators and given new control points through setControlPoints in initX,
     * so it follows the latest randomized values.
     */
    private BezierCurve curve;
    private PointF endPoint;
    private PointF controlPoint1;
    private PointF controlPoint2;
    private PointF startPoint;


    protected BezierParticle(int[] iArr, int[] iArr2, int[] iArr3) {
        super(iArr, iArr2, iArr3);
    }

    @Override
    protected final void createInterpolators() {
        this.xInterpolator = new DecelerateInterpolator();
        LinearInterpolator interpolator = new LinearInterpolator();
        this.yInterpolator = interpolator;
        this.offsetInterpolator = interpolator;
        this.scaleInterpolator = interpolator;
        this.rotationInterpolator = interpolator;
        // Takes the control points held at this moment; initX later passes it the re-randomized
        // ones.
        this.curve = new BezierCurve(this.controlPoint1, this.controlPoint2);
        this.alphaInterpolator = new RangeInterpolator(0.083333336f, 1.0f);
    }

    @Override
    protected final void setDefaultDurations() {
        this.startDelay = 6000;
        this.endDelay = 12000;
    }

    @Override
    protected final boolean isExpired() {
        // Expired once y drops below -unitScale or x leaves ±aspectRatio; e.g. with aspectRatio
        // 0.5, x = -0.6 ends the particle whatever its progress.
        if (this.y < (-this.unitScale) || Math.abs(this.x) > this.aspectRatio) {
            return true;
        }
        return false;
    }

    @Override
    protected final void updateAlpha() {
        this.alpha = this.alphaInterpolator.getInterpolation(this.progress);
    }

    @Override
    protected final void updatePosition() {
        // The curve returns the point for the current progress between startPoint and endPoint,
        // which initX and initY filled.
        PointF interpolate = this.curve.interpolate(this.progress, this.startPoint, this.endPoint);
        this.x = interpolate.x;
        this.y = interpolate.y;
        TimeInterpolator interpolator = this.offsetInterpolator;
        if (interpolator != null) {
            float interpolation = interpolator.getInterpolation(this.progress);
            // initOffset gives startOffset and endOffset the same value, so both ends passed to
            // lerp match.
            this.offset = Particle.lerp(this.startOffset, this.endOffset, interpolation);
        }
    }

    @Override
    protected final void initX() {
        Random random = Particle.random;
        this.startX = androidx.concurrent.futures.a_2.c(random, 2.0f, 1.0f) * this.aspectRatio;
        // endX adds a second random span to startX, so the end is placed relative to the start
        // rather than to the centre.
        this.endX = (androidx.concurrent.futures.a_2.c(random, 2.0f, 1.0f) * this.aspectRatio) + this.startX;
        this.startPoint.x = this.startX;
        this.endPoint.x = this.endX;
        this.controlPoint1.x = androidx.concurrent.futures.a_2.c(random, 2.0f, 1.0f) * this.aspectRatio;
        this.controlPoint1.y = androidx.concurrent.futures.a_2.c(random, 2.0f, 1.0f) * this.unitScale;
        this.controlPoint2.x = androidx.concurrent.futures.a_2.c(random, 2.0f, 1.0f) * this.aspectRatio;
        this.controlPoint2.y = androidx.concurrent.futures.a_2.c(random, 2.0f, 1.0f) * this.unitScale;
        // Coordinates are written into the existing PointF objects, so the curve is handed them
        // again to pick up the new values.
        this.curve.setControlPoints(this.controlPoint1, this.controlPoint2);
    }

    @Override
    protected final void initRotation() {
        this.startRotation = 0.0f;
        // nextFloat is in [0, 1), so the end rotation falls in [0, 720) degrees.
        this.endRotation = Particle.random.nextFloat() * 720.0f;
    }

    @Override
    protected final void initialize() {
        super.initialize();
        this.startPoint = new PointF();
        this.endPoint = new PointF();
        // Default control points at opposite corners; initX overwrites both coordinates of each.
        this.controlPoint1 = new PointF(-this.aspectRatio, this.unitScale);
        this.controlPoint2 = new PointF(this.aspectRatio, -this.unitScale);
    }

    @Override
    protected final void initScale() {
        this.endScale = 1.0f;
        this.startScale = 1.0f;
    }

    @Override
    protected final void initY() {
        this.startY = this.unitScale;
        // endY lies below -unitScale by getWidth over viewHeight, doubled; e.g. unitScale 1, width
        // 100 and viewHeight 1000 give -1 - 0.2 = -1.2, so the end point already meets isExpired's
        // lower bound.
        this.endY = (-this.startY) - ((((float) getWidth()) * 2.0f) / ((float) this.viewHeight)) * this.unitScale;
        this.startPoint.y = this.startY;
        this.endPoint.y = this.endY;
    }

    @Override
    protected final void initOffset() {
        this.startOffset = this.endOffset = Particle.randomBetween(0.0f, this.maxOffset);
    }
}
