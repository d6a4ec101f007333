/*
 * Animates one textured sprite on a normalized canvas. Call update once per frame with the canvas
 * size. On the first call it builds the interpolators and lifetime bounds. Whenever a reset is
 * pending or the particle has expired, it draws new start and end values, with overridable hooks
 * running in a fixed order around the randomize steps. Each frame it derives progress from
 * wall-clock age and interpolates position, offset, scale and rotation. Fading blends over 500 ms,
 * and getAlpha multiplies the fade level by baseAlpha.
 */
package app.effects;

import android.graphics.RectF;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import java.util.Random;

/**
 * Base particle: a texture with a random lifetime whose position, scale and rotation
 * are interpolated between random start and end values. Subclasses override the
 * hooks to change this behavior.
 */
public class Particle {

    /**
     * Shared by every instance; all randomize methods draw from this one generator.
     */
    protected static final Random random = new Random();

    protected float currentX;
    protected float currentY;
    /**
     * Interpolated only when offsetInterpolator is non-null; DepthComparator sorts particles on
     * this value.
     */
    protected float currentOffset;
    protected float currentScale;

    protected float startX, startY, startOffset, startScale;
    protected float endX, endY, endOffset, endScale;

    protected float currentRotation;
    protected float startRotation;
    protected float endRotation;

    protected float previousAlpha;
    protected float previousScale;
    protected float previousRotation;

    protected float currentSpin;
    protected float previousSpin;
    protected float startSpin;
    protected float endSpin;

    protected Interpolator yInterpolator;
    protected Interpolator xInterpolator;
    protected Interpolator offsetInterpolator;
    protected Interpolator scaleInterpolator;
    protected Interpolator rotationInterpolator;
    protected Interpolator spinInterpolator;

    /**
     * Kept mutually exclusive: fadeIn and fadeOut each set one flag and clear the other.
     */
    private boolean fadingIn, fadingOut;
    /**
     * Backdated by fadeIn and fadeOut so that a fade continues from the current alpha instead of
     * restarting.
     */
    private long fadeStartTime;
    private long frameTime;

    private boolean initialized = false;

    protected float baseAlpha = 1;

    protected int[] textureIds;
    protected int[] heights, widths;
    private boolean fixedTexture;

    protected int initialIndex;
    protected int textureIndex;
    protected int minLifetime, maxLifetime;
    protected int lifetime;
    /**
     * Starts true so the first update randomizes everything; update sets it again when isExpired
     * reports true.
     */
    private boolean needsReset = true;
    /**
     * Zero means not started; update stamps the current time on the first frame after a reset.
     */
    protected long startTime;

    protected int age;

    protected float aspectRatio;

    protected float extraX = 0, extraY = 0;
    protected float extraScale = 1;

    protected float positionX, positionY;

    /**
     * Equals age divided by lifetime and is not clamped, so it goes past 1 once a particle
     * outlives its lifetime.
     */
    protected float progress;
    protected int canvasWidth, canvasHeight;

    protected float unitScale;
    protected float scaleLimit;

    protected float rotationSpan;

    protected float xSpan;
    protected float ySpan;

    protected float velocityX;
    protected float velocityScale;
    protected RectF bounds;
    protected float velocityY;

    private float fadeAlpha = 1;
    protected float previousX;
    protected float previousY;

    protected int boundWidth;
    protected int boundHeight;
    protected float scaleSpan;

    /**
     * Clamp range for the texture height when hasSpin returns true; getWidth and getHeight both
     * apply it.
     */
    protected int lowerBound;
    protected int upperBound;

    /** For the kinds that fade by a curve of their own, the texture sizes array and the edge a
     * particle runs along (0 top or bottom, 1 left or right). */
    protected Interpolator alphaInterpolator;
    protected int[] sizes;
    protected int orientation;

    protected Particle(int[] textureIds, int[] heights, int[] widths) {
        this(textureIds, heights, widths, 0, null, false);
    }

    /**
     * When indices is non-null, the starting texture is indices[initialIndex]; otherwise
     * textureIndex stays 0. With fixedTexture set, update never replaces this choice.
     */
    protected Particle(int[] textureIds, int[] heights, int[] widths,
                       int initialIndex, int[] indices, boolean fixedTexture) {
        this.textureIds = textureIds;
        this.widths = widths;
        this.heights = heights;
        this.initialIndex = initialIndex;
        this.sizes = indices;
        if (indices != null) {
            textureIndex = indices[initialIndex];
        }
        this.fixedTexture = fixedTexture;
        bounds = new RectF();
    }

