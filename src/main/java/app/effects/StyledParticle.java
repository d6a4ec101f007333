/*
 * Bundles several particle behaviors, chosen by the style field. The first constructor takes any
 * style, and the child-texture constructor fixes style 3. Each overridden hook switches on style
 * and either sets values for that style or defers to the Particle implementation. Style 3 further
 * branches on initialIndex: index 0 spins and flies outward from the origin, and index 1 stays
 * still as a fire particle with a fixed lifetime of 20000. Other style 3 indices fall through with
 * no change in several hooks.
 */
package app.effects;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import app.effect.RangeInterpolator;

public final class StyledParticle extends Particle {

    /**
     * Values other than 0 to 3 take the default branch in every switch.
     */
    public final int style;

    public StyledParticle(int[] textureResourceIds, int[] textureWidths, int[] textureHeights, int style) {
        super(textureResourceIds, textureWidths, textureHeights);
        this.style = style;
    }

    public StyledParticle(int[] textureResourceIds, int[] textureWidths, int[] textureHeights, int childTextureId, int[] childSources) {
        super(textureResourceIds, textureWidths, textureHeights, childTextureId, childSources, true);
        style = 3;
    }

    @Override
    protected final void onSetup() {
        switch (style) {
            case 3:
                if(initialIndex == 0) {
                    // Both bounds are fractions of canvasWidth; for example, a width of 1200 gives
                    // 100 and 200.
                    lowerBound = (int)(canvasWidth / 12);
                    upperBound = (int)(canvasWidth / 6);
                    return;
                }
        }
    }

    @Override
    protected final void onReset() {
        switch (style) {
            case 3:
                if(initialIndex == 1) {
                    boundWidth = (int) (canvasWidth / 3);
                    return;
                }
        }
    }

    @Override
    protected final void updateScale() {
        // Style 0 draws at a fixed 1.5 and styles 1 and 2 at 1, without reading the scale set by
        // randomizeScale; other styles use super.
        switch (style) {
            case 0:
                currentScale = 1.5f;
                return;

            case 1:
            case 2:
                currentScale = 1;
                return;

            default:
                super.updateScale();
        }
    }

    @Override
    protected final void randomizeScale() {
        // Style 0 keeps whatever scale was set before, and style 3 indices other than 0 and 1
        // change nothing.
        switch (style) {
            case 0:
                return;

            case 3:
                switch (initialIndex) {
                    case 0:
                        // Both ends share one value, so the scale holds over the life; resetMotion
                        // reads startScale for the flight distance.
                        endScale = androidx.appcompat.view.a_2.f(random, 0.3f, 0.2f);
                        startScale = endScale;
                        break;
                    case 1:
                        endScale = 1;
                        startScale = endScale;
                        break;
                }

                break;

            default:
                super.randomizeScale();
        }
    }

    @Override
    protected final void randomizeVelocity() {
        switch (style) {
            case 0:
                // Style 0 draws start and end independently, for x here and for y in resetY,
                // through the same helpers.
                startX = androidx.concurrent.futures.a_2.c(random, 2.0F, 1.0F) * aspectRatio;
                endX = android.support.v4.media.a_2.b(androidx.concurrent.futures.a_2.c(random, 2.0F, 1.0F), aspectRatio, 2.0F, startX);
                return;
            default:
                super.randomizeVelocity();
        }
    }

    @Override
    protected final void resetY() {
        switch (style) {
            case 0:
                startY = androidx.concurrent.futures.a_2.c(random, 2.0F, 1.0F) * unitScale;
                endY = android.support.v4.media.a_2.b(androidx.concurrent.futures.a_2.c(random, 2.0F, 1.0F), unitScale, 2.0F, startY);
                return;
            default:
                super.resetY();
        }
    }

    @Override
    protected final void randomizeRotation() {
        switch (style) {
            case 0:
                return;

            case 1:
                startRotation = 0;
                // Up to five turns: nextFloat × 360 × 5 stays below 1800.
                endRotation = (random.nextFloat() * 360) * 5;
                return;

            case 2:
                startRotation = randomFloat(-360, 360);
                endRotation = randomFloat(-360, 360);
                return;

            default:
                switch (initialIndex) {
                    case 0:
                        startRotation = 0;
                        // Index 0 ends within ±720 of zero, and index 1 makes exactly one turn in
                        // the negative direction.
                        endRotation = 720 * (random.nextFloat() * 2 - 1);
                        return;
                    case 1:
                        startRotation = 0;
                        endRotation = -360;
                        return;
                }
        }
    }

