/*
 * Moves a particle towards the point (0, 0) while it shrinks to nothing. randomizeVelocity tosses
 * a coin and stores it in flipped, and resetY then reads that coin. When flipped, x starts
 * anywhere across the screen and y starts far above or below. Otherwise, x starts on a side edge
 * and y starts within unitScale of the centre. Rotation is the start point's angle from the y axis
 * and stays fixed for life. Alpha is a random wobbleAmount times a range interpolator.
 */
package app.effects;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import app.effect.RangeInterpolator;

/**
 * A particle that moves from a random edge position towards the center
 */
public final class FlutterParticle extends Particle
{
    private boolean flipped;
    private float wobbleAmount;

    protected FlutterParticle(int[] textures, int[] textureWidths, int[] textureHeights)
    {
        super(textures, textureWidths, textureHeights);
    }

    @Override
    protected void randomizeRotation()
    {
        startRotation = 0;

        // When startY is near zero, the division is skipped and rotation stays 0.
        if (Math.abs(startY) > 1e-6)
        {
            // randomizeRotation reads startX and startY, so these must already hold this reset's
            // values. The atan angle is mapped by quadrant and then negated: (1, 1) gives -45, (1,
            // -1) gives -135, (-1, -1) gives -225 and (-1, 1) gives -315.
            startRotation = (float) (Math.atan(Math.abs(startX) / Math.abs(startY)) * 180.0 / Math.PI);

            if (startY < 0 && startX > 0)
            {
                startRotation = 180 - startRotation;
            } else if (startY < 0 && startX < 0)
            {
                startRotation += 180;
            } else if (startY > 0 && startX < 0)
            {
                startRotation = 360 - startRotation;
            }
        }
        startRotation *= -1;
        endRotation = startRotation;
    }

    @Override
    protected void randomizeScale()
    {
        // The scale starts between 1 and 1.4 and shrinks to 0, which isExpired also treats as
        // death.
        startScale = 1f + 0.4f * random.nextFloat();
        endScale = 0f;
    }

    @Override
    protected void setDefaultDurations()
    {
        minLifetime = 500;
        maxLifetime = 2500;
    }

    @Override
    protected void randomizeVelocity()
    {
        // resetY depends on this coin, so it must run after randomizeVelocity.
        flipped = random.nextBoolean();
        if (flipped)
        {
            startX = (random.nextFloat() * 2 - 1) * aspectRatio;
        } else
        {
            startX = random.nextBoolean() ? -aspectRatio : aspectRatio;
        }
        endX = 0f;
    }

    @Override
    protected void resetY()
    {
        if (flipped)
        {
            // A flipped Y lies from 1 to 3 times aspectRatio from the centre, on a random side.
            startY = aspectRatio + random.nextFloat() * 2 * aspectRatio;
            startY = random.nextBoolean() ? -startY : startY;
        } else
        {
            startY = (random.nextFloat() * 2 - 1) * unitScale;
        }
        endY = 0f;
    }

    @Override
    protected void resetAlpha()
    {
        baseAlpha = wobbleAmount * spinInterpolator.getInterpolation(progress);
    }

    @Override
    protected void onAfterReset()
    {
        // Draws the alpha multiplier between 0.3 and 1 once per reset.
        wobbleAmount = 0.3f + 0.7f * random.nextFloat();
    }

    @Override
    protected boolean isExpired()
    {
        // The particle expires when its lifetime is exceeded or when its scale has shrunk to 0,
        // whichever comes first.
        return age > lifetime || currentScale <= 0;
    }

    @Override
    protected void createInterpolators()
    {
        // One linear instance drives x, y, scale and rotation, and offsetInterpolator is not
        // assigned here.
        Interpolator linear = new LinearInterpolator();
        xInterpolator = linear;
        yInterpolator = linear;
        scaleInterpolator = linear;
        rotationInterpolator = linear;
        spinInterpolator = new RangeInterpolator(0f, 0.75f);
    }
}