    protected static float randomFloat(float min, float max) {
        // Returns min when the range is empty or inverted; for example, randomFloat(2, 5) gives a
        // value in [2, 5).
        return min >= max ? min : min + random.nextFloat() * (max - min);
    }

    protected static float lerp(float a, float b, float t) {
        // t = 0 gives a and t = 1 gives b; for example, lerp(10, 20, 0.25) = 12.5. A t outside [0,
        // 1] extrapolates.
        return a * (1 - t) + b * t;
    }

    protected void randomizeScale() {
        startScale = androidx.appcompat.view.a_2.f(random, 3.0F, 1.0F);
        endScale = androidx.appcompat.view.a_2.f(random, 0.5F, 0.5F);
    }

    protected void randomizeVelocity() {
        // Scaling by aspectRatio matches the horizontal unit of normalizeWidth, in which the full
        // canvas width measures aspectRatio.
        startX = androidx.concurrent.futures.a_2.c(random, 2.0F, 1.0F) * aspectRatio;
        endX = androidx.concurrent.futures.a_2.c(random, 2.0F, 1.0F) * aspectRatio;
    }

    protected void onPrepare() {
    }

    protected void onReset() {
    }

    protected void onSetup() {
    }

    protected void randomizeSpin() {
        startSpin = random.nextFloat() * 360;
        endSpin = random.nextFloat() * 360;
    }

    protected void onStart() {
    }

    protected void onLateStart() {
    }

    protected void onFinish() {
    }

    protected void randomizeRotation() {
        startRotation = random.nextFloat() * 360;
        endRotation = random.nextFloat() * 360;
    }

    protected void resetMotion() {
        randomizeVelocity();
        resetY();
        resetOffset();
    }

    protected void resetY() {
        // Runs from +unitScale down to its negative; isExpired fires once currentY drops below
        // -unitScale.
        startY = unitScale;
        endY = -startY;
    }

    protected void resetOffset() {
        startOffset = endOffset = 0;
    }

    /**
     * Does nothing when there are no textures; otherwise picks any index with equal chance.
     */
    protected void randomizeTexture() {
        if (textureIds == null) {
            return;
        }
        textureIndex = random.nextInt(textureIds.length);
    }

    /**
     * Sets the position from the first two components of {@code position}.
     */
    public void setPosition(float[] position) {
        // Reads position[2] as well, so the array must hold at least three elements.
        positionX = position[0];
        positionY = position[1];
        float z = position[2];
    }

    /**
     * Sets aspectRatio, unitScale and scaleLimit again on every call, so a size change takes
     * effect at once. initialize runs only on the first call.
     */
    public final void update(int width, int height) {
        aspectRatio = (float) width / (float) height;
        unitScale = 1;
        scaleLimit = 2;
        canvasWidth = width;
        canvasHeight = height;
        if (!initialized) {
            initialize();
            initialized = true;
        }
        // Checks expiry against the previous frame's currentY and currentScale, before this frame
        // recomputes them.
        if (isExpired()) {
            needsReset = true;
        }
        if (this.needsReset) {
            // Clearing startTime makes the block below restamp it, so the new lifetime counts from
            // now.
            this.startTime = 0;
            randomizeLifetime();
            // Runs these hooks before the scale and motion are randomized. Each span is measured
            // right after its start and end pair is drawn.
            onReset();
            onSetup();
            onPrepare();
            randomizeScale();
            // Absolute difference, the same in either order; for example, start 1.5 and end 0.5
            // give 1.0.
            scaleSpan = endScale >= startScale ? endScale - startScale : startScale - endScale;
            resetMotion();
            float d = endX >= startX ? endX - startX : startX - endX;
            this.xSpan = d;
            d = endY >= startY ? endY - startY : startY - endY;
            this.ySpan = d;
            randomizeRotation();
            float startAngle = this.startRotation;
            this.rotationSpan = (endRotation >= startAngle ?
                    endRotation - startAngle : startAngle - endRotation);
            randomizeSpin();
            // Runs these hooks after all spans are measured, so values they change do not alter
            // scaleSpan, xSpan, ySpan or rotationSpan.
            onAfterReset();
            onStart();
            onLateStart();
            onFinish();
            onEnd();
            resetExtras();
            // Skipped for fixed-texture particles, so the index chosen from indices in the
            // constructor persists across resets.
            if (!fixedTexture) {
                randomizeTexture();
            }
            needsReset = false;
        }
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        // Wall-clock age in ms. For example, startTime 1000 and now 2500 give age 1500; with
        // lifetime 3000, progress becomes 0.5.
        age = (int) (System.currentTimeMillis() - startTime);
        // Guards the division; with lifetime 0, progress keeps its previous value.
        if (lifetime > 0) {
            progress = (float) age / (float) lifetime;
        }

        updatePosition();
        updateScale();
        updateRotation();

        // Only subclasses that return true get currentSpin recomputed each frame.
        if (hasInterpolatedSpin()) {
            float ratio = rotationInterpolator.getInterpolation(progress);
            currentSpin = lerp(startSpin, endSpin, ratio);
        }

        if (fadingOut) {
            // Linear over 500 ms: 250 ms after fadeStartTime the level is 0.5. Reaching 0 clamps
            // the level and ends the fade.
            fadeAlpha = 1 - (System.currentTimeMillis() - fadeStartTime) / 500.0F;
            if (fadeAlpha < 0) {
                fadeAlpha = 0;
                fadingOut = false;
            }
        }
        if (fadingIn) {
            fadeAlpha = (System.currentTimeMillis() - fadeStartTime) / 500.0F;
            if (fadeAlpha > 1) {
                fadeAlpha = 1;
                fadingIn = false;
            }
        }

        // Called last so a subclass can derive baseAlpha from this frame's progress and position.
        resetAlpha();
    }

