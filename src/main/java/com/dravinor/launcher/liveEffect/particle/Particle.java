/*
 * Models one animated sprite of a live effect in coordinates normalized to the view height, where
 * yMax is 1 and xMax is width divided by height. The caller drives it by calling update once per
 * frame with the view size. The first call runs init, and whenever needReset reports true a chain
 * of reset hooks draws new random start and end values and restarts the clock. Each frame then
 * turns elapsed time into a progress fraction and feeds it through per-property interpolators into
 * position, scale, angle and alpha. Subclasses change the motion by overriding the init, reset and
 * update hooks, while fadeIn, fadeOut and onResume adjust timing from outside.
 */
package com.dravinor.launcher.liveEffect.particle;

import android.graphics.RectF;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import common.helper.math.util.StringPathUtil;

import java.util.Random;

public class Particle {
    /**
     * Index into the three parallel texture arrays; it selects the handle and size used by
     * getTextureWidth and getTextureHeight, so it must stay below their length.
     */
    protected int textureIndex;
    protected int[] textureHandle, textureHeight, textureWidth;

    // normalize to this
    protected float xMax, yMax, zMax;

    // size passed to update()
    protected int width, height;

    /**
     * Type number of this particle; the full constructor uses it to pick the starting texture
     * index from the caller's array.
     */
    protected int type;

    /**
     * Pixel size rules read by getTextureWidth and getTextureHeight only when the matching
     * isFixedWidth, isLimitWidth or isFixedHeight hook returns true.
     */
    protected int maxWidth, minWidth, fixedWidth, fixedHeight;

    /**
     * Wall-clock millisecond when the current cycle began; 0 means the next update stamps it with
     * the current time.
     */
    protected long startTime;
    protected float startX, startY, startZ;
    protected float endX, endY, endZ;
    protected float x, y, z;
    protected float distanceX, distanceY;

    // running time of the particle (ms)
    protected int currentActiveTime;

    // current percentage of completion (1f for 100%)
    protected float currentProgress;

    /**
     * activeTime is the current cycle length in ms, drawn between minActiveTime and maxActiveTime
     * on each reset.
     */
    protected int activeTime, maxActiveTime, minActiveTime;

    protected float distanceScale;

    protected float gravityX, gravityY;

    protected float speedX, speedY, speedAngle;
    protected float directionAngle;

    protected float alpha = 1f;

    protected float axisX = 0f, axisY = 0f, axisZ = 1f;
    protected float customAxisStartX, customAxisStartY, customAxisStartZ;
    protected float customAxisEndX, customAxisEndY, customAxisEndZ;

    protected float angle;

    /**
     * Multiplier set by fadeIn and fadeOut, kept apart from alpha so that a subclass's updateAlpha
     * can overwrite alpha every frame without cancelling a fade.
     */
    private float mFadeAlpha = 1;

    private long mPauseTime, mResumeTime;
    private boolean mFadeOut, mFadeIn;
    private long mFadeStartTime;
    
    /**
     * When true, the texture index chosen at construction is kept across resets.
     */
    private boolean fixedTextureIndex;

    /**
     * Rectangle that subclasses refill through getBound instead of allocating one per frame.
     */
    protected RectF mBound;
    protected Interpolator mXInterpolator, mYInterpolator, mZInterpolator;
    protected Interpolator mScaleInterpolator, mAngleInterpolator, mAlphaInterpolator;

    /**
     * One generator shared by all particles for every random draw.
     */
    protected static final Random mRandom = new Random();

    /**
     * Uses type 0, no index array and a non-fixed texture index, so the texture is picked at
     * random on each reset.
     */
    protected Particle(int texts[], int textWidths[], int textHeights[]) {
        this(texts, textWidths, textHeights, 0, null, false);
    }

    protected Particle(int[] textureHandle, int[] textureWidth, int[] textureHeight, int type, int[] textureIndex, boolean fixedTextureIndex) {
        this.textureHandle = textureHandle;
        this.textureHeight = textureHeight;
        this.textureWidth = textureWidth;
        this.type = type;
        // With an index array, the entry for this particle's type picks the texture; without it
        // the index stays 0 until resetTextureIndex runs.
        if (textureIndex != null) {
            this.textureIndex = textureIndex[type];
        }
        this.fixedTextureIndex = fixedTextureIndex;
        mBound = new RectF();
    }

    /**
     * flagRest starts true so the first update always runs the reset block, whatever needReset
     * reports.
     */
    private boolean flagRest = true;
    private boolean isInit = false;

    /**
     * A particle is hidden when either its own alpha or the fade multiplier is 0.
     */
    public boolean isVisible() {
        return alpha * mFadeAlpha != 0;
    }

