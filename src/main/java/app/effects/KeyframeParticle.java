/*
 * Chooses its motion by initialIndex. Index 0 starts from -aspectRatio shifted by a size term and
 * travels to a random end beyond +aspectRatio or +unitScale, spinning up to five turns. Index 1
 * keeps its start and end equal and rocks through the keyframed rotationCurve. Expiry compares
 * only age with lifetime, scale is fixed at 1 and base alpha at 1, and indexes other than 0 and 1
 * leave the fields as the hooks found them.
 */
package app.effects;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import app.effect.KeyframeInterpolator;
import app.effect.RangeInterpolator;

import java.util.Random;

public final class KeyframeParticle extends Particle {
    /**
     * Keyframe curve for index 1's rotation, given a DecelerateInterpolator at position 0 and an
     * AccelerateDecelerateInterpolator at position 1 in createInterpolators.
     */
    private KeyframeInterpolator rotationCurve;


    @Override
    protected final void resetMotion() {
        switch (this.initialIndex) {
            case 0: {
                // Base size is 3/8 of the shorter canvas side; e.g. 1080 x 1920 gives 405.
                float f = Math.min(this.canvasWidth, this.canvasHeight) * 3.0f / 8.0f;
                int i1 = this.sizes[1];
                this.startX = -this.aspectRatio + normalizeWidth((int) f);
                float f1 = -this.unitScale;
                // f / i1 * i1 is float arithmetic and returns about f; if sizes[1] is 0 it becomes
                // Infinity times zero, which is NaN, and the int cast turns that into 0.
                this.startY = android.support.v4.media.j_2.j(normalizeHeight((int) (f / i1 * i1)), 2.0f, 0.8f, f1);
                Random random = Particle.random;
                float b;
                // A coin flip picks the exit: either x is fixed at 1.1 times aspectRatio with a
                // random y, or y is fixed at 1.1 times unitScale with a random x. Both ends lie
                // outside the range those two fields bound.
                if (random.nextBoolean()) {
                    this.endX = this.aspectRatio * 1.1f;
                    float f2 = this.unitScale * 3.0f / 4.0f;
                    b = android.support.v4.media.a_2.b(random.nextFloat(), this.unitScale, 4.0f, f2);
                } else {
                    float f2 = this.aspectRatio * 3.0f / 4.0f;
                    this.endX = android.support.v4.media.a_2.b(random.nextFloat(), this.aspectRatio, 4.0f, f2);
                    b = this.unitScale * 1.1f;
                }
                this.endY = b;
                return;
            }
            case 1:
                // Start equals end on both axes, so index 1 does not travel; normalizeWidth
                // receives getHeight() and normalizeHeight receives getWidth().
                this.startX = this.endX = -this.aspectRatio + normalizeWidth(getHeight());
                this.startY = this.endY = -this.unitScale + normalizeHeight(getWidth());
                return;
            default:
                return;
        }
    }

    @Override
    protected final void randomizeRotation() {
        switch (this.initialIndex) {
            case 0:
                this.startRotation = 0.0f;
                // nextFloat in [0, 1) times 1800 gives an end angle below five full turns.
                this.endRotation = Particle.random.nextFloat() * 360.0f * 5.0f;
                return;
            default:
                return;
        }
    }

    @Override
    protected final void randomizeScale() {}

    @Override
    protected final void updateScale() {
        this.currentScale = 1.0f;
    }

    @Override
    protected final void resetAlpha() {
        this.baseAlpha = 1.0f;
    }

    @Override
    protected final void updateRotation() {
        switch (this.initialIndex) {
            case 0:
                super.updateRotation();
                return;
            case 1:
                // Index 1 takes its angle from rotationCurve at the current progress, scaled by 10
                // degrees per unit.
                this.currentRotation = this.rotationCurve.getInterpolation(this.progress) * 10.0f;
                return;
            default:
                return;
        }
    }

    @Override
    protected final void setDefaultDurations() {
        // Index 0 draws its lifetime from 10000 to 18000 and index 1 gets a fixed 10000; other
        // indexes leave both bounds untouched.
        switch (this.initialIndex) {
            case 0:
                this.minLifetime = 10000;
                this.maxLifetime = 18000;
                return;
            case 1:
                this.minLifetime = 10000;
                this.maxLifetime = 10000;
                return;
            default:
                return;
        }
    }

    @Override
    protected final boolean hasInterpolatedSpin() {
        // Only index 1 reports an interpolated spin.
        return this.initialIndex == 1;
    }

    @Override
    protected final boolean isExpired() {
        return this.age >= this.lifetime;
    }

    @Override
    protected final void createInterpolators() {
        this.xInterpolator = new LinearInterpolator();
        this.yInterpolator = new LinearInterpolator();
        this.scaleInterpolator = new LinearInterpolator();
        this.rotationInterpolator = new LinearInterpolator();
        this.alphaInterpolator = new RangeInterpolator(0.125f);
        (this.rotationCurve = new KeyframeInterpolator(0.0f, 1.0f, 0.0f)).setInterpolatorAt(new DecelerateInterpolator(), 0);
        this.rotationCurve.setInterpolatorAt(new AccelerateDecelerateInterpolator(), 1);
    }

    @Override
    protected final void resetExtras() {
        this.extraX = 0.0f;
        this.extraY = 0.0f;
        this.extraScale = 1.0f;
    }

    @Override
    protected final void onEnd() {
        switch (this.initialIndex) {
            case 1:
                this.previousSpin = 0.0f;
                this.previousScale = 0.0f;
                this.previousRotation = this.previousAlpha = -normalizeHeight(getWidth());
                this.previousX = 1.0f;
                return;
            default:
                return;
        }
    }

    protected KeyframeParticle(int[] iArr, int[] iArr2, int[] iArr3, int mode, int[] iArr4) {
        super(iArr, iArr2, iArr3, mode, iArr4, true);
    }

    @Override
    protected final void onReset() {
        switch (this.initialIndex) {
            case 0:
                // Index 0's bound is 1/12 of the shorter canvas side and index 1's is 3/8; e.g.
                // 1080 gives 90 and 405 once the int cast truncates.
                this.boundWidth = (int) ((Math.min(this.canvasWidth, this.canvasHeight)) / 12.0f);
                return;
            case 1:
                this.boundWidth = (int) ((Math.min(this.canvasWidth, this.canvasHeight) * 3.0f) / 8.0f);
                return;
            default:
                return;
        }
    }
}