    protected boolean hasSpin() {
        return false;
    }

    protected boolean hasInterpolatedSpin() {
        return false;
    }

    protected void resetAlpha() {
        baseAlpha = 1;
    }

    protected void updateRotation() {
        float t = rotationInterpolator.getInterpolation(progress);
        currentRotation = lerp(startRotation, endRotation, t);
    }

    protected void updatePosition() {
        float t = xInterpolator.getInterpolation(progress);
        float s = yInterpolator.getInterpolation(progress);
        currentX = lerp(startX, endX, t);
        currentY = lerp(startY, endY, s);
        // By default createInterpolators shares the x curve for the offset, so the offset moves in
        // step with x.
        if (offsetInterpolator != null) {
            t = offsetInterpolator.getInterpolation(progress);
            currentOffset = lerp(startOffset, endOffset, t);
        }
    }

    protected void updateScale() {
        float t = scaleInterpolator.getInterpolation(progress);
        currentScale = lerp(startScale, endScale, t);
    }

    /**
     * Fade in the particle.
     */
    public final void fadeIn() {
        if (fadeAlpha == 1) {
            return;
        }
        // Backdating by fadeAlpha * 500 resumes from the current level. At 0.4 the start moves 200
        // ms back, so the next frame computes 0.4 again.
        fadeStartTime = System.currentTimeMillis() - (long) (fadeAlpha * 500.0F);
        fadingIn = true;
        fadingOut = false;
    }

    /**
     * Fade out the particle.
     */
    public final void fadeOut() {
        if (fadeAlpha == 0) {
            return;
        }
        // At level 0.75 the start moves back (1 - 0.75) * 500 = 125 ms, so the fade-out continues
        // from 0.75.
        fadeStartTime = System.currentTimeMillis() - (long) ((1 - fadeAlpha) * 500.0F);
        fadingOut = true;
        fadingIn = false;
    }

    /**
     * Product of baseAlpha, which resetAlpha sets on every frame, and the current fade level.
     */
    public final float getAlpha() {
        return baseAlpha * fadeAlpha;
    }

    /**
     * The horizontal half-extent is getHeight scaled by aspectRatio / canvasWidth, and the
     * vertical one is getWidth scaled by unitScale / canvasHeight. For example, on a 1000x500
     * canvas a height of 100 gives 0.2, so x = 0 spans -0.2 to 0.2. The top edge gets y plus the
     * extent.
     */
    public final void fillBounds(RectF bounds, float x, float y) {
        bounds.set(x - getHeight() * 1.0F / canvasWidth * aspectRatio + 0,
                getWidth() * 1.0F / canvasHeight * unitScale + y - 0,
                getHeight() * 1.0F / canvasWidth * aspectRatio + x - 0,
                y - getWidth() * 1.0F / canvasHeight * unitScale + 0);
    }

    /**
     * Maps pixels to the vertical unit, in which the full canvas height measures unitScale; for
     * example, 250 px on a 500 px canvas gives 0.5.
     */
    protected final float normalizeHeight(int height) {
        return (float) height / (float) canvasHeight * unitScale;
    }

