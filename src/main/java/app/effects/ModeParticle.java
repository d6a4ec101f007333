/*
 * One particle class that serves three modes, fixed at construction. The four-argument constructor
 * keeps the caller's mode, while the five-argument one, used by ModeParticleFactory, always stores
 * mode 2. Mode 0 sweeps from (-aspectRatio, -unitScale) to (aspectRatio, unitScale) with random
 * spin and rotation and one fixed random scale. Mode 1 draws random start and end y and otherwise
 * uses the base randomization. Mode 2 ignores progress, pins each initialIndex to a fixed spot
 * derived from canvas and particle size, and turns slowly. Modes 0 and 1 expire on age; for any
 * other mode isExpired returns false.
 */
package app.effects;

import app.effect.RangeInterpolator;

import java.util.Random;

public final class ModeParticle extends Particle {

    /**
     * Fixed at construction; each override in this class branches on it.
     */
    public final int mode;
    /**
     * Per-update rotation step of ±0.5 for mode 2, picked in onStart and added in updateRotation.
     */
    private float opacity;

    @Override
    protected final void onReset() {
        // Only mode 2 sets boundWidth, as the shorter canvas side divided by a per-index factor;
        // e.g. 1080 gives 540, 469, 135, 166 and 127 for divisors 2, 2.3, 8, 6.5 and 8.5 after
        // truncation.
        switch (this.mode) {
            case 2:
                // Every inner branch returns, so mode 2 never reaches the outer default.
                switch (this.initialIndex) {
                    case 0:
                        this.boundWidth = (int) ((Math.min(this.canvasWidth, this.canvasHeight)) / 2.0f);
                        return;
                    case 1:
                        this.boundWidth = (int) ((Math.min(this.canvasWidth, this.canvasHeight)) / 2.3f);
                        return;
                    case 2:
                    case 5:
                        this.boundWidth = (int) ((Math.min(this.canvasWidth, this.canvasHeight)) / 8.0f);
                        return;
                    case 3:
                    case 6:
                        this.boundWidth = (int) ((Math.min(this.canvasWidth, this.canvasHeight)) / 6.5f);
                        return;
                    case 4:
                        this.boundWidth = (int) ((Math.min(this.canvasWidth, this.canvasHeight)) / 8.5f);
                        return;
                    default:
                        return;
                }
            default:
                return;
        }
    }

    public ModeParticle(int[] iArr, int[] iArr2, int[] iArr3, int mode) {
        super(iArr, iArr2, iArr3);
        this.mode = mode;
    }

    @Override
    protected final boolean hasInterpolatedSpin() {
        switch (this.mode) {
            case 0:
            case 1:
                return true;
            default:
                return false;
        }
    }

    @Override
    protected final void createInterpolators() {
        switch (this.mode) {
            case 0:
            case 1:
                super.createInterpolators();
                // Modes 0 and 1 run the base setup first and then replace its alpha interpolator
                // with a RangeInterpolator.
                this.alphaInterpolator = new RangeInterpolator(0.125f);
                return;
            default:
                super.createInterpolators();
                return;
        }
    }

    @Override
    protected final void resetAlpha() {
        switch (this.mode) {
            case 0:
            case 1:
                // Reads alphaInterpolator at the current progress, so createInterpolators must
                // have installed it before this runs.
                this.baseAlpha = this.alphaInterpolator.getInterpolation(this.progress);
                return;
            default:
                this.baseAlpha = 1.0f;
                return;
        }
    }

    @Override
    protected final void randomizeSpin() {
        switch (this.mode) {
            case 0: {
                Random random = Particle.random;
                // Start and end spin are drawn independently, each in [-360, 360) degrees.
                this.startSpin = (random.nextFloat() * 2.0f - 1.0f) * 360.0f;
                this.endSpin = (random.nextFloat() * 2.0f - 1.0f) * 360.0f;
                return;
            }
            case 1:
                super.randomizeSpin();
                return;
            default:
                super.randomizeSpin();
                return;
        }
    }

