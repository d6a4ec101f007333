/*
 * Gives a particle one of two behaviours, fixed by which constructor builds it. The three-array
 * constructor makes WHIRLWIND: it stays at one random spot, and a single keyframe curve drives
 * both its scale and its alpha, with no rotation update here. The constructor that takes offset
 * and values makes TIDAL_WAVES, whose hooks switch again on initialIndex. Index 0 stays in place
 * near the upper right and rotates along a keyframe curve. Index 1 starts at that same spot and
 * travels past the left edge. Index 2 stays in place without rotating.
 */
package app.effects;

import app.effect.KeyframeInterpolator;

/**
 * A particle with two behaviour variants, selected by the constructor used
 */
public final class SwirlParticle extends Particle
{
    // CLASS-STATIC -----------------------------------------------------------

    private static final int TIDAL_WAVES = 0;
    private static final int WHIRLWIND = 1;

    // OBJECT -----------------------------------------------------------------

    private KeyframeInterpolator swirlInterpolator;
    /**
     * Set only by the constructor, so it never changes after construction.
     */
    public final int variant;

    /**
     * This constructor always makes a WHIRLWIND particle.
     */
    public SwirlParticle(int[] textures, int[] textureWidths, int[] textureHeights)
    {
        super(textures, textureWidths, textureHeights);
        variant = WHIRLWIND;
    }

    @Override
    protected void randomizeLifetime()
    {
        switch (variant)
        {
            case TIDAL_WAVES:
                // TIDAL_WAVES always gets a lifetime of 10000, with no random draw.
                lifetime = 10000;
                break;

            default:
                super.randomizeLifetime();
        }
    }

    @Override
    protected void randomizeScale()
    {
        switch (variant)
        {
            case WHIRLWIND:
                // The scale is drawn between 0.3 and 0.6 and is the same at the start and at the
                // end.
                startScale = endScale = 0.3f + 0.3f * random.nextFloat();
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
            case WHIRLWIND:
                minLifetime = 3000;
                maxLifetime = 8000;
                break;

            default:
                super.setDefaultDurations();
        }
    }


    public SwirlParticle(int[] textures, int[] textureWidths, int[] textureHeights, int offset, int[] values)
    {
        // Passes offset, values and true to Particle's other constructor, and marks the particle
        // as TIDAL_WAVES.
        super(textures, textureWidths, textureHeights, offset, values, true);
        variant = TIDAL_WAVES;
    }

    @Override
    protected void resetMotion()
    {
        switch (variant)
        {
            case TIDAL_WAVES:
            {
                // For a 1080 by 1920 canvas, maxSide is 720, so for index 0 startX equals
                // aspectRatio minus 720/1080 of aspectRatio times 1.1, which is about 0.267
                // aspectRatio.
                float maxSide = Math.min(canvasWidth, canvasHeight) / 1.5f;
                float maxHeight = maxSide * widths[0] / heights[0];

                // Any initialIndex other than 0, 1 or 2 leaves the start and end values as they
                // were.
                switch (initialIndex)
                {
                    case 0:
                        startX = endX = aspectRatio - maxSide * 1f / canvasWidth * aspectRatio * 1.1f;
                        startY = endY = unitScale - maxHeight * 1f / canvasHeight * unitScale * 1.21f;
                        break;

                    case 1:
                        startX = aspectRatio - maxSide * 1f / canvasWidth * aspectRatio * 1.1f;
                        startY = unitScale - maxHeight * 1f / canvasHeight * unitScale * 1.21f;
                        // Index 1 travels to 1.1 aspectRatio left of centre and ends with y
                        // between -unitScale and -0.75 unitScale.
                        endX = -aspectRatio * 1.1f;
                        endY = -random.nextFloat() * unitScale / 4f - unitScale * 3f / 4f;
                        break;

                    case 2:
                        // Index 2 offsets x by getHeight over canvasWidth and y by getWidth over
                        // canvasHeight.
                        startX = endX = aspectRatio - getHeight() * 1f / canvasWidth * aspectRatio;
                        startY = endY = unitScale - getWidth() * 1f / canvasHeight * unitScale;
                        break;
                }
                break;
            }

            default:
                // Always start and end in the same place on the screen
                startX = endX = aspectRatio * (2f * random.nextFloat() - 1f);
                startY = endY = unitScale * (2f * random.nextFloat() - 1f);
                break;
        }
    }

    @Override
    protected void onReset()
    {
        switch (variant)
        {
            case TIDAL_WAVES:
            {
                // On a 1080-wide, 1920-high canvas, the bound width comes to 154 for indices 0 and
                // 1 and to 720 for index 2.
                float maxSide = Math.min(canvasWidth, canvasHeight);
                float scalePart;

                switch (initialIndex)
                {
                    case 0:
                        scalePart = 7f;
                        break;

                    case 1:
                        scalePart = 7f;
                        break;

                    case 2:
                        scalePart = 1.5f;
                        break;

                    default:
                        // Any other index returns early and keeps the previous boundWidth.
                        return;
                }

                boundWidth = (int) (maxSide / scalePart);
                break;
            }

            case WHIRLWIND:
                break;
        }
    }