    /**
     * Keeps the texture's proportions when the height is replaced. For example, a 200x100 texture
     * whose height is clamped to upperBound 50 gets width 50 / 100 * 200 = 100. Returns 0 without
     * widths; heights must be present whenever widths is.
     */
    public int getWidth() {
        if (widths == null) {
            return 0;
        }
        int width = widths[textureIndex];
        int height = heights[textureIndex];

        if (this.isFireParticle()) {
            if (boundWidth > 0) {
                width = (int) ((float) boundWidth / (float) height * (float) width);
            }
        } else if (hasSpin()) {
            if (height > upperBound) {
                width = (int) ((float) upperBound / (float) height * (float) width);
            } else if (height < lowerBound) {
                width = (int) ((float) lowerBound / (float) height * (float) width);
            }
        } else if (isBurstParticle()) {
            if (boundHeight > 0) {
                width = boundHeight;
            }
        }

        return width;
    }

    protected boolean isHorizontal() {
        return false;
    }

    protected boolean isOnTopEdge() {
        return false;
    }

    protected boolean isOnLeftEdge() {
        return false;
    }

    protected boolean isExtendedParticle() {
        return this instanceof ExtendedParticle;
    }

    /**
     * Kind tests go by runtime class, so subclasses of these classes also match.
     */
    protected boolean isBurstParticle() {
        return this instanceof ZigzagParticle;
    }

    protected boolean isFireParticle() {
        return this instanceof KeyframeParticle;
    }

    /**
     * Mirrors getWidth. For a zigzag particle, boundHeight 40 on a 200x100 texture gives height 40
     * / 200 * 100 = 20.
     */
    public int getHeight() {
        if (heights == null) {
            return 0;
        }
        int height = heights[textureIndex];
        int width = widths[textureIndex];

        if (this.isFireParticle()) {
            if (boundWidth > 0) {
                height = boundWidth;
            }
        } else if (hasSpin()) {
            if (height > upperBound) {
                height = upperBound;
            } else if (height < lowerBound) {
                height = lowerBound;
            }
        } else if (isBurstParticle()) {
            if (boundHeight > 0) {
                height = (int) ((float) boundHeight / (float) width * (float) height);
            }
        }

        return height;
    }

    protected final float normalizeWidth(int width) {
        return (float) width / (float) canvasWidth * aspectRatio;
    }

    /**
     * Runs once, from the first update and before any reset, so overrides of these two steps feed
     * the first lifetime draw.
     */
    protected void initialize() {
        createInterpolators();
        setDefaultDurations();
    }

    protected void createInterpolators() {
        xInterpolator = new LinearInterpolator();
        yInterpolator = new LinearOutSlowInInterpolator();
        offsetInterpolator = xInterpolator;
        scaleInterpolator = new LinearInterpolator();
        rotationInterpolator = new LinearInterpolator();
    }

    protected void setDefaultDurations() {
        maxLifetime = 5000;
        minLifetime = 3000;
    }

    protected boolean canFadeOut() {
        return false;
    }

    protected boolean isFrozen() {
        return false;
    }

    protected boolean isExpired() {
        // A particle expires once it has fallen below the vertical range or shrunk to zero scale;
        // update then schedules a reset on that same call.
        return (currentY < -unitScale)
                || (currentScale <= 0);
    }

    /**
     * Moves the start time forward by the time elapsed since the given moment.
     *
     * @param startTime the moment to measure from, or 0 to leave the start time unchanged
     */
    public final void shiftTime(long startTime) {
        // For example, paused at 10000 and resumed at 12000, startTime moves 2000 ms later, so age
        // continues as if no time had passed. A zero argument leaves startTime unchanged.
        frameTime = startTime;
        if (frameTime != 0) {
            long current = System.currentTimeMillis();
            this.startTime = (current - frameTime + this.startTime);
        }
        frameTime = 0;
    }

    protected void randomizeLifetime() {
        // The nextInt bound is exclusive, so the defaults of 3000 and 5000 give a lifetime in
        // [3000, 4999]. An empty or inverted range falls back to minLifetime.
        int variance = maxLifetime - minLifetime;
        if (variance > 0) {
            lifetime = minLifetime + random.nextInt(variance);
        } else {
            lifetime = minLifetime;
        }
    }

    protected void onAfterReset() {
    }

    /**
     * Runs on every reset after all hooks, so extras set in those hooks are cleared again.
     */
    protected void resetExtras() {
        extraX = 0;
        extraY = 0;
        extraScale = 1;
    }

    protected void onEnd() {
    }
}
