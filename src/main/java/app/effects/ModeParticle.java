package app.effects;

import app.effect.RangeInterpolator;

import java.util.Random;

/**
 * Particle whose tilt, rotation, scale, placement, fading and lifetime all switch on mode; modes 0
 * and 1 move and fade, and mode 2 holds a fixed pose chosen by variant.
 */
public final class ModeParticle extends Particle {

    public final int mode;

    @Override
    protected final void onReset() {
        // Only mode 2 sets unitExtra, as a fraction of the shorter view side: on a 1080x1920 view,
        // variant 0 gives 540, and variants 2 and 5 give 135.
        switch (this.mode) {
            case 2:
                switch (this.variant) {
                    case 0:
                        this.unitExtra = (int) ((Math.min(this.viewWidth, this.viewHeight)) / 2.0f);
                        return;
                    case 1:
                        this.unitExtra = (int) ((Math.min(this.viewWidth, this.viewHeight)) / 2.3f);
                        return;
                    case 2:
                    case 5:
                        this.unitExtra = (int) ((Math.min(this.viewWidth, this.viewHeight)) / 8.0f);
                        return;
                    case 3:
                    case 6:
                        this.unitExtra = (int) ((Math.min(this.viewWidth, this.viewHeight)) / 6.5f);
                        return;
                    case 4:
                        this.unitExtra = (int) ((Math.min(this.viewWidth, this.viewHeight)) / 8.5f);
                        return;
                    default:
                        return;
                }
            default:
                return;
        }
    }

    /**
     * Builds a particle of the given mode through the three-array parent constructor.
     */
    public ModeParticle(int[] iArr, int[] iArr2, int[] iArr3, int mode) {
        // Assigned before the super call so that overrides invoked during construction see the mode.
        this.mode = mode;
        // Every override here reads mode, and any of them may run from the parent constructor, so
        // mode must be set before this call.
        super(iArr, iArr2, iArr3);
    }

    @Override
    protected final boolean usesPerspective() {
        // Only modes 0 and 1 ask for perspective.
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
        // Modes 0 and 1 keep the parent interpolators and add a range-based alpha curve on top;
        // other modes use the parent set unchanged.
        switch (this.mode) {
            case 0:
            case 1:
                super.createInterpolators();
                this.alphaInterpolator = new RangeInterpolator(0.125f);
                return;
            default:
                super.createInterpolators();
                return;
        }
    }

    @Override
    protected final void updateAlpha() {
        // Mode 2 stays fully opaque; modes 0 and 1 fade along progress through the interpolator
        // built in createInterpolators.
        switch (this.mode) {
            case 0:
            case 1:
                this.alpha = this.alphaInterpolator.getInterpolation(this.progress);
                return;
            default:
                this.alpha = 1.0f;
                return;
        }
    }

    @Override
    protected final void initTilt() {
        switch (this.mode) {
            case 0: {
                Random random = Particle.random;
                // Start and end tilt are drawn independently in [-360, 360).
                this.startTilt = (random.nextFloat() * 2.0f - 1.0f) * 360.0f;
                this.endTilt = (random.nextFloat() * 2.0f - 1.0f) * 360.0f;
                return;
            }
            case 1:
                super.initTilt();
                return;
            default:
                super.initTilt();
                return;
        }
    }

    @Override
    protected final boolean isExpired() {
        int i = this.mode;
        boolean z = false;
        // Modes 0 and 1 expire once their duration has run out; any other mode never expires on
        // its own.
        switch (i) {
            case 0:
                if (this.elapsedTime >= this.duration) {
                    z = true;
                }
                return z;
            case 1:
                if (this.elapsedTime >= this.duration) {
                    z = true;
                }
                return z;
            default:
                return false;
        }
    }

    @Override
    protected final void initRotation() {
        switch (this.mode) {
            case 0:
                this.startRotation = 0.0f;
                // Mode 0 starts unrotated and ends anywhere within [-720, 720) degrees.
                this.endRotation = (Particle.random.nextFloat() * 2.0f - 1.0f) * 720.0f;
                return;
            case 1:
                super.initRotation();
                return;
            default:
                super.initRotation();
                return;
        }
    }

    @Override
    protected final void initScale() {
        switch (this.mode) {
            case 0:
                // Start and end scale are equal, so a mode 0 or 1 particle keeps one size for its
                // whole life.
                this.startScale = this.endScale = androidx.appcompat.view.a_2.f(Particle.random, 0.5f, 0.5f);
                return;
            case 1:
                this.startScale = this.endScale = androidx.appcompat.view.a_2.f(Particle.random, 0.7f, 0.3f);
                return;
            default:
                super.initScale();
                return;
        }
    }

    @Override
    protected final void initX() {
        switch (this.mode) {
            case 0:
                // Mode 0 crosses the full width, from the left edge to the right edge.
                this.startX = -this.aspectRatio;
                this.endX = this.aspectRatio;
                return;
            case 1:
                super.initX();
                return;
            default:
                super.initX();
                return;
        }
    }

