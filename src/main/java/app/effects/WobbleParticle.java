/*
 * Flies a spinning sprite in a straight line at a fixed 40-degree slope, right and down. It starts
 * either on the left edge or on the top edge. The travel length is twice the view diagonal, worked
 * out in initialize. initialize must run before resetMotion, or the end point equals the start.
 * The particle ends at its lifetime or once it goes 10% past the right or bottom bound.
 */
package app.effects;

import android.view.animation.LinearInterpolator;

import app.effect.RangeInterpolator;

public final class WobbleParticle extends Particle
{
    private boolean flipped;
    private float diagonal;

    @Override
    protected boolean isExpired()
    {
        // Checks the right and bottom sides, the only ones this motion can leave by.
        return age >= lifetime || currentX > aspectRatio * 1.1f || currentY < -unitScale * 1.1f;
    }

    protected WobbleParticle(int[] textureId, int[] width, int[] height)
    {
        super(textureId, width, height);
    }

    @Override
    protected void randomizeScale()
    {

    }

    @Override
    protected void resetMotion()
    {
        // Flipped: starts on the left edge at a y from a_2.c. Otherwise it starts on the top edge
        // at an x from a_2.c.
        startX = (flipped = random.nextBoolean())
                ? -aspectRatio
                : aspectRatio * (androidx.concurrent.futures.a_2.c(random, 2f, 1f));
        startY = flipped
                ? unitScale * (androidx.concurrent.futures.a_2.c(random, 2f, 1f))
                : unitScale;
        // 0.6981317007977318 rad is 40 degrees
        endX = startX +
                (float) (diagonal * Math.cos(0.6981317007977318));
        endY = startY -
                (float) (diagonal * Math.sin(0.6981317007977318));
        // Constant offset between 0 and scaleLimit.
        startOffset = endOffset = randomFloat(0f, scaleLimit);
    }

    @Override
    protected void randomizeRotation()
    {
        startRotation = 0;
        // Up to eight full turns over the lifetime.
        endRotation = random.nextFloat() * 360f * 8f;
    }

    @Override
    protected void resetAlpha()
    {
        baseAlpha = spinInterpolator.getInterpolation(progress);
    }

    @Override
    protected void updateRotation()
    {
        super.updateRotation();
    }

    @Override
    protected void updateScale()
    {
        currentScale = 1.0f;
    }

    @Override
    protected void initialize()
    {
        super.initialize();
        // Example: aspectRatio 0.5 and unitScale 1 give 2 * 1.118 = 2.236. The step is then 1.713
        // in x and 1.437 in y.
        diagonal = (float) Math.sqrt((aspectRatio * aspectRatio) + (unitScale * unitScale)) * 2.0f;
    }

    @Override
    protected void createInterpolators()
    {
        xInterpolator = new LinearInterpolator();
        yInterpolator = new LinearInterpolator();
        // Offset shares the x interpolator instance.
        offsetInterpolator = xInterpolator;
        scaleInterpolator = new LinearInterpolator();
        rotationInterpolator = new LinearInterpolator();

        spinInterpolator = new RangeInterpolator(0.125f);
    }

    @Override
    protected void setDefaultDurations()
    {
        minLifetime = 8000;
        maxLifetime = 16000;
    }

    @Override
    protected void resetExtras()
    {
        extraX = random.nextFloat();
        extraY = random.nextFloat();
        extraScale = random.nextFloat();
    }
}
