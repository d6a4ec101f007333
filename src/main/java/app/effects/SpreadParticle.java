/*
 * Gives a particle one of three behaviours, chosen by the variant number passed to the
 * constructor. Each override switches on it. QUANTUM crosses from the upper left to the lower
 * right with spin and range-driven alpha. HV_CAPACITOR enters from beyond the right edge along
 * accelerating curves and spins up to five turns. LIGHTNING is pinned to a computed x, with its y
 * and rotation following keyframe curves. Scale is fixed at 1 for every variant.
 */
package app.effects;

import android.view.animation.Interpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import app.effect.KeyframeInterpolator;
import app.effect.RangeInterpolator;

/**
 * A particle with three behaviour variants, selected by {@link #variant}
 */
public final class SpreadParticle extends Particle
{
    // CLASS-STATIC -----------------------------------------------------------

    private static final int QUANTUM = 0;
    private static final int HV_CAPACITOR = 1;
    private static final int LIGHTNING = 2;

    // OBJECT -----------------------------------------------------------------

    public final int variant;

    /**
     * variant is stored without a range check: 0 selects QUANTUM, 1 selects HV_CAPACITOR and 2
     * selects LIGHTNING.
     */
    public SpreadParticle(int[] textures, int[] textureWidths, int[] textureHeights, int variant)
    {
        super(textures, textureWidths, textureHeights);
        this.variant = variant;
    }

    @Override
    protected void setDefaultDurations()
    {
        switch (variant)
        {
            case QUANTUM:
                minLifetime = 8000;
                maxLifetime = 16000;
                break;

            case HV_CAPACITOR:
                maxLifetime = 12000;
                minLifetime = 6000;
                break;

            default:
                // LIGHTNING and any unknown variant get a lifetime between 8000 and 10000.
                maxLifetime = 10000;
                minLifetime = 8000;
                break;
        }
    }

    @Override
    protected void onReset()
    {
        switch (variant)
        {
            case QUANTUM:
                // The result is truncated to an int: a 1080 by 1920 canvas gives 270.
                boundWidth = (int) (Math.min(canvasWidth, canvasHeight) / 4f);
                break;

            case HV_CAPACITOR:
                break;

            case LIGHTNING:
                break;
        }
    }

    @Override
    protected void resetMotion()
    {
        switch (variant)
        {
            // Although this default label comes first, it only catches LIGHTNING and unknown
            // variants, because QUANTUM and HV_CAPACITOR match their own labels.
            default:
                super.resetMotion();
                break;

            case QUANTUM:
                // One coin flip picks the start side, another the end side
                boolean fromSide = random.nextBoolean();
                // When fromSide is true, the start is on the left edge with y between 0.75 and 1
                // times unitScale. Otherwise it is on the top edge with x between -aspectRatio and
                // -0.75 aspectRatio.
                startX = fromSide ? -aspectRatio : random.nextFloat() * -aspectRatio / 4f - aspectRatio * 3f / 4f;
                startY = fromSide ? random.nextFloat() * unitScale / 4f + unitScale * 3f / 4f : unitScale;
                boolean toSide = random.nextBoolean();
                // When toSide is true, x ends at 1.2 aspectRatio with y between -unitScale and
                // -0.75 unitScale. Otherwise y ends at -1.2 unitScale with x between 0.75
                // aspectRatio and aspectRatio. Either way, the path runs from near the upper-left
                // corner to near the lower-right one.
                endX = toSide ? aspectRatio * 1.2f : random.nextFloat() * aspectRatio / 4f + aspectRatio * 3f / 4f;
                endY = toSide ? -random.nextFloat() * unitScale / 4f - unitScale * 3f / 4f : -unitScale * 1.2f;
                break;

            case HV_CAPACITOR:
                // Starts just beyond the right edge and high up, then ends with x between 0 and
                // half of aspectRatio and y between 0 and 0.2 unitScale.
                startX = aspectRatio * 1.1f;
                endX = randomFloat(0, aspectRatio / 2f);
                startY = randomFloat(unitScale * 0.7f, unitScale);
                endY = randomFloat(0, unitScale * 0.2f);
                break;
        }
    }

    @Override
    protected void randomizeRotation()
    {
        switch (variant)
        {
            case QUANTUM:
                startRotation = 0;
                // Allows up to two full turns either way, so a draw of 0.75 gives 720 degrees.
                endRotation = (random.nextFloat() * 2 - 1) * 360 * 2;
                break;

            case HV_CAPACITOR:
                startRotation = 0;
                // Allows up to five turns, always in the positive direction.
                endRotation = random.nextFloat() * 360 * 5;
                break;

            default:
                // LIGHTNING sets only startRotation, which updateRotation scales by the keyframe
                // interpolator.
                startRotation = -5;
                break;
        }
    }

