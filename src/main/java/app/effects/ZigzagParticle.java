/*
 * Walks a particle around the border of the rectangle spanning ±aspectRatio by ±unitScale, driven
 * by wall-clock time rather than by age. isExpired advances the walk and stores the border point
 * in offsetX and offsetY. updatePosition, isHorizontal, isOnTopEdge and isOnLeftEdge read those
 * fields, so they see the point from the latest isExpired call. updatePosition also sets
 * orientation, per-index bounds and previous values, then pulls the drawn position inward from the
 * border by a size-based amount. updateRotation swings the particle through a keyframed rotation
 * that restarts whenever progress passes 1.
 */
package app.effects;

import android.view.animation.LinearInterpolator;

import app.effect.KeyframeInterpolator;

public final class ZigzagParticle extends Particle {
    /**
     * Set to exactly ±aspectRatio or ±unitScale while the point is on an edge, which the equality
     * tests in the other methods rely on.
     */
    private float offsetX;
    private float offsetY;
    /**
     * Fraction of the current border loop, kept within [0, 1] by the reset in isExpired.
     */
    private float progress2;
    /**
     * Milliseconds per border loop, measured against System.currentTimeMillis differences; 3600000
     * ms is one hour.
     */
    private long durationMillis = 3600000;
    /**
     * 0 means the loop clock has not started; isExpired sets it on its next call.
     */
    private long startTime2 = 0;

    protected ZigzagParticle(int[] iArr, int[] iArr2, int[] iArr3, int mode, int[] particleSizes) {
        // Passes false as the final base constructor flag, where KeyframeParticle and ModeParticle
        // pass true.
        super(iArr, iArr2, iArr3, mode, particleSizes, false);
    }

    @Override
    protected final void updateRotation() {
        // Once progress passes 1 the swing restarts from 0 with startTime reset to now, so the
        // keyframed rotation repeats instead of running past its end.
        if (this.progress > 1.0f) {
            this.progress = 0.0f;
            this.startTime = System.currentTimeMillis();
        }
        switch (this.initialIndex) {
            case 0:
                // Each index scales the interpolator's value by its own amplitude in degrees: -20,
                // 25, 10 and -10.
                this.currentRotation = -20.0f * this.rotationInterpolator.getInterpolation(this.progress);
                return;
            case 1:
                this.currentRotation = 25.0f * this.rotationInterpolator.getInterpolation(this.progress);
                return;
            case 2:
                this.currentRotation = 10.0f * this.rotationInterpolator.getInterpolation(this.progress);
                return;
            case 3:
                this.currentRotation = -10.0f * this.rotationInterpolator.getInterpolation(this.progress);
                return;
            default:
                return;
        }
    }

