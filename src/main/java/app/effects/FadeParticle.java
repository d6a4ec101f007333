/*
 * A sprite that stays in one spot and only fades in and out. Its x comes from a_2.c scaled by
 * aspectRatio, and its y is random between 0 and unitScale. Alpha follows a keyframe curve over
 * progress, with fixed scale and no rotation.
 */
package app.effects;

import app.effect.KeyframeInterpolator;

public final class FadeParticle extends Particle
{
    private KeyframeInterpolator interpolator;

    protected FadeParticle(int[] textureId, int[] width, int[] height)
    {
        super(textureId, width, height);
    }

    @Override
    protected void randomizeScale()
    {
        startScale = endScale = 1.0f;
    }

    @Override
    protected void resetMotion()
    {
        // Start and end are equal, so the particle never moves.
        startX = endX = aspectRatio * (androidx.concurrent.futures.a_2.c(random, 2f, 1f));
        startY = endY = randomFloat(0f, unitScale);
    }

    @Override
    protected void resetAlpha()
    {
        baseAlpha = interpolator.getInterpolation(progress);
    }

    @Override
    protected void updateRotation()
    {

    }

    @Override
    protected void updateScale()
    {
        currentScale = 1.0f;
    }

    @Override
    protected void createInterpolators()
    {
        super.createInterpolators();

        interpolator = new KeyframeInterpolator(0.0f, 1.0f, 0.5f, 0.0f);
    }

    @Override
    protected void setDefaultDurations()
    {
        minLifetime = 3000;
        maxLifetime = 8000;
    }

    @Override
    protected boolean isExpired()
    {
        // Strictly greater, so at age equal to lifetime the particle is still alive.
        return (age > lifetime);
    }
}