    @Override
    protected void updateRotation()
    {
        switch (variant)
        {
            case QUANTUM:
                super.updateRotation();
                break;

            case LIGHTNING:
                currentRotation = startRotation * rotationInterpolator.getInterpolation(progress);
                break;

            default:
                super.updateRotation();
                break;
        }
    }

    @Override
    protected void createInterpolators()
    {
        switch (variant)
        {
            // As in resetMotion, this leading default is reached only by LIGHTNING and unknown
            // variants.
            default:
                xInterpolator = new LinearInterpolator();
                yInterpolator = new KeyframeInterpolator(0, 1f, 0, 1f, 0, 1f, 0);
                offsetInterpolator = scaleInterpolator = xInterpolator;
                rotationInterpolator = new KeyframeInterpolator(0, 1f, 0, 1f, 0);
                break;

            case QUANTUM:
                Interpolator linear = new LinearInterpolator();
                xInterpolator = linear;
                yInterpolator = linear;
                scaleInterpolator = linear;
                rotationInterpolator = linear;
                // The QUANTUM branch does not assign offsetInterpolator.
                spinInterpolator = new RangeInterpolator(2f / 12f, 1f);
                break;

            case HV_CAPACITOR:
                // Factor 2 gives t to the fourth power, and this one instance drives x, y, offset
                // and scale.
                Interpolator accelerate = new AccelerateInterpolator(2);
                xInterpolator = accelerate;
                yInterpolator = accelerate;
                offsetInterpolator = accelerate;
                scaleInterpolator = accelerate;
                spinInterpolator = new RangeInterpolator(0f, 0.9f);
                rotationInterpolator = new LinearInterpolator();
                break;
        }
    }

    @Override
    protected void resetAlpha()
    {
        switch (variant)
        {
            case QUANTUM:
                baseAlpha = spinInterpolator.getInterpolation(progress);
                break;

            case HV_CAPACITOR:
                baseAlpha = spinInterpolator.getInterpolation(progress);
                break;

            default:
                baseAlpha = 1f;
                break;
        }
    }

    @Override
    protected boolean isExpired()
    {
        switch (variant)
        {
            case QUANTUM:
                // QUANTUM expires already when age equals lifetime, while the other variants wait
                // until age exceeds it.
                return age >= lifetime;

            case HV_CAPACITOR:
                return age > lifetime;

            default:
                return age > lifetime;
        }
    }

    @Override
    protected void randomizeScale()
    {
        switch (variant)
        {
            case QUANTUM:
                // No scale change
                break;

            default:
                super.randomizeScale();
        }
    }

    @Override
    protected void updateScale()
    {
        switch (variant)
        {
            case QUANTUM:
                // Every branch sets 1, so the values from randomizeScale never reach currentScale
                // in this class.
                currentScale = 1.0f;
                break;

            case HV_CAPACITOR:
                currentScale = 1.0f;
                break;

            default:
                currentScale = 1.0f;
                break;
        }
    }

    @Override
    protected void updatePosition()
    {
        switch (variant)
        {
            case QUANTUM:
                super.updatePosition();
                break;

            default:
                super.updatePosition();
                break;

            case LIGHTNING:
                // x sits 0.9 of the normalized height to the right of -aspectRatio. y equals
                // unitScale times the keyframe value plus 0.69 unitScale, giving 0.69 unitScale
                // for a value of 0 and 1.69 unitScale for a value of 1.
                currentX = -aspectRatio + normalizeWidth(getHeight()) * 0.9f;
                currentY = unitScale * yInterpolator.getInterpolation(progress) + unitScale * 0.7f - unitScale * 0.01f;
                break;
        }
    }

    @Override
    protected void onEnd()
    {
        switch (variant)
        {
            case QUANTUM:
                break;

            case HV_CAPACITOR:
                break;

            case LIGHTNING:
                // The multiply by 1f forces float division, so a width of 200 on a 1000-high
                // canvas stores 0.2 rather than 0.
                previousScale = previousSpin = -normalizeWidth(getHeight());
                previousRotation = previousAlpha = getWidth() * 1f / canvasHeight;
                previousX = 1f;
                break;
        }
    }

    @Override
    protected boolean isBurstParticle()
    {
        switch (variant)
        {
            // LIGHTNING always reports true, and every other variant reports whether this object
            // is a StepParticle.
            case LIGHTNING:
                return true;

            default:
                return (Object) this instanceof StepParticle;
        }
    }

    @Override
    protected boolean isFireParticle()
    {
        switch (variant)
        {
            // QUANTUM always reports true, and every other variant reports whether this object is
            // a KeyframeParticle.
            case QUANTUM:
                return true;

            default:
                return (Object) this instanceof KeyframeParticle;
        }
    }

}
