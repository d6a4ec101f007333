/*
 * Sweeps a sprite horizontally from -1.1 to 1.1 times aspectRatio while y, rotation and scale
 * swing as sine waves of progress. Each wave's angular frequency is 2π times a draw from a_2.f. At
 * progress 0 every sine is 0, so the sprite starts at startY, with no rotation, at startScale.
 */
package app.effects;

public final class SwayParticle extends Particle
{
    private float phaseX;
    private float phaseY;
    private float phaseScale;

    protected SwayParticle(int[] textureId, int[] width, int[] height)
    {
        super(textureId, width, height);
    }

    @Override
    protected void randomizeScale()
    {
        startScale = 0.9f;
        endScale = 1.1f;
        // Angular frequency in radians per unit of progress. The amplitude comes from scaleSpan in
        // updateScale.
        phaseScale = (float) (2 * Math.PI * androidx.appcompat.view.a_2.f(random, 2f, 0.5f));
    }

    @Override
    protected void resetY()
    {
        startY = unitScale * (androidx.concurrent.futures.a_2.c(random, 2f, 1f));
        // Lies up to 0.2 * unitScale above startY.
        endY = startY + random.nextFloat() * 0.2f * unitScale;
        phaseY = (float) (2 * Math.PI * androidx.appcompat.view.a_2.f(random, 2f, 0.25f));
    }

    @Override
    protected void randomizeVelocity()
    {
        // The 10% margin lets the sprite start and end outside the visible width.
        startX = -aspectRatio * 1.1f;
        endX = aspectRatio * 1.1f;
    }

    @Override
    protected void resetOffset()
    {
        startOffset = endOffset = randomFloat(0f, scaleLimit);
    }

    @Override
    protected void resetAlpha()
    {
        baseAlpha = 1.0f;
    }

    @Override
    protected void randomizeRotation()
    {
        startRotation = random.nextFloat() * 30.0f;
        endRotation = -random.nextFloat() * 30.0f;
        phaseX = (float) (2 * Math.PI * androidx.appcompat.view.a_2.f(random, 3f, 1f));
    }

    @Override
    protected void updateRotation()
    {
        currentRotation = (float) (Math.abs(rotationSpan) * Math.sin(phaseX * progress));
    }

    @Override
    protected void updateScale()
    {
        // Swings around 0.9 by |scaleSpan|, not between startScale and endScale.
        currentScale = startScale + (float) (Math.abs(scaleSpan) * Math.sin(phaseScale * progress));
    }

    @Override
    protected void updatePosition()
    {
        final float interest = xInterpolator.getInterpolation(progress);

        // Moves toward endX in either direction by the interpolated share of xSpan.
        if (startX < endX)
        {
            currentX = startX + (interest * xSpan);
        }
        else
        {
            currentX = startX - (interest * xSpan);
        }

        // y swings around startY and does not follow endY.
        currentY = startY + (float) (Math.abs(ySpan) * Math.sin(phaseY * progress));

        if (offsetInterpolator != null)
        {
            final float offsetInterest = offsetInterpolator.getInterpolation(progress);

            currentOffset = lerp(startOffset, endOffset, offsetInterest);
        }
    }

    @Override
    protected void resetExtras()
    {
        // Fixed extras, unlike the random ones the other particles use.
        extraX = 0.5f;
        extraY = 0.0f;
        extraScale = 1.0f;
    }

    @Override
    protected void setDefaultDurations()
    {
        minLifetime = 10000;
        maxLifetime = 30000;
    }

    @Override
    protected boolean isExpired()
    {
        return (age > lifetime);
    }
}