    @Override
    protected final void updatePosition() {
        // offsetY is tested first, so a corner counts as orientation 0; a point on neither edge
        // leaves orientation unchanged.
        if (this.offsetY == this.unitScale || this.offsetY == (-this.unitScale)) {
            this.orientation = 0;
        } else if (this.offsetX == this.aspectRatio || this.offsetX == (-this.aspectRatio)) {
            this.orientation = 1;
        }
        switch (this.initialIndex) {
            case 0:
                // Bounds are square and scale with the shorter canvas side; e.g. 1080 gives 576
                // for index 0, 180 for indexes 1 and 3, and 360 for index 2 after truncation.
                this.boundHeight = (int) (Math.min(this.canvasWidth, this.canvasHeight) * 1.6f / 3.0f);
                this.boundWidth = (int) (Math.min(this.canvasWidth, this.canvasHeight) * 1.6f / 3.0f);
                break;
            case 1:
                this.boundHeight = (int) (Math.min(this.canvasWidth, this.canvasHeight) * 0.16666667f);
                this.boundWidth = (int) (Math.min(this.canvasWidth, this.canvasHeight) * 0.16666667f);
                break;
            case 2:
                this.boundHeight = (int) (Math.min(this.canvasWidth, this.canvasHeight) * 0.33333334f);
                this.boundWidth = (int) (Math.min(this.canvasWidth, this.canvasHeight) * 0.33333334f);
                break;
            case 3:
                this.boundHeight = (int) (Math.min(this.canvasWidth, this.canvasHeight) * 0.16666667f);
                this.boundWidth = (int) (Math.min(this.canvasWidth, this.canvasHeight) * 0.16666667f);
                break;
        }
        switch (this.initialIndex) {
            case 0:
            // Indexes 0 and 1 record a size-based value for the current edge: previousScale and
            // previousSpin on a ±aspectRatio edge, previousRotation and previousAlpha on a
            // ±unitScale edge, with the other pair set to zero. A point on no edge leaves these
            // fields unchanged, but previousX is set to 1 in either case.
            case 1:
                if (this.offsetX == this.aspectRatio) {
                    this.previousScale = this.previousSpin = getHeight() * 1.0f / this.canvasWidth * this.aspectRatio;
                    this.previousAlpha = 0.0f;
                    this.previousRotation = 0.0f;
                } else if (this.offsetX == (-this.aspectRatio)) {
                    this.previousScale = this.previousSpin = -getHeight() * 1.0f / this.canvasWidth * this.aspectRatio;
                    this.previousAlpha = 0.0f;
                    this.previousRotation = 0.0f;
                } else if (this.offsetY == this.unitScale) {
                    this.previousSpin = 0.0f;
                    this.previousScale = 0.0f;
                    this.previousRotation = this.previousAlpha = getWidth() * 1.0f / this.canvasHeight * this.unitScale;
                } else if (this.offsetY == (-this.unitScale)) {
                    this.previousSpin = 0.0f;
                    this.previousScale = 0.0f;
                    this.previousRotation = this.previousAlpha = -getWidth() * 1.0f / this.canvasHeight * this.unitScale;
                }
                this.previousX = 1.0f;
                break;
        }
        // A point off the edges is drawn at the border point itself; on a ±aspectRatio edge x goes
        // through helpers with the size ratio and factor 2, and on a ±unitScale edge y does so
        // with factor 3.
        this.currentX = this.offsetX;
        this.currentY = this.offsetY;
        if (this.offsetX == this.aspectRatio) {
            this.currentX = androidx.appcompat.graphics.drawable.a_2.i(getHeight() * 1.0f / this.canvasWidth, this.aspectRatio, 2.0f, this.offsetX);
        } else if (this.offsetX == (-this.aspectRatio)) {
            this.currentX = android.support.v4.media.a_2.b(getHeight() * 1.0f / this.canvasWidth, this.aspectRatio, 2.0f, this.offsetX);
        }
        if (this.offsetY == this.unitScale) {
            this.currentY = androidx.appcompat.graphics.drawable.a_2.i(getWidth() * 1.0f / this.canvasHeight, this.unitScale, 3.0f, this.offsetY);
        } else if (this.offsetY == (-this.unitScale)) {
            this.currentY = android.support.v4.media.a_2.b(getWidth() * 1.0f / this.canvasHeight, this.unitScale, 3.0f, this.offsetY);
        }
    }

    @Override
    protected final void updateScale() {
        this.currentScale = 1.0f;
    }

    @Override
    protected final void setDefaultDurations() {
        this.minLifetime = 8000;
        this.maxLifetime = 8000;
    }

    @Override
    protected final void createInterpolators() {
        // One LinearInterpolator instance is shared by four channels, while rotation uses a
        // keyframe curve with values -1, 1, -1, -1 and -1.
        LinearInterpolator interpolator = new LinearInterpolator();
        this.xInterpolator = interpolator;
        this.yInterpolator = interpolator;
        this.scaleInterpolator = interpolator;
        this.alphaInterpolator = interpolator;
        this.rotationInterpolator = new KeyframeInterpolator(-1.0f, 1.0f, -1.0f, -1.0f, -1.0f);
    }

    @Override
    protected final boolean hasInterpolatedSpin() {
        switch (this.initialIndex) {
            case 0:
            case 1:
                return true;
            default:
                return false;
        }
    }

    @Override
    protected final boolean isHorizontal() {
        // True unless the latest border point lies on a ±aspectRatio edge.
        return this.offsetX != this.aspectRatio && this.offsetX != (-this.aspectRatio);
    }

    @Override
    protected final boolean isOnTopEdge() {
        // Exact equality holds here because isExpired copies unitScale and aspectRatio unchanged
        // into the offsets.
        return this.offsetY == this.unitScale;
    }

    @Override
    protected final boolean isOnLeftEdge() {
        return this.offsetX == (-this.aspectRatio);
    }

