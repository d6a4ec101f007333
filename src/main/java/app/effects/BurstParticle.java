/*
 * Gives a particle one of three behaviours, chosen by the variant number passed to the
 * constructor. Each override switches on that number to supply the lifetimes, start and end
 * positions, interpolators, alpha, rotation, scale and expiry for the variant, or to fall back to
 * the Particle implementation. QUANTUM moves between random points with up to three turns of
 * rotation, and its alpha comes from a range interpolator. ENERGY is pinned to a computed x while
 * its y follows a keyframe curve. LIGHT travels vertically in a fixed column with a fixed random
 * alpha. A variant outside 0 to 2 takes each switch's default branch, or no branch where a switch
 * has none.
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
public final class BurstParticle extends Particle
{
    // CLASS-STATIC -----------------------------------------------------------

    private static final int QUANTUM = 0;
    private static final int ENERGY = 1;
    private static final int LIGHT = 2;

    // OBJECT -----------------------------------------------------------------

    public final int variant;

    /**
     * variant is stored without a range check: 0 selects QUANTUM, 1 selects ENERGY and 2 selects
     * LIGHT.
     */
    public BurstParticle(int[] textures, int[] textureWidths, int[] textureHeights, int variant)
    {
        super(textures, textureWidths, textureHeights);
        this.variant = variant;
    }

    @Override
    protected void randomizeScale()
    {
        switch (variant)
        {
            case LIGHT:
                // LIGHT keeps its scale at 1 for its whole life, while the other variants use the
                // base randomization.
                startScale = endScale = 1f;
                break;

            default:
                super.randomizeScale();
        }
    }

    @Override
    protected void setDefaultDurations()
    {
        switch (variant)
        {
            case QUANTUM:
                minLifetime = 6000;
                maxLifetime = 10000;
                break;

            case ENERGY:
                minLifetime = 8000;
                maxLifetime = 10000;
                break;

            // LIGHT and any unknown variant get the shortest lifetime range, 2000 to 5000.
            default:
                minLifetime = 2000;
                maxLifetime = 5000;
                break;
        }
    }

    @Override
    protected void resetMotion()
    {
        switch (variant)
        {
            case QUANTUM:
                // With aspectRatio 2, the start x falls between -1 and 2 and the end x between -4
                // and 1, while y always ends at -1.2 times unitScale.
                startX = randomFloat(-0.5f * aspectRatio, aspectRatio);
                endX = randomFloat(-2f * aspectRatio, 0.5f * aspectRatio);
                startY = randomFloat(-0.5f * unitScale, 0);
                endY = -1.2f * unitScale;
                startOffset = endOffset = 0;
                break;

            // This default label sits before LIGHT, but Java still matches LIGHT by its own label,
            // so only ENERGY and unknown variants reach the base motion.
            default:
                super.resetMotion();
                break;

            case LIGHT:
                // Equal start and end x values keep LIGHT on one vertical line, and its offset is
                // fixed for life in the same way.
                startX = endX = randomFloat(-aspectRatio, aspectRatio);
                startY = 1.5f * unitScale;
                endY = -unitScale;
                startOffset = endOffset = randomFloat(0, scaleLimit);
                break;
        }
    }

    @Override
    protected void createInterpolators()
    {
        switch (variant)
        {
            case QUANTUM:
                xInterpolator = new LinearInterpolator();
                yInterpolator = new LinearInterpolator();
                // The offset shares the x interpolator instance, so both advance identically.
                offsetInterpolator = xInterpolator;
                scaleInterpolator = new LinearInterpolator();
                rotationInterpolator = new LinearInterpolator();
                // Within this class only QUANTUM reads spinInterpolator, in resetAlpha, and only
                // this branch assigns it.
                spinInterpolator = new RangeInterpolator(0.125f, 0.875f);
                break;

            case ENERGY:
                xInterpolator = new LinearInterpolator();
                yInterpolator = new KeyframeInterpolator(0, 1f, 0, 1f, 0, 1f, 0);
                // x, offset and scale share one linear instance, while ENERGY's updatePosition and
                // updateRotation read yInterpolator and rotationInterpolator directly.
                offsetInterpolator = scaleInterpolator = xInterpolator;
                rotationInterpolator = new KeyframeInterpolator(0, 1f, 0, 1f, 0);
                break;

            default:
                Interpolator linear = new LinearInterpolator();
                xInterpolator = linear;
                // Android's AccelerateInterpolator with factor 2 returns t to the fourth power, so
                // at half time it returns 0.0625.
                yInterpolator = new AccelerateInterpolator(2);
                offsetInterpolator = scaleInterpolator =
                        rotationInterpolator = linear;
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

            default:
                baseAlpha = 1f;
                break;

            // LIGHT keeps the random alpha drawn in onAfterReset.
            case LIGHT:
                // Alpha is left unchanged
                break;
        }
    }

    @Override
    protected boolean isExpired()
    {
        switch (variant)
        {
            // QUANTUM and ENERGY expire only once age exceeds lifetime, whereas LIGHT and unknown
            // variants already expire when age equals it.
            case QUANTUM:
                return age > lifetime;

            case ENERGY:
                return age > lifetime;

            default:
                return age >= lifetime;
        }
    }

    @Override
    protected void onAfterReset()
    {
        switch (variant)
        {
            case QUANTUM:
                break;

            case ENERGY:
                break;

            case LIGHT:
                // Draws a fixed alpha between 0.3 and 1 once per reset, which resetAlpha then
                // leaves in place.
                baseAlpha = randomFloat(0.3f, 1);
                break;
        }
    }

    @Override
    protected void onReset()
    {
        switch (variant)
        {
            case ENERGY:
                // The result is truncated to an int: a 1080-wide canvas gives 183.6, which is
                // stored as 183.
                boundWidth = (int) (canvasWidth * 0.17f);
                break;

            default:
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
                // Allows up to three full turns in either direction, so a draw of -0.5 gives -540
                // degrees.
                endRotation = randomFloat(-1, 1) * 360 * 3;
                break;

            case ENERGY:
                // ENERGY sets only startRotation, and its updateRotation multiplies this 5 by the
                // keyframe interpolator's output.
                startRotation = 5;
                break;

            default:
                startRotation = endRotation = 0;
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

            case ENERGY:
                currentRotation = startRotation * rotationInterpolator.getInterpolation(progress);
                break;

            default:
                super.updateRotation();
                break;
        }
    }

    @Override
    protected void updateScale()
    {
        switch (variant)
        {
            case QUANTUM:
                // QUANTUM and ENERGY ignore the randomized scale and always draw at 1.
                currentScale = 1.0f;
                break;

            case ENERGY:
                currentScale = 1.0f;
                break;

            default:
                super.updateScale();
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

            case ENERGY:
                // x stays at aspectRatio minus the normalized particle height. y equals unitScale
                // times the keyframe value plus 0.695 unitScale, giving 0.695 unitScale for a
                // value of 0 and 1.695 unitScale for a value of 1.
                currentX = aspectRatio - normalizeWidth(getHeight());
                currentY = unitScale * yInterpolator.getInterpolation(progress) + unitScale * 0.7f - unitScale * 0.005f;
                break;

            default:
                super.updatePosition();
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

            case ENERGY:
                // Stores the normalized height in previousScale and previousSpin, 0.8 of the
                // normalized width in previousRotation and previousAlpha, and 1 in previousX.
                previousScale = previousSpin = normalizeWidth(getHeight());
                previousRotation = previousAlpha = 0.8f * normalizeWidth(getWidth());
                previousX = 1f;
                break;

            case LIGHT:
                break;
        }
    }

    @Override
    protected boolean isBurstParticle()
    {
        switch (variant)
        {
            // ENERGY always reports true, and every other variant reports whether this object is a
            // StepParticle.
            case ENERGY:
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
            // ENERGY always reports true, and every other variant reports whether this object is a
            // KeyframeParticle.
            case ENERGY:
                return true;

            default:
                return (Object) this instanceof KeyframeParticle;
        }
    }

}