    @Override
    protected final void resetMotion() {
        switch (style) {
            case 3:
                switch (initialIndex) {
                    case 1:
                        startX = 0;
                        endX = startX;
                        startY = 0;
                        endY = startY;
                        break;

                    case 0:
                        startX = 0;
                        startY = 0;

                        // The angle is a random value in radians. sin feeds x and cos feeds y, so
                        // angle 0 points along +y.
                        float angle = (float) ((random.nextFloat() * 360) * Math.PI / 180);
                        float radius = (float)Math.hypot(aspectRatio, unitScale);

                        // The flight distance scales the corner distance by startScale and 1.5.
                        // For example, aspectRatio 0.6, unitScale 0.8 and startScale 0.4 give 1.0
                        // × 0.4 × 1.5 = 0.6.
                        float magnitude = radius * startScale * (3 / 2f);

                        endX = startX + (float)(magnitude * Math.sin(angle));
                        endY = startY + (float)(magnitude * Math.cos(angle));
                        break;
                }

                break;

            case 1:
                // Style 1 starts left of -aspectRatio with y between 0.7 and 1.2 unitScale. It
                // ends with x between -0.5 aspectRatio and 0 and y between 0 and 0.6 unitScale.
                // Style 2 starts further out and higher.
                startX = randomFloat(-1.3f * aspectRatio, -aspectRatio);
                endX = randomFloat(-0.5f * aspectRatio, 0);
                startY = randomFloat(0.7f * unitScale, 1.2f * unitScale);
                endY = randomFloat(0, 0.6f * unitScale);
                break;

            case 2:
                startX = randomFloat(-1.5f * aspectRatio, -aspectRatio * 0.4f);
                endX = randomFloat(-0.5f * aspectRatio, 0);
                startY = randomFloat(1.2f * unitScale, 1.3f * unitScale);
                endY = randomFloat(0, 0.6f * unitScale);
                break;

            default:
                super.resetMotion();
                break;
        }
    }

    @Override
    protected final void resetAlpha() {
        switch (style) {
            case 0:
                baseAlpha = spinInterpolator.getInterpolation(progress);
                return;
            case 1:
            case 2:
                baseAlpha = spinInterpolator.getInterpolation(progress);
                return;

            default:
                // Style 3 index 1 stays fully opaque, and other style 3 indices keep their
                // previous baseAlpha.
                switch (initialIndex) {
                    case 0:
                        baseAlpha = spinInterpolator.getInterpolation(progress);
                        break;

                    case 1:
                        baseAlpha = 1;
                        break;
                }
        }
    }

    @Override
    protected final void resetOffset() {
        switch (style) {
            case 0:
                startOffset = randomFloat(0, scaleLimit);
                endOffset = startOffset;
                return;

            default:
                super.resetOffset();
        }
    }

    @Override
    protected final boolean hasSpin() {
        switch (style) {
            case 3:
                // Only the outward-flying index 0 of style 3 reports spin.
                return initialIndex == 0;
            default:
                return false;
        }
    }

    @Override
    protected final boolean isFireParticle() {
        switch (style) {
            case 3:
                return initialIndex == 1;
            default:
                // A particle outside style 3 reports fire only when this instance is a
                // KeyframeParticle.
                return (Object) this instanceof KeyframeParticle;
        }
    }

    @Override
    protected final void updateRotation() {
        switch (style) {
            case 0:
                currentRotation = 0;
                return;

            default:
                super.updateRotation();
        }
    }

    @Override
    protected final void createInterpolators() {
        switch (style) {
            case 0:
                xInterpolator = yInterpolator = offsetInterpolator = scaleInterpolator = rotationInterpolator = new LinearInterpolator();
                spinInterpolator = new RangeInterpolator(0.125f);
                return;

            case 1:
                // Styles 1 and 2 ease in with AccelerateInterpolator(2) on motion, scale and
                // offset, and share RangeInterpolator(0, 0.9f) for spin.
                xInterpolator = yInterpolator = offsetInterpolator = scaleInterpolator = new AccelerateInterpolator(2);
                spinInterpolator = new RangeInterpolator(0, 0.9f);
                rotationInterpolator = new LinearInterpolator();
                return;

            case 2:
                xInterpolator = yInterpolator = offsetInterpolator = scaleInterpolator = new AccelerateInterpolator(2);
                spinInterpolator = new RangeInterpolator(0, 0.9f);
                rotationInterpolator = new LinearInterpolator();
                return;

            default:
                super.createInterpolators();
                // The default branch keeps the Particle interpolators but replaces
                // spinInterpolator with its own RangeInterpolator after the super call.
                spinInterpolator = new RangeInterpolator(0, 0.125f);
        }
    }

    @Override
    protected final void setDefaultDurations() {
        switch (style) {
            case 0:
                minLifetime = 4000;
                maxLifetime = 8000;
                return;

            case 1:
                maxLifetime = 10000;
                minLifetime = 4000;
                return;

            case 2:
                maxLifetime = 8000;
                minLifetime = 3000;
                return;

            default:
                // Style 3 index 1 lives a fixed 20000, and other style 3 indices keep their
                // earlier durations.
                switch (initialIndex) {
                    case 0:
                        minLifetime = 8000;
                        maxLifetime = 16000;
                        return;

                    case 1:
                        minLifetime = 20000;
                        maxLifetime = 20000;
                        return;
                }
        }
    }

    @Override
    protected final boolean isExpired() {
        switch (style) {
            case 0:
                return age > lifetime;

            case 1:
                return age > lifetime;

            case 2:
                return age > lifetime;

            default:
                // Style 3 and other defaults expire when age equals lifetime, one step earlier
                // than styles 0 to 2. For example, with lifetime 5000 and age 5000, only these
                // particles end.
                return age >= lifetime;
        }
    }
}
