/*
 * Moves a particle from y equal to unitScale down to y equal to -unitScale along a BezierCurve,
 * with the x ends and both control points re-randomized on each reset. initialize allocates the
 * four PointF objects and createInterpolators wraps the control points in the curve.
 * randomizeVelocity and resetY then write fresh coordinates into those same objects, and
 * updatePosition asks the curve for the point at the current progress. Because these methods
 * dereference the points, initialize must run before them. Expiry depends on leaving the screen
 * band, not on age.
 */
package app.effects;

import android.view.animation.Interpolator;
import android.graphics.PointF;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import app.effect.BezierCurve;
import app.effect.RangeInterpolator;

/**
 * A particle that moves along a randomized bezier curve
 */
public final class CurvedParticle extends Particle
{
    private BezierCurve bezier;
    private PointF startPoint, endPoint;
    private PointF control1, control2;

    protected CurvedParticle(int[] textures, int[] textureWidths, int[] textureHeights)
    {
        super(textures, textureWidths, textureHeights);
    }

    @Override
    protected void randomizeRotation()
    {
        startRotation = 0;
        endRotation = random.nextFloat() * 720;
    }

    @Override
    protected void randomizeScale()
    {
        startScale = endScale = 1f;
    }

    @Override
    protected void setDefaultDurations()
    {
        minLifetime = 8000;
        maxLifetime = 16000;
    }

    @Override
    protected void randomizeVelocity()
    {
        // startX lies between -aspectRatio and aspectRatio, and endX adds a second such draw, so
        // it can span -2 to 2 times aspectRatio. For example, with aspectRatio 1.5, a start of 0.9
        // plus a draw of 0.6 gives an endX of 1.5.
        startX = aspectRatio * (2f * random.nextFloat() - 1f);
        endX = startX + aspectRatio * (2f * random.nextFloat() - 1f);

        startPoint.x = startX;
        endPoint.x = endX;

        // Randomize the curve's control points
        control1.x = aspectRatio * (2f * random.nextFloat() - 1f);
        control1.y = unitScale * (2f * random.nextFloat() - 1f);
        control2.x = aspectRatio * (2f * random.nextFloat() - 1f);
        control2.y = unitScale * (2f * random.nextFloat() - 1f);

        // The control points are written into the same PointF objects that were passed when the
        // curve was built, and are then set on the curve again.
        bezier.setControlPoints(control1, control2);
    }

    @Override
    protected void resetY()
    {
        startY = unitScale;
        endY = -unitScale;

        startPoint.y = startY;
        endPoint.y = endY;
    }

    @Override
    protected void resetOffset()
    {
        // Equal start and end offsets make the lerp in updatePosition return a constant.
        startOffset = endOffset = randomFloat(0, scaleLimit);
    }

    @Override
    protected void resetAlpha()
    {
        baseAlpha = spinInterpolator.getInterpolation(progress);
    }

    @Override
    protected void updatePosition()
    {
        // Interpolate the position along the bezier curve using the progress
        PointF current = bezier.interpolate(progress, startPoint, endPoint);
        currentX = current.x;
        currentY = current.y;

        // The offset is left untouched if no offsetInterpolator has been assigned.
        if (offsetInterpolator != null)
        {
            float offsetPercentage = offsetInterpolator.getInterpolation(progress);
            currentOffset = lerp(startOffset, endOffset, offsetPercentage);
        }
    }

    @Override
    protected boolean isExpired()
    {
        // Expiry ignores age: the particle dies once y falls below -unitScale or x leaves the band
        // between -aspectRatio and aspectRatio.
        return currentY < -unitScale || Math.abs(currentX) > aspectRatio;
    }

    @Override
    protected void initialize()
    {
        super.initialize();

        startPoint = new PointF();
        endPoint = new PointF();

        // The control points start at opposite corners until randomizeVelocity replaces them.
        control1 = new PointF(-aspectRatio, unitScale);
        control2 = new PointF(aspectRatio, -unitScale);
    }

    @Override
    protected void createInterpolators()
    {
        Interpolator decelerate = new DecelerateInterpolator();
        xInterpolator = decelerate;
        yInterpolator = new LinearInterpolator();
        offsetInterpolator = xInterpolator;
        scaleInterpolator =
                rotationInterpolator =
                        yInterpolator;

        // The curve is built from control1 and control2, so initialize must already have created
        // them.
        bezier = new BezierCurve(control1, control2);
        spinInterpolator = new RangeInterpolator(0.083333336f, 1f);
    }
}