    @Override
    protected final void initY() {
        switch (this.mode) {
            case 0:
                // Mode 0 also crosses the full height, from the bottom edge to the top edge, so
                // its path is a diagonal.
                this.startY = -this.unitScale;
                this.endY = this.unitScale;
                return;
            case 1: {
                Random random = Particle.random;
                this.startY = androidx.concurrent.futures.a_2.c(random, 2.0f, 1.0f) * this.unitScale;
                this.endY = androidx.concurrent.futures.a_2.c(random, 2.0f, 1.0f) * this.unitScale;
                return;
            }
            default:
                super.initY();
                return;
        }
    }

    @Override
    protected final void setDefaultDurations() {
        switch (this.mode) {
            case 0:
                // Mode 0 runs longer than mode 1, with delays of 10000 to 14000 against 5000 to
                // 10000.
                this.startDelay = 10000;
                this.endDelay = 14000;
                return;
            case 1:
                this.startDelay = 5000;
                this.endDelay = 10000;
                return;
            default:
                super.setDefaultDurations();
        }
    }

    /**
     * Always builds a mode 2 particle and ignores the mode argument for this.mode; the argument is
     * passed to the parent, which keeps it apart from this.mode.
     */
    public ModeParticle(int[] iArr, int[] iArr2, int[] iArr3, int mode, int[] iArr4) {
        // Assigned before the super call for the same reason as in the other constructor.
        this.mode = 2;
        super(iArr, iArr2, iArr3, mode, iArr4, true);
    }

    @Override
    protected final void onStart() {
        switch (this.mode) {
            case 2:
                // Mode 2 stores its spin step, +0.5 or -0.5 degrees per update, in the opacity
                // field; updateRotation reads it back from there.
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
                switch (this.variant) {
                    case 0:
                    case 1:
                        this.rotation = 0.0f;
                        return;
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        // Adds the step on each update and snaps to 0 once past 360 degrees in
                        // either direction, so rotation stays within about one full turn.
                        if (Math.abs(this.rotation += this.opacity) > 360.0f) {
                            this.rotation = 0.0f;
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
                // Mode 2 pins progress to 0 so nothing driven by progress moves it.
                this.progress = 0.0f;
                switch (this.variant) {
                    case 0:
                        // Places the particle relative to a corner by its own size. The x offset
                        // comes from getHeight() over viewWidth and the y offset from getWidth()
                        // over viewHeight; keep this pairing when changing any case.
                        this.x = this.aspectRatio - (((((getHeight() * 1.0f) / this.viewWidth) * this.aspectRatio) * 7.0f) / 8.0f);
                        this.y = this.unitScale - (((getWidth() * 1.0f) / this.viewHeight) * this.unitScale);
                        return;
                    case 1:
                        this.x = (-this.aspectRatio) + (((((getHeight() * 1.0f) / this.viewWidth) * this.aspectRatio) * 7.0f) / 8.0f);
                        this.y = (-this.unitScale) + (((getWidth() * 1.0f) / this.viewHeight) * this.unitScale);
                        return;
                    case 2:
                        this.x = this.aspectRatio - (((getHeight() * 1.5f) / this.viewWidth) * this.aspectRatio);
                        this.y = this.unitScale - (((getWidth() * 3.0f) / this.viewHeight) * this.unitScale);
                        return;
                    case 3:
                        this.x = this.aspectRatio - (((getHeight() * 1.2f) / this.viewWidth) * this.aspectRatio);
                        this.y = this.unitScale - (((getWidth() * 4.0f) / this.viewHeight) * this.unitScale);
                        return;
                    case 4:
                        this.x = this.aspectRatio - (((getHeight() * 3.5f) / this.viewWidth) * this.aspectRatio);
                        this.y = this.unitScale - (((getWidth() * 1.5f) / this.viewHeight) * this.unitScale);
                        return;
                    case 5:
                        this.x = (-this.aspectRatio) + (((getHeight() * 0.8f) / this.viewWidth) * this.aspectRatio);
                        this.y = (-this.unitScale) + (((getWidth() * 3.0f) / this.viewHeight) * this.unitScale);
                        return;
                    case 6:
                        this.x = (-this.aspectRatio) + (((getHeight() * 1.0f) / this.viewWidth) * this.aspectRatio);
                        this.y = (-this.unitScale) + (((getWidth() * 1.2f) / this.viewHeight) * this.unitScale);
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
                // Mode 2 always draws at full size.
                this.scale = 1.0f;
                return;
            default:
                super.updateScale();
        }
    }

    @Override
    protected final boolean isHorizontal() {
        switch (this.mode) {
            case 2:
                return true;
            default:
                // Other modes count as horizontal only when this is a KeyframeParticle, which
                // cannot be true for a ModeParticle, so they always return false.
                return (Object) this instanceof KeyframeParticle;
        }
    }
}
