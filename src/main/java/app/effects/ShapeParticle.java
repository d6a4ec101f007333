/*
 * Drops or sweeps spinning sprites across the view. mode is fixed at construction and every method
 * switches on it, but only randomizeRotation differs between mode 0 and the rest. Mode 0 gets up
 * to 4 full turns and other modes up to 8. randomizeVelocity picks flipped, and resetY reads it,
 * so resetY relies on randomizeVelocity running first.
 */
package app.effects;

import android.view.animation.LinearInterpolator;

import app.effect.RangeInterpolator;

public final class ShapeParticle extends Particle
{
    public final int mode;
    private boolean flipped;

    @Override
    protected boolean isExpired()
    {
        switch (mode)
        {
            case 0:
                // Inclusive, so a particle ends as soon as age reaches lifetime.
                return (age >= lifetime);

            default:
                return (age >= lifetime);
        }
    }

    public ShapeParticle(int[] textureId, int[] width, int[] height, int mode)
    {
        super(textureId, width, height);

        this.flipped = false;
        this.mode = mode;
    }

    @Override
    protected void randomizeScale()
    {
        switch (mode)
        {
            case 0:
                // Leaves whatever startScale and endScale the base class set.
                break;

            default:
                break;
        }
    }

    @Override
    protected void randomizeVelocity()
    {
        switch (mode)
        {
            case 0:
                // Flipped: crosses the full width from -aspectRatio to aspectRatio. Not flipped:
                // starts in (-a, 0] and ends in [0, a), since -r * -a = r * a.
                flipped = random.nextBoolean();

                startX = flipped
                        ? -aspectRatio
                        : -random.nextFloat() * aspectRatio;
                endX = flipped
                        ? aspectRatio
                        : -random.nextFloat() * -aspectRatio;
                break;

            default:
                flipped = random.nextBoolean();

                startX = flipped
                        ? -aspectRatio
                        : -random.nextFloat() * aspectRatio;
                endX = flipped
                        ? aspectRatio
                        : -random.nextFloat() * -aspectRatio;
                break;
        }
    }

    @Override
    protected void resetY()
    {
        switch (mode)
        {
            case 0:
                // Flipped: from a random y in [0, unitScale) down to one in (-unitScale, 0]. Not
                // flipped: from the top edge, unitScale, to the bottom edge, -unitScale.
                startY = flipped
                        ? random.nextFloat() * unitScale
                        : unitScale;
                endY = flipped
                        ? random.nextFloat() * -unitScale
                        : -unitScale;
                break;

            default:
                startY = flipped
                        ? random.nextFloat() * unitScale
                        : unitScale;
                endY = flipped
                        ? random.nextFloat() * -unitScale
                        : -unitScale;
                break;
        }
    }

    @Override
    protected void randomizeRotation()
    {
        switch (mode)
        {
            case 0:
                startRotation = 0;
                // Up to four full turns over the lifetime.
                endRotation = random.nextFloat() * 360.0f * 4.0f;
                break;

            default:
                startRotation = 0;
                // Up to eight full turns.
                endRotation = random.nextFloat() * 360.0f * 8.0f;
                break;
        }
    }

    @Override
    protected void resetAlpha()
    {
        switch (mode)
        {
            case 0:
                baseAlpha = spinInterpolator.getInterpolation(progress);
                break;

            default:
                baseAlpha = spinInterpolator.getInterpolation(progress);
                break;
        }
    }

    @Override
    protected void resetOffset()
    {
        switch (mode)
        {
            case 0:
                // The same at start and end, so the offset stays constant for the whole life.
                startOffset = endOffset = randomFloat(0f, scaleLimit);
                break;

            default:
                startOffset = endOffset = randomFloat(0f, scaleLimit);
                break;
        }
    }

    @Override
    protected void updateRotation()
    {
        switch (mode)
        {
            case 0:
                super.updateRotation();
                break;

            default:
                super.updateRotation();
                break;
        }
    }

    @Override
    protected void updateScale()
    {
        switch (mode)
        {
            case 0:
                currentScale = 1.0f;
                break;

            default:
                currentScale = 1.0f;
                break;
        }
    }

    @Override
    protected void createInterpolators()
    {
        switch (mode)
        {
            case 0:
                xInterpolator = new LinearInterpolator();
                yInterpolator = new LinearInterpolator();
                // Offset uses the same interpolator instance as x.
                offsetInterpolator = xInterpolator;
                scaleInterpolator = new LinearInterpolator();
                rotationInterpolator = new LinearInterpolator();

                spinInterpolator = new RangeInterpolator(0.125f);
                break;

            default:
                xInterpolator = new LinearInterpolator();
                yInterpolator = new LinearInterpolator();
                offsetInterpolator = xInterpolator;
                scaleInterpolator = new LinearInterpolator();
                rotationInterpolator = new LinearInterpolator();

                spinInterpolator = new RangeInterpolator(0.125f);
                break;
        }
    }

    @Override
    protected void setDefaultDurations()
    {
        switch (mode)
        {
            case 0:
                // Both branches give a lifetime range of 8000 to 16000.
                minLifetime = 8000;
                maxLifetime = 16000;
                break;

            default:
                minLifetime = 8000;
                maxLifetime = 16000;
                break;
        }
    }

    @Override
    protected void resetExtras()
    {
        switch (mode)
        {
            case 0:
                // Three independent values in [0, 1).
                extraX = random.nextFloat();
                extraY = random.nextFloat();
                extraScale = random.nextFloat();
                break;

            default:
                extraX = random.nextFloat();
                extraY = random.nextFloat();
                extraScale = random.nextFloat();
                break;
        }
    }
}