    @Override
    protected final boolean isExpired() {
        int i = this.mode;
        boolean z = false;
        // Modes 0 and 1 expire once age reaches lifetime; mode 2 and any other mode return false
        // here and stay alive.
        switch (i) {
            case 0:
                if (this.age >= this.lifetime) {
                    z = true;
                }
                return z;
            case 1:
                if (this.age >= this.lifetime) {
                    z = true;
                }
                return z;
            default:
                return false;
        }
    }

    @Override
    protected final void randomizeRotation() {
        switch (this.mode) {
            case 0:
                this.startRotation = 0.0f;
                // End rotation falls in [-720, 720) degrees, up to two turns either way from 0.
                this.endRotation = (Particle.random.nextFloat() * 2.0f - 1.0f) * 720.0f;
                return;
            case 1:
                super.randomizeRotation();
                return;
            default:
                super.randomizeRotation();
                return;
        }
    }

    @Override
    protected final void randomizeScale() {
        switch (this.mode) {
            case 0:
                // Start and end get one shared random value, so the particle keeps a constant
                // size; mode 0 passes 0.5 and 0.5 to the helper, while mode 1 passes 0.7 and 0.3.
                this.startScale = this.endScale = androidx.appcompat.view.a_2.f(Particle.random, 0.5f, 0.5f);
                return;
            case 1:
                this.startScale = this.endScale = androidx.appcompat.view.a_2.f(Particle.random, 0.7f, 0.3f);
                return;
            default:
                super.randomizeScale();
                return;
        }
    }

    @Override
    protected final void randomizeVelocity() {
        switch (this.mode) {
            case 0:
                // Mode 0 crosses the whole horizontal range, paired with resetY's vertical range
                // from -unitScale to unitScale.
                this.startX = -this.aspectRatio;
                this.endX = this.aspectRatio;
                return;
            case 1:
                super.randomizeVelocity();
                return;
            default:
                super.randomizeVelocity();
                return;
        }
    }

    @Override
    protected final void resetY() {
        switch (this.mode) {
            case 0:
                this.startY = -this.unitScale;
                this.endY = this.unitScale;
                return;
            case 1: {
                Random random = Particle.random;
                // Mode 1 draws start and end independently, so the vertical direction of travel
                // varies per particle.
                this.startY = androidx.concurrent.futures.a_2.c(random, 2.0f, 1.0f) * this.unitScale;
                this.endY = androidx.concurrent.futures.a_2.c(random, 2.0f, 1.0f) * this.unitScale;
                return;
            }
            default:
                super.resetY();
                return;
        }
    }

    @Override
    protected final void setDefaultDurations() {
        // Mode 0 lives 10000 to 14000 and mode 1 5000 to 10000; other modes keep the base
        // defaults.
        switch (this.mode) {
            case 0:
                this.minLifetime = 10000;
                this.maxLifetime = 14000;
                return;
            case 1:
                this.minLifetime = 5000;
                this.maxLifetime = 10000;
                return;
            default:
                super.setDefaultDurations();
        }
    }

    /**
     * The given mode still goes to the base constructor with a true flag, but this class's own
     * mode field is always 2.
     */
    public ModeParticle(int[] iArr, int[] iArr2, int[] iArr3, int mode, int[] iArr4) {
        super(iArr, iArr2, iArr3, mode, iArr4, true);
        this.mode = 2;
    }

    @Override
    protected final void onStart() {
        switch (this.mode) {
            case 2:
                // A coin flip sets the direction in which a mode 2 particle turns.
                this.opacity = Particle.random.nextBoolean() ? 0.5f : -0.5f;
                return;
            default:
                return;
        }
    }