    @Override
    protected final boolean isExpired() {
        // The loop clock starts on the first call and restarts after each completed loop, so the
        // walk depends on when calls happen, not on age.
        if (this.startTime2 == 0) {
            this.startTime2 = System.currentTimeMillis();
        }
        this.progress2 = ((float) (System.currentTimeMillis() - this.startTime2)) / ((float) this.durationMillis);
        // After a full loop, progress2 is reset, which places this call's point back at its
        // index's starting distance.
        if (this.progress2 > 1.0f) {
            this.startTime2 = 0;
            this.progress2 = 0.0f;
        }
        // Distance travelled along the view border; one full loop per durationMillis.
        float halfX = this.aspectRatio;
        float halfY = this.unitScale;
        float start = (halfY / 4.0f) + halfX;
        float p0 = halfX + halfY;
        // The full perimeter is 4 * (halfX + halfY); e.g. halfX 1, halfY 2 and progress2 0.25 give
        // a base distance of 3 out of 12.
        float currentIndicator = (4.0f * this.progress2) * p0;
        // Index 1 starts halfY/4 + halfX along the border, and index 0 a further halfX/1.5.
        // Indexes 2 and 3 sit half a perimeter, 2*halfX + 2*halfY, ahead of 1 and 0. In the
        // example, index 1 reaches 3 + 1.5 = 4.5.
        switch (this.initialIndex) {
            case 0:
                currentIndicator = currentIndicator + start + (halfX / 1.5f);
                break;
            case 1:
                currentIndicator += start;
                break;
            case 2:
                start = (halfY * 2.0f) + (currentIndicator + start);
                currentIndicator = (halfX * 2.0f) + start;
                break;
            case 3:
                start = (halfY * 2.0f) + (currentIndicator + start);
                currentIndicator = (halfX * 2.0f) + start + (halfX / 1.5f);
                break;
        }
        float totalLoop = p0 * 4.0f;
        // One subtraction is enough for positive extents: progress2 is at most 1 and every start
        // distance is below a full loop, so the sum stays under two loops.
        if (currentIndicator > totalLoop) {
            currentIndicator -= totalLoop;
        }
        // The segments run in this order: the halfY edge from x = 0 to halfX, then the halfX edge
        // with y falling from halfY to -halfY, then the -halfY edge back to -halfX, then the
        // -halfX edge with y rising to halfY, and finally the halfY edge from -halfX back to 0. In
        // the example, 4.5 is past p0 = 3 and within rightBottom = 5, giving x = 1 and y = -(2 -
        // 0.5) = -1.5.
        if (!(currentIndicator <= halfX)) {
            if (currentIndicator <= p0) {
                this.offsetX = halfX;
                this.offsetY = p0 - currentIndicator;
            } else {
                float doubleY = halfY * 2.0f;
                float rightBottom = doubleY + halfX;
                if (currentIndicator <= rightBottom) {
                    this.offsetX = halfX;
                    this.offsetY = -(halfY - (rightBottom - currentIndicator));
                } else {
                    float bottomRight = 2.0f * halfX + doubleY;
                    if (currentIndicator <= bottomRight) {
                        this.offsetX = bottomRight - currentIndicator;
                        this.offsetY = -halfY;
                    } else {
                        float tripleX = halfX * 3.0f;
                        float bottomLeft = doubleY + tripleX;
                        if (currentIndicator <= bottomLeft) {
                            this.offsetX = -(halfX - (bottomLeft - currentIndicator));
                            this.offsetY = -halfY;
                        } else {
                            float leftMiddle = 3.0f * halfY + tripleX;
                            if (!(currentIndicator <= leftMiddle)) {
                                float quadY = halfY * 4.0f;
                                if (currentIndicator <= tripleX + quadY) {
                                    this.offsetX = -halfX;
                                    this.offsetY = currentIndicator - leftMiddle;
                                } else {
                                    float loopEnd = halfX * 4.0f + quadY;
                                    if (currentIndicator <= loopEnd) {
                                        this.offsetX = -(loopEnd - currentIndicator);
                                        this.offsetY = halfY;
                                    }
                                }
                            } else {
                                this.offsetX = -halfX;
                                this.offsetY = -(leftMiddle - currentIndicator);
                            }
                        }
                    }
                }
            }
        } else {
            this.offsetX = currentIndicator;
            this.offsetY = halfY;
        }
        // Expiry still depends only on age and lifetime; the border walk never ends the
        // particle.
        if (this.age < this.lifetime) {
            return false;
        }
        return true;
    }
}