    @Override
    protected void randomizeRotation()
    {
        switch (variant)
        {
            case TIDAL_WAVES:
            {
                switch (initialIndex)
                {
                    // No values are set here, so index 0 keeps its previous startRotation and
                    // endRotation.
                    case 0:
                        // Only uses animated rotation
                        break;

                    case 1:
                        startRotation = 0;
                        // Allows up to three full turns either way.
                        endRotation = (random.nextFloat() * 2 - 1) * 360 * 3;
                        break;

                    case 2:
                        startRotation = endRotation = 0;
                        break;
                }
                break;
            }

            default:
                super.randomizeRotation();
                break;
        }
    }

    @Override
    protected void updateRotation()
    {
        switch (variant)
        {
            case TIDAL_WAVES:
            {
                switch (initialIndex)
                {
                    case 0:
                        // Uses animated rotation
                        currentRotation = swirlInterpolator.getInterpolation(progress);
                        return;

                    case 1:
                        // Index 1 follows the swirl curve up to half of its progress, then hands
                        // over to the base rotation.
                        if (progress <= 0.5f)
                        {
                            currentRotation = swirlInterpolator.getInterpolation(progress);
                            return;
                        }

                        super.updateRotation();
                        return;

                    case 2:
                        currentRotation = 0;
                        return;
                }
                break;
            }

            default:
                // WHIRLWIND neither updates currentRotation here nor calls the base method.
                break;
        }
    }

    @Override
    protected void createInterpolators()
    {

        switch (variant)
        {
            case TIDAL_WAVES:
            {
                // One keyframe instance is shared by x, y and rotation.
                KeyframeInterpolator linear = new KeyframeInterpolator(0, 0, 1f);
                xInterpolator = linear;
                yInterpolator = linear;
                rotationInterpolator = linear;

                // updateRotation uses this curve's output directly as the rotation in degrees.
                swirlInterpolator = new KeyframeInterpolator(0, -15, 0, 10, 0);
                break;
            }

            default:
                super.createInterpolators();
                // WHIRLWIND keeps the base interpolators and then replaces the scale interpolator.
                // The same instance is stored in swirlInterpolator, so one curve drives both scale
                // and alpha.
                scaleInterpolator = swirlInterpolator = new KeyframeInterpolator(0f, 1f, 0.5f, 0f);
                break;
        }
    }

    @Override
    protected void resetAlpha()
    {
        switch (variant)
        {
            case TIDAL_WAVES:
                baseAlpha = 1f;
                break;

            default:
                // swirlInterpolator is null until createInterpolators has run, so that call must
                // come first.
                baseAlpha = swirlInterpolator.getInterpolation(progress);
                break;
        }
    }

    @Override
    protected boolean isExpired()
    {
        switch (variant)
        {
            case TIDAL_WAVES:
                // TIDAL_WAVES expires when age equals lifetime, while WHIRLWIND waits until age
                // exceeds it.
                return age >= lifetime;

            default:
                return age > lifetime;
        }
    }

    @Override
    protected void updateScale()
    {
        switch (variant)
        {
            case TIDAL_WAVES:
                currentScale = 1.0f;
                break;

            default:
                // A startScale of 0.5 and a curve value of 0.5 give a currentScale of 0.25.
                currentScale = scaleInterpolator.getInterpolation(progress) * startScale;
                break;
        }
    }

    @Override
    protected void onEnd()
    {
        switch (variant)
        {
            case TIDAL_WAVES:
                previousSpin = 0f;
                previousScale = 0f;
                // The multiply by 1f makes this a float ratio of width to canvas height, so the
                // same value goes into previousAlpha and previousRotation.
                previousAlpha = previousRotation = getWidth() * 1f / canvasHeight;
                previousX = 1f;
                break;

            case WHIRLWIND:
                break;
        }
    }

    @Override
    protected boolean isBurstParticle()
    {
        switch (variant)
        {
            case TIDAL_WAVES:
            {
                switch (initialIndex)
                {
                    case 0:
                        return true;

                    case 1:
                        // Index 1 reports true only while progress is below 0.5.
                        return progress < 0.5f;

                    default:
                        return (Object) this instanceof StepParticle;
                }
            }

            default:
                return (Object) this instanceof StepParticle;
        }
    }

    @Override
    protected boolean isFireParticle()
    {
        switch (variant)
        {
            case TIDAL_WAVES:
                // TIDAL_WAVES reports true for every index.
                return true;

            default:
                return (Object) this instanceof KeyframeParticle;
        }
    }

}