    /**
     * The view size is stored first because init and the reset hooks read xMax, yMax, width and
     * height.
     */
    public void update(int width, int height, float zMax) {
        // Example: a 1080 by 1920 view gives xMax 0.5625 with yMax 1.
        this.xMax = (float) width / height;
        this.yMax = 1f;
        this.zMax = zMax;

        this.width = width;
        this.height = height;

        if (!isInit) {
            init();
            isInit = true;
        }

        if (needReset()) {
            flagRest = true;
        }

        // The size hooks run before resetCustomAxisOfRotation, which in Peach1Particle measures
        // the texture, and each distance is taken right after its start and end pair is drawn.
        if (flagRest) {
            // Clearing startTime makes the check below restart the clock at the current time.
            startTime = 0L;

            resetActiveTime();

            resetFixedWidth();
            resetLimitWidth();
            resetFixedHeight();

            resetStartEndScale();
            distanceScale = calculateDistance(startScale, endScale);

            resetStartEndPosition();
            distanceX = calculateDistance(startX, endX);
            distanceY = calculateDistance(startY, endY);

            resetStartEndAngle();
            distanceAngle = calculateDistance(startAngle, endAngle);

            resetProjectionAngle();

            resetAlpha();

            resetSpeedAngle();
            resetSpeedX();
            resetSpeedY();

            resetCustomAxisOfRotation();
            resetAxis();

            if (!fixedTextureIndex) {
                resetTextureIndex();
            }

            flagRest = false;
        }

        if (startTime == 0L) {
            startTime = System.currentTimeMillis();
        }

        // Progress is elapsed time over activeTime, e.g. 1500 ms into a 3000 ms cycle gives 0.5;
        // it is not clamped, so it passes 1 if needReset lets the cycle run on.
        currentActiveTime = (int) (System.currentTimeMillis() - startTime);
        // With activeTime 0 or below the previous progress is kept.
        if (activeTime > 0)
            currentProgress = (float) currentActiveTime / activeTime;

        updatePosition();

        updateScale();

        updateAngle();

        // The projection angle reuses the angle interpolator and advances only in subclasses that
        // enable it.
        if (isSupportProjectionRotation()) {
            float progress = mAngleInterpolator.getInterpolation(currentProgress);
            projectionAngle = lerp(startProjectionAngle, endProjectionAngle, progress);
        }

        // Fades run over 500 ms of wall-clock time from mFadeStartTime, apart from the particle's
        // cycle; e.g. 250 ms into a fade-out gives 0.5, and the flag clears once the value is
        // clamped at 0.
        if (mFadeOut) {
            mFadeAlpha = 1 - (float) (System.currentTimeMillis() - mFadeStartTime) / 500;
            if (mFadeAlpha < 0) {
                mFadeAlpha = 0;
                mFadeOut = false;
            }
        }

        // A fade-in climbs from 0 to 1 the same way and stops at 1.
        if (mFadeIn) {
            mFadeAlpha = (float) (System.currentTimeMillis() - mFadeStartTime) / 500;
            if (mFadeAlpha > 1) {
                mFadeAlpha = 1;
                mFadeIn = false;
            }
        }
        // updateAlpha runs last and only sets alpha; the fade stays in mFadeAlpha and is combined
        // in getAlpha.
        updateAlpha();
    }

    // reset following values
    // maxActiveTime, minActiveTime
    protected void initMaxMinActiveTime() {
        // Default cycle length, drawn from 3000 to 4999 ms by resetActiveTime.
        maxActiveTime = 5000;
        minActiveTime = 3000;
    }

    protected boolean isSupportGravitySensor() {
        return false;
    }

    protected void updateAngle() {
        float progress = mAngleInterpolator.getInterpolation(currentProgress);
        angle = lerp(startAngle, endAngle, progress);
    }

    protected void updateScale() {
        float progress = mScaleInterpolator.getInterpolation(currentProgress);
        scale = lerp(startScale, endScale, progress);
    }

    protected void updateAlpha() {
        alpha = 1f;
    }

    /**
     * x and y get separate interpolators so a path can curve; z moves only when a z interpolator
     * exists, otherwise it keeps its last value.
     */
    protected void updatePosition() {
        float progressX = mXInterpolator.getInterpolation(currentProgress);
        float progressY = mYInterpolator.getInterpolation(currentProgress);

        x = lerp(startX, endX, progressX);
        y = lerp(startY, endY, progressY);

        if (mZInterpolator != null) {
            float progressZ = mZInterpolator.getInterpolation(currentProgress);
            z = lerp(startZ, endZ, progressZ);
        }
    }

