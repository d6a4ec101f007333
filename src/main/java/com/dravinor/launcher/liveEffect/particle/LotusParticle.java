/*
 * Lotus particles wander in straight steps along a random heading, checking each next position's
 * padded bounding box against the CollisionHelper passed in, which also supplies that box through
 * newItem. When a step would leave the range set in init or hit a circle, updatePosition picks new
 * random headings until one passes or the tries run out. Four types start at fixed spots with
 * their own sizes, opacity and scale stay 1, and needReset returns false.
 */
package com.dravinor.launcher.liveEffect.particle;

import android.graphics.RectF;

import common.helper.math.util.StringPathUtil;

public class LotusParticle extends Particle {

    private CollisionHelper collisionHelper;
    private RectF mRectF;
    private RectF mRange;

    @Override
    protected void init() {
        initInterpolator();
        initMaxMinActiveTime();

        // The range is twice the half-extents on each axis, with top at +2*yMax and bottom at
        // -2*yMax, so y grows upward in these rectangles; the helper gets it here before any
        // position test in updatePosition.
        mRange.set(-2 * xMax, 2 * yMax, 2 * xMax, -2 * yMax);
        collisionHelper.setRange(mRange);
    }

    @Override
    protected void updatePosition() {
        // Heading 0 moves straight down by speedY and heading 90 moves right by speedX, so each
        // step's length comes from the speeds themselves.
        float nextX = (float) (x + speedX * Math.sin(Math.toRadians(directionAngle)));
        float nextY = (float) (y - speedY * Math.cos(Math.toRadians(directionAngle)));

        setRectF(mRectF, nextX, nextY);

        // Up to 20 fresh random headings are tried; if all fail, the last candidate is kept
        // anyway. Each retry grows both speeds by 10%, compounding (1.1, 1.21, 1.331 times), so
        // later tries reach further.
        int count = 20;
        float originalSpeedX = speedX;
        float originalSpeedY = speedY;
        while (count > 0) {
            //是否超出范围
            boolean isOut = collisionHelper.isOutSide(mRectF);
            if (isOut) {
                speedX += speedX * 0.1f;
                speedY += speedY * 0.1f;
            }

            //是否产生碰撞
            boolean isCollision = false;
            if (!isOut) {
                isCollision = collisionHelper.isCollisionCircle(mRectF);
                if (isCollision) {
                    speedX += speedX * 0.1f;
                    speedY += speedY * 0.1f;
                }
            }

            //是否需要重新选择角度
            if (isOut || isCollision) {
                directionAngle = mRandom.nextFloat() * 360;
                nextX = (float) (x + speedX * Math.sin(Math.toRadians(directionAngle)));
                nextY = (float) (y - speedY * Math.cos(Math.toRadians(directionAngle)));
                setRectF(mRectF, nextX, nextY);
                count--;
            } else {
                break;
            }
        }
        // The boosts apply only to the search: the original speeds come back here, while the last
        // chosen directionAngle carries into the next update.
        speedX = originalSpeedX;
        speedY = originalSpeedY;
        x = nextX;
        y = nextY;
    }

    protected LotusParticle(int[] textureResources, int[] scaleWidths, int[] scaleHeights, int positionMode, int[] zMargins, boolean isSupportProjection, CollisionHelper collisionHelper) {
        super(textureResources, scaleWidths, scaleHeights, positionMode, zMargins, isSupportProjection);
        this.collisionHelper = collisionHelper;
        mRectF = collisionHelper.newItem();
        mRange = new RectF();
    }

    private void setRectF(RectF rectF, float centerX, float centerY) {
        // Half-size is the texture size scaled by xMax/width (or yMax/height), shrunk on every
        // side by a padding of one fifteenth of the horizontal half-size; e.g. texture 150, width
        // 1000, xMax 1 gives half 0.15, padding 0.01, box from center-0.14 to center+0.14.
        float padding = 1f * getTextureWidth() / width * xMax / 15;
        rectF.set(centerX - 1f * getTextureWidth() / width * xMax + padding,
                centerY + 1f * getTextureHeight() / height * yMax - padding,
                centerX + 1f * getTextureWidth() / width * xMax - padding,
                centerY - 1f * getTextureHeight() / height * yMax + padding);
    }

    @Override
    protected void initMaxMinActiveTime() {
        minActiveTime = 5000;
        maxActiveTime = 13000;
    }

    @Override
    protected boolean isFixedWidth() {
        return true;
    }

    @Override
    protected boolean needReset() {
        return false;
    }

    @Override
    protected void resetFixedWidth() {
        // Size is a fraction of the shorter view side: 1080x1920 gives 270 for type 0, 360 for
        // types 1 and 2, 720 for type 3; other types keep the previous value.
        switch (type) {
            case 0:
                fixedWidth = (int) (Math.min(width, height) * 1f / 4);
                break;
            case 1:
            case 2:
                fixedWidth = (int) (Math.min(width, height) * 1f / 3);
                break;
            case 3:
                fixedWidth = (int) (Math.min(width, height) * 2f / 3);
                break;
            default:
                break;
        }
    }


    @Override
    protected void resetSpeedAngle() {
        // Both helper arguments are 0.125, and a coin flip sets the sign so lotuses spin either
        // way.
        speedAngle = StringPathUtil.randomGaussian(mRandom, 22.5f / 180, 22.5f / 180);
        speedAngle = mRandom.nextBoolean() ? speedAngle : -speedAngle;
    }

    @Override
    protected void resetSpeedX() {
        speedX = xMax / 400;
    }

    @Override
    protected void resetSpeedY() {
        speedY = yMax / 400;
    }

    @Override
    protected void resetStartEndPosition() {
        // Type 0 starts at the center, 1 and 2 on the left and right edges with their top at yMax,
        // 3 inset by its half-size from the bottom-right corner; the box is then synced so the
        // first collision test sees the start spot.
        switch (type) {
            case 0:
                x = 0;
                y = 0;
                break;
            case 1:
                x = -xMax;
                y = yMax - getTextureHeight() * 1f / height * yMax;
                break;
            case 2:
                x = xMax;
                y = yMax - getTextureHeight() * 1f / height * yMax;
                break;
            case 3:
                x = xMax - getTextureWidth() * 1f / width * xMax;
                y = -yMax + getTextureHeight() * 1f / height * yMax;
                break;
            default:
                break;
        }
        setRectF(mRectF, x, y);
    }

    @Override
    protected void updateAlpha() {
        alpha = 1f;
    }

    @Override
    protected void updateAngle() {
        angle += speedAngle;
        // Once past 360 the angle restarts at 0 rather than subtracting 360.
        if (angle > 360) {
            angle = 0f;
        }
    }

    @Override
    protected void updateScale() {
        scale = 1f;
    }
}
