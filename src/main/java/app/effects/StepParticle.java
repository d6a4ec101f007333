/*
 * Places a horizontal row of particles, one per child source, each rocking back and forth in
 * rotation on a looping timeline. resetMotion fixes each position by initialIndex, and onPrepare
 * sizes boundHeight per index. updateRotation picks a swing amplitude per index and restarts
 * progress once it passes 1. Expiry needs both an elapsed lifetime and a jump of more than 2 in
 * positionX or positionY between setPosition calls. The size of that jump sets speedScale, which
 * shortens the next randomizeLifetime.
 */
package app.effects;

import android.view.animation.LinearInterpolator;
import app.effect.KeyframeInterpolator;
import app.effect.RangeInterpolator;

public final class StepParticle extends Particle {

    private float previousX2;

    private float previousY;

    private float speedScale = 1;

    private int particleCount = 10;

    protected StepParticle(int[] textureResourceIds, int[] textureWidths, int[] textureHeights, int childTextureId, int[] childSources) {
        super(textureResourceIds, textureWidths, textureHeights, childTextureId, childSources, true);

        // particleCount replaces the default 10 with the number of child sources; resetMotion uses
        // it to find the last index.
        particleCount = childSources.length;
    }

    @Override
    protected final void updateScale() {
        currentScale = 1;
    }
    
    @Override
    protected final boolean canFadeOut() {
        switch (initialIndex) {
            case 1:
            case 3:
            case 7:
            case 9:
            case 11:
            case 17:
            case 14:
            case 19:
            case 15:
            case 13:
                return true;
            default:
                return false;
        }
    }

    @Override
    protected final boolean isBurstParticle() {
        return true;
    }

    @Override
    protected final void randomizeLifetime() {
        // Only the random 0..2999 part is divided by speedScale. For example, speedScale 1.5 and a
        // draw of 1500 give 1000 + 5000 = 6000.
        float millisec = 1 / speedScale * random.nextInt(3000) + 5000;
        lifetime = (int)millisec;
    }

    @Override
    protected final void onEnd() {
        previousSpin = 0;
        previousScale = 0;
        // With these values, a later resetExtras yields extraX 0, extraY 0 and extraScale 1.
        previousAlpha = normalizeHeight(getWidth());
        previousRotation = previousAlpha;
        previousX = 1;
    }

    @Override
    public final void setPosition(float[] coordinates) {
        // The position from before super.setPosition runs is kept, so isExpired can measure the
        // jump made by the latest call.
        previousX2 = positionX;
        previousY = positionY;

        super.setPosition(coordinates);
    }

    @Override
    protected final void resetExtras() {
        extraX = previousSpin - previousScale;
        extraY = previousAlpha - previousRotation;
        extraScale = previousX - 0;
    }

    @Override
    protected final void randomizeScale() {
    }

    @Override
    protected final void resetMotion() {
        // The first and last indices sit against the left and right edges. Start and end are
        // equal, so no particle travels.
        if (initialIndex == 0) {
            endX = -aspectRatio + normalizeWidth(getHeight()) / 2;
            startX = endX;
        } else if (initialIndex == particleCount - 1) {
            startX = aspectRatio - normalizeWidth(getHeight());
            endX = startX;
        } else {
            // half uses integer division before widening to float, so 7 particles give half 3.
            // With 10 particles, index 3 lands at -0.4 × aspectRatio.
            float half = particleCount / 2;
            startX = (aspectRatio * (initialIndex - half) / half);
            endX = startX;
        }

        endY = unitScale - normalizeHeight(getWidth());
        startY = endY;
    }

    @Override
    protected final void resetAlpha() {
        baseAlpha = 1;
    }

    @Override
    protected final void updateRotation() {
        // Wrapping progress and resetting startTime make the rotation cycle repeat for as long as
        // the particle lives.
        if (progress > 1) {
            progress = 0;
            startTime = System.currentTimeMillis();
        }

        float multiplier;

        switch (initialIndex) {
            case 1:
            case 12:
            case 16:
                multiplier = -5;
                break;
            case 2:
            case 10:
            case 14:
                multiplier = 7;
                break;
            case 3:
            case 8:
            case 15:
                multiplier = -7;
                break;
            case 4:
            case 11:
            case 13:
            case 18:
                multiplier = -4;
                break;
            case 5:
            case 17:
                multiplier = 9;
                break;
            case 6:
                multiplier = -3;
                break;
            case 7:
            case 19:
                multiplier = 6;
                break;

            case 0:
                multiplier = 8;
                break;

            // Index 9 and indices outside 0..19 leave currentRotation unchanged.
            default:
                return;
        }

        // The keyframe output is scaled by multiplier, so index 5 with an output of -1 gives -9.
        currentRotation = 1 * rotationInterpolator.getInterpolation(progress) * multiplier;
    }

    @Override
    protected final boolean isExpired() {
        float distanceX = Math.abs(positionX - previousX2);
        float distanceY = Math.abs(positionY - previousY);

        boolean agedOut = age > lifetime;
        // A particle that stays within 2 units never expires, however old it gets. When it does
        // expire, speedScale ends above 1 because the larger distance exceeds 2.
        boolean expired = agedOut && (distanceX > 2 || distanceY > 2);

        if (expired) {
            // Larger moves shorten the next random lifetime
            speedScale = Math.max(distanceX, distanceY) / 2;
        }

        return expired;
    }

    @Override
    protected final void onPrepare() {
        // Indices 10 to 13 keep their previous boundHeight. As an example, canvasHeight 1000 gives
        // 333 for index 8.
        switch (initialIndex) {
            case 4:
            case 14:
                boundHeight = (int)(canvasHeight / 7f);
                break;
            case 15:
                boundHeight = (int)(canvasHeight / 7.8f);
                boundHeight = (int)(canvasHeight / 6f);
                break;
            case 8:
                boundHeight = (int)(canvasHeight / 3f);
                break;

            case 0:
            case 9:
            case 19:
                boundHeight = (int)(canvasHeight / 2.5f);
                break;


            case 2:
            case 7:
                boundHeight = (int)(canvasHeight / 5f);
                break;


            case 18:
            case 1:
                boundHeight = (int)(canvasHeight / 4f);
                break;

            case 6:
                boundHeight = (int)(canvasHeight / 8f);
                boundHeight = (int)(canvasHeight / 5f);
                break;

            case 3:
            case 5:
            case 16:
                boundHeight = (int)(canvasHeight / 6f);
                break;

            case 17:
                boundHeight = (int)(canvasHeight / 5.1f);
                break;
        }
    }

    @Override
    protected final void createInterpolators() {
        xInterpolator = new LinearInterpolator();
        yInterpolator = new LinearInterpolator();
        scaleInterpolator = new LinearInterpolator();

        // -1-0-1
        rotationInterpolator = new KeyframeInterpolator(0, -1, 0, 1, 0);

        spinInterpolator = new RangeInterpolator(0.125f);
    }
}