    /**
     * nextInt's bound is exclusive, so activeTime falls in [min, max), e.g. 3000 and 5000 give
     * 3000 to 4999; when max is not above min the minimum is used, which also keeps nextInt from
     * receiving a bound of 0 or less.
     */
    protected void resetActiveTime() {
        if (maxActiveTime - minActiveTime > 0) {
            activeTime = mRandom.nextInt(maxActiveTime - minActiveTime) + minActiveTime;
        } else {
            activeTime = minActiveTime;
        }
    }

    protected void resetLimitWidth() {
    }

    protected boolean isLimitWidth() {
        return false;
    }

    protected void resetSpeedAngle() {
    }

    protected void resetSpeedX() {
    }

    protected void resetSpeedY() {
    }

    /**
     * Without texture handles the index is left as it is.
     */
    protected void resetTextureIndex() {
        if (textureHandle == null) {
            return;
        }
        textureIndex = mRandom.nextInt(textureHandle.length);
    }

    /**
     * Default end of a cycle: y has passed -yMax, the end of the default vertical path, or scale
     * has dropped to 0 or below.
     */
    protected boolean needReset() {
        return y < -yMax || scale <= 0f;
    }

    public void setGravityValues(float[] values) {
        gravityX = values[0];
        gravityY = values[1];
        float gravityZ = values[2];
    }

    /**
     * Absolute difference of the two values.
     */
    private float calculateDistance(float start, float end) {
        if (end >= start) {
            return end - start;
        }

        return start - end;
    }

    /**
     * When the range is empty or inverted, the lower bound is returned instead of a random value.
     */
    protected static float getRandomValue(float min, float max) {
        if (min >= max) {
            return min;
        }

        return StringPathUtil.offsetByFraction(max, min, mRandom.nextFloat(), min);
    }

    /**
     * Linear blend: p 0 gives start, p 1 gives end, and 0.25 between 0 and 8 gives 2.
     */
    protected static float lerp(float start, float end, float p) {
        return start * (1f - p) + end * p;
    }

    /**
     * Called once from the first update, after the view size is known.
     */
    protected void init() {
        initInterpolator();
        initMaxMinActiveTime();
    }

    /**
     * Default motion is linear in x, z, scale and angle, with y decelerating toward its end; no
     * alpha interpolator is set because the base updateAlpha does not use one.
     */
    protected void initInterpolator() {
        mXInterpolator = new LinearInterpolator();
        mYInterpolator = new LinearOutSlowInInterpolator();
        mZInterpolator = mXInterpolator;
        mScaleInterpolator = new LinearInterpolator();
        mAngleInterpolator = new LinearInterpolator();
    }

    /**
     * Converts pixels to normalized units: a pixel height over the view height, scaled by yMax,
     * e.g. 192 px on a 1920 px view gives 0.1.
     */
    protected float getHeightPercentage(int height) {
        return height * 1f / this.height * yMax;
    }

    /**
     * Same conversion for widths, scaled by xMax: 108 px on a 1080 by 1920 view gives 0.1 times
     * 0.5625, about 0.056.
     */
    protected float getWidthPercentage(int width) {
        return width * 1f / this.width * xMax;
    }

    /**
     * Rules are tried in order: fixed width, then width clamped between minWidth and maxWidth,
     * then a fixed height with the width scaled to keep the aspect ratio; e.g. a 200 by 100
     * texture with fixedHeight 50 gives 100.
     */
    public int getTextureWidth() {
        if (textureWidth == null) {
            return 0;
        }

        int texW = textureWidth[textureIndex], texH = textureHeight[textureIndex];
        if (isFixedWidth()) {
            if (fixedWidth > 0) {
                return (int) (fixedWidth);
            }
            return texW;
        }
        if (isLimitWidth()) {
            if (texW > maxWidth) {
                return (int) (maxWidth);
            }
            if (texW < minWidth) {
                return (int) (minWidth);
            }
            return texW;
        }
        if (isFixedHeight() && fixedHeight > 0) {
            return (int) (1f * fixedHeight / texH * texW);
        }
        return texW;
    }

    /**
     * Mirrors getTextureWidth so both sizes keep the texture's aspect ratio, e.g. a 200 by 100
     * texture limited to maxWidth 100 gives height 50; both methods need textureIndex to be valid
     * for both size arrays.
     */
    public int getTextureHeight() {
        if (textureHeight == null) {
            return 0;
        }

        int texW = textureWidth[textureIndex], texH = textureHeight[textureIndex];
        if (isFixedWidth()) {
            if (fixedWidth > 0) {
                return (int) (1f * fixedWidth / texW * texH);
            }
            return texH;
        }
        if (isLimitWidth()) {
            if (texW > maxWidth) {
                return (int) (1f * maxWidth / texW * texH);
            }
            if (texW < minWidth) {
                return (int) (1f * minWidth / texW * texH);
            }

            return texH;
        }
        if (isFixedHeight() && fixedHeight > 0) {
            return (int) (fixedHeight);
        }
        return texH;
    }