    @Override
    protected final void updateRotation() {
        switch (this.mode) {
            case 2:
                switch (this.initialIndex) {
                    case 0:
                    case 1:
                        // Indexes 0 and 1 never rotate.
                        this.currentRotation = 0.0f;
                        return;
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        // Indexes 2 to 6 add the step on every update and wrap to 0 once the
                        // magnitude passes 360; with a step of 0.5 that happens on the 721st
                        // update, at 360.5.
                        if (Math.abs(this.currentRotation += this.opacity) > 360.0f) {
                            this.currentRotation = 0.0f;
                        }
                        return;
                    default:
                        return;
                }
            default:
                super.updateRotation();
                return;
        }
    }

    @Override
    protected final void updatePosition() {
        switch (this.mode) {
            case 2:
                // Progress is forced to 0 on every update, which keeps mode 2 particles at the
                // start of any progress-based value.
                this.progress = 0.0f;
                switch (this.initialIndex) {
                    case 0:
                        // Each index sits at a fixed spot inset from a corner by its size relative
                        // to the canvas; e.g. aspectRatio 1, canvasWidth 1000 and getHeight() 200
                        // give x = 1 - 0.2 * 7/8 = 0.825 for index 0. Indexes 0, 2, 3 and 4 are
                        // inset from the positive corner, and 1, 5 and 6 from the negative one.
                        this.currentX = this.aspectRatio - (((((getHeight() * 1.0f) / this.canvasWidth) * this.aspectRatio) * 7.0f) / 8.0f);
                        this.currentY = this.unitScale - (((getWidth() * 1.0f) / this.canvasHeight) * this.unitScale);
                        return;
                    case 1:
                        this.currentX = (-this.aspectRatio) + (((((getHeight() * 1.0f) / this.canvasWidth) * this.aspectRatio) * 7.0f) / 8.0f);
                        this.currentY = (-this.unitScale) + (((getWidth() * 1.0f) / this.canvasHeight) * this.unitScale);
                        return;
                    case 2:
                        this.currentX = this.aspectRatio - (((getHeight() * 1.5f) / this.canvasWidth) * this.aspectRatio);
                        this.currentY = this.unitScale - (((getWidth() * 3.0f) / this.canvasHeight) * this.unitScale);
                        return;
                    case 3:
                        this.currentX = this.aspectRatio - (((getHeight() * 1.2f) / this.canvasWidth) * this.aspectRatio);
                        this.currentY = this.unitScale - (((getWidth() * 4.0f) / this.canvasHeight) * this.unitScale);
                        return;
                    case 4:
                        this.currentX = this.aspectRatio - (((getHeight() * 3.5f) / this.canvasWidth) * this.aspectRatio);
                        this.currentY = this.unitScale - (((getWidth() * 1.5f) / this.canvasHeight) * this.unitScale);
                        return;
                    case 5:
                        this.currentX = (-this.aspectRatio) + (((getHeight() * 0.8f) / this.canvasWidth) * this.aspectRatio);
                        this.currentY = (-this.unitScale) + (((getWidth() * 3.0f) / this.canvasHeight) * this.unitScale);
                        return;
                    case 6:
                        this.currentX = (-this.aspectRatio) + (((getHeight() * 1.0f) / this.canvasWidth) * this.aspectRatio);
                        this.currentY = (-this.unitScale) + (((getWidth() * 1.2f) / this.canvasHeight) * this.unitScale);
                        return;
                    default:
                        return;
                }
            default:
                super.updatePosition();
                return;
        }
    }

    @Override
    protected final void updateScale() {
        switch (this.mode) {
            case 2:
                // Mode 2 keeps scale at 1.
                this.currentScale = 1.0f;
                return;
            default:
                super.updateScale();
        }
    }

    @Override
    protected final boolean isHorizontal() {
        // Mode 2 always reports horizontal.
        switch (this.mode) {
            case 2:
                return true;
            default:
                return (Object) this instanceof KeyframeParticle;
        }
    }
}