    /**
     * Backdates the start so the fade continues from the current value: at 0.4 the start is 200 ms
     * in the past and the remaining 300 ms reach 1. It also cancels a running fade-out.
     */
    public void fadeIn() {
        if (mFadeAlpha == 1) {
            return;
        }
        mFadeStartTime = System.currentTimeMillis() - (long) (mFadeAlpha * 500);
        mFadeIn = true;
        mFadeOut = false;
    }

    /**
     * Same backdating for a fade-out: at 0.4 the start is 300 ms back, leaving 200 ms to reach 0.
     * Both fades advance only while update is being called.
     */
    public void fadeOut() {
        if (mFadeAlpha == 0) {
            return;
        }
        mFadeStartTime = System.currentTimeMillis() - (long) ((1 - mFadeAlpha) * 500);
        mFadeOut = true;
        mFadeIn = false;
    }

    /**
     * Value to draw with: the subclass alpha times the fade multiplier.
     */
    public float getAlpha() {
        return alpha * mFadeAlpha;
    }

    protected float scale;
    protected float startScale, endScale;

    protected float startAngle, endAngle;
    protected float distanceAngle;

    protected float projectionAngle;
    protected float startProjectionAngle, endProjectionAngle;

    // flip the image on the x-axis
    protected boolean isFlipX() {
        return false;
    }

    // flip the image on the y-axis
    protected boolean isFlipY() {
        return false;
    }

    // whether the projection angle is updated
    protected boolean isSupportProjectionRotation() {
        return false;
    }

    protected void resetStartEndScale() {
        startScale = StringPathUtil.randomScaleOffset(mRandom, 3f, 1f);
        endScale = StringPathUtil.randomScaleOffset(mRandom, 0.5f, 0.5f);
    }

    protected void resetStartEndAngle() {
        startAngle = mRandom.nextFloat() * 360f;
        endAngle = mRandom.nextFloat() * 360f;
    }

    protected void resetStartEndX() {
        startX = StringPathUtil.randomCentered(mRandom, 2f, 1f) * xMax;
        endX = StringPathUtil.randomCentered(mRandom, 2f, 1f) * xMax;
    }

    /**
     * The default vertical path runs from yMax to -yMax, the point where the base needReset ends
     * the cycle.
     */
    protected void resetStartEndY() {
        startY = yMax;
        endY = -yMax;
    }

    protected void resetStartEndZ() {
        startZ = 0f;
        endZ = 0f;
    }

    protected void resetStartEndPosition() {
        resetStartEndX();
        resetStartEndY();
        resetStartEndZ();
    }

    protected void resetProjectionAngle() {
        startProjectionAngle = mRandom.nextFloat() * 360f;
        endProjectionAngle = mRandom.nextFloat() * 360f;
    }

    protected void resetFixedHeight() {
    }

    protected void resetFixedWidth() {
    }

    protected boolean isFixedWidth() {
        return false;
    }

    protected boolean isFixedHeight() {
        return false;
    }

    protected void resetAlpha() {
    }

    /**
     * Default rotation is around the z axis.
     */
    protected void resetAxis() {
        axisX = 0;
        axisY = 0;
        axisZ = 1;
    }

    protected boolean isCustomAxisOfRotation() {
        return false;
    }

    protected void resetCustomAxisOfRotation() {
    }

    /**
     * Fills rectF with the texture's normalized extent on each side of (x, y), shrunk by inset;
     * top gets y plus the height and bottom y minus it, so top holds the larger value.
     */
    public void getBound(RectF rectF, float x, float y, float inset) {
        float width = getTextureWidth() * 1f / this.width * xMax;
        float height = getTextureHeight() * 1f / this.height * yMax;

        rectF.set(x - width + inset, y + height - inset, x + width - inset, y - height + inset);
    }

    /**
     * pauseTime is the clock time the pause began, and the cycle start moves forward by the paused
     * span so elapsed time does not jump: paused at 10000 and resumed at 12000 with start 9000
     * gives start 11000, keeping 1000 ms elapsed. A pauseTime of 0 leaves the start untouched.
     */
    public void onResume(long pauseTime) {
        this.mPauseTime = pauseTime;
        if (pauseTime != 0) {
            // shift the start time by the time spent paused
            mResumeTime = System.currentTimeMillis();
            startTime = mResumeTime - mPauseTime + startTime;
        }
        mPauseTime = 0;
    }
}
