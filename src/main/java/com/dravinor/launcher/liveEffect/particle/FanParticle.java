/*
 * Moves a particle clockwise around the rectangle spanned by ±xMax and ±yMax, one lap per hour of
 * wall-clock time, and turns that edge position into a sprite pose. needReset does the walking: it
 * derives progress from the clock, shifts the start by a per-type phase and maps the distance onto
 * one of eight edge segments, leaving the point in locationX and locationY. isFixedWidth, isFlipX,
 * isFlipY and updatePosition read those two fields, so they follow the latest needReset call.
 * updateAngle and updatePosition then choose size, rotation axis and swing amplitude by type 0 to
 * 3.
 */
package com.dravinor.launcher.liveEffect.particle;

import android.view.animation.LinearInterpolator;

import common.helper.math.util.StringPathUtil;

import com.dravinor.launcher.liveEffect.PolylineInterpolator;

public class FanParticle extends Particle {

    /**
     * Wall-clock start of the current lap; 0 means no lap is running, so the next needReset starts
     * one from now.
     */
    private long startTime2 = 0;
    /**
     * Lap length in milliseconds (one hour); progress is elapsed time divided by this.
     */
    private long maxActiveTime2 = 3600000;
    /**
     * Edge point from the last needReset; exact ±xMax or ±yMax values mark the edge it lies on,
     * and the other methods test them with ==.
     */
    private float locationX;
    private float locationY;
    private float progress;

    @Override
    protected boolean needReset() {
        if (startTime2 == 0) {
            startTime2 = System.currentTimeMillis();
        }
        long deltaTime = System.currentTimeMillis() - startTime2;
        progress = (float) deltaTime / maxActiveTime2;
        // After a full lap progress passes 1; clearing startTime2 starts a new lap on the next
        // call, while this call continues from progress 0.
        if (progress > 1) {
            startTime2 = 0;
            progress = 0;
        }
        // Perimeter of the rectangle: two widths of 2·xMax plus two heights of 2·yMax.
        float circumference = 4 * (xMax + yMax);

        // 起始点
        float offset1 = xMax + yMax / 4;
        // 路径长度
        float offset2 = circumference * progress;

        float offset3;
        // Types 2 and 3 add half the perimeter, which puts them on the side opposite types 1 and
        // 0; types 0 and 3 add a further xMax/1.5.
        if (type == 0) {
            offset3 = xMax / 1.5f;
        } else if (type == 1) {
            offset3 = 0;
        } else if (type == 2) {
            offset3 = xMax * 2 + yMax * 2;
        } else if (type == 3) {
            offset3 = xMax * 2 + yMax * 2 + xMax / 1.5f;
        } else {
            // other types start at the path origin
            offset1 = 0;
            offset3 = 0;
        }
        // With progress at most 1 the sum stays below two perimeters, so one subtraction wraps it.
        // Example: xMax 1 and yMax 2 give perimeter 12 and start 1.5; type 1 at progress 0 lands
        // at 1.5, on the right edge at (1, 1.5).
        float location = offset1 + offset2 + offset3;
        if (location > circumference) {
            location -= circumference;
        }
        // Segments run from the top centre (0, yMax): right along the top, down the right edge,
        // left along the bottom, up the left edge, then back along the top, each continuous with
        // the one before.
        if (location <= xMax) {
            locationX = location;
            locationY = yMax;
        } else if (location <= xMax + yMax) {
            locationX = xMax;
            locationY = yMax + xMax - location;
        } else if (location <= xMax + 2 * yMax) {
            locationX = xMax;
            locationY = -(yMax - (xMax + 2 * yMax - location));
        } else if (location <= 2 * xMax + 2 * yMax) {
            locationX = xMax + 2 * yMax + xMax - location;
            locationY = -yMax;
        } else if (location <= 3 * xMax + 2 * yMax) {
            locationX = -(xMax - (3 * xMax + 2 * yMax - location));
            locationY = -yMax;
        } else if (location <= 3 * xMax + 3 * yMax) {
            locationX = -xMax;
            locationY = -(3 * xMax + 3 * yMax - location);
        } else if (location <= 3 * xMax + 4 * yMax) {
            locationX = -xMax;
            locationY = location - (3 * xMax + 3 * yMax);
        } else if (location <= 4 * xMax + 4 * yMax) {
            locationX = -(4 * xMax + 4 * yMax - location);
            locationY = yMax;
        }
        // The reset decision depends only on active time; the edge position is computed as a side
        // effect.
        return currentActiveTime >= activeTime;
    }

    @Override
    protected void updateScale() {
        scale = 1f;
    }

    @Override
    protected void initInterpolator() {
        mXInterpolator = new LinearInterpolator();
        mYInterpolator = new LinearInterpolator();
        mScaleInterpolator = new LinearInterpolator();
        mAlphaInterpolator = new LinearInterpolator();
        mAngleInterpolator = new PolylineInterpolator(-1, 1, -1, -1, -1);

    }

    @Override
    protected void initMaxMinActiveTime() {
        minActiveTime = 8000;
        maxActiveTime = 8000;

    }

    protected FanParticle(int[] textureRect, int[] widthRange, int[] heightRange, int maxTexture, int[] textureItemHeight, boolean isTemp) {
        super(textureRect, widthRange, heightRange, maxTexture, textureItemHeight, isTemp);
    }


    @Override
    protected boolean isFixedWidth() {
        // Width is fixed on the top and bottom edges and free on the left and right edges.
        return locationX != xMax && locationX != -xMax;
    }

    @Override
    protected boolean isFixedHeight() {
        return true;
    }

    @Override
    protected boolean isFlipX() {
        // Left-edge sprites mirror horizontally and top-edge sprites vertically, so at the
        // top-left corner both flips apply.
        if (locationX == -xMax) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected boolean isFlipY() {
        if (locationY == yMax) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected boolean isCustomAxisOfRotation() {
        return type == 0 || type == 1;
    }

    @Override
    protected void updateAngle() {
        float topOfIntegration = 0;
        // Swing amplitude in degrees; type 1 with an interpolator value of 1 gives 25. Types
        // outside 0 to 3 return early and keep their previous angle.
        switch (type) {
            case 0:
                topOfIntegration = -20f;
                break;
            case 1:
                topOfIntegration = 25f;
                break;
            case 2:
                topOfIntegration = 10f;
                break;
            case 3:
                topOfIntegration = -10f;
                break;
            default:
                return;
        }
        angle = mAngleInterpolator.getInterpolation(currentProgress) * topOfIntegration;
    }

    @Override
    protected void updatePosition() {
        // Texture 1 on the side edges away from corners, texture 0 on the top and bottom edges
        // including corners; a point matching neither keeps the previous index.
        if (locationY != yMax && locationY != -yMax && (locationX == xMax || locationX == -xMax)) {
            textureIndex = 1;
        } else if (locationY == yMax || locationY == -yMax) {
            textureIndex = 0;
        }
        // Square size as a fraction of the smaller view dimension; with a minimum of 900, type 0
        // gets 480. Other types leave the fixed sizes unchanged.
        switch (type) {
            case 0:
                fixedWidth = (int) (Math.min(width, height) * 1.6f / 3);
                fixedHeight = (int) (Math.min(width, height) * 1.6f / 3);
                break;
            case 1:
                fixedWidth = (int) (Math.min(width, height) * 2f / 3);
                fixedHeight = (int) (Math.min(width, height) * 2f / 3);
                break;
            case 2:
                fixedWidth = (int) (Math.min(width, height) * 1f / 3);
                fixedHeight = (int) (Math.min(width, height) * 1f / 3);
                break;
            case 3:
                fixedWidth = (int) (Math.min(width, height) * 2f / 3);
                fixedHeight = (int) (Math.min(width, height) * 2f / 3);
                break;
        }

        // The axis runs along z through a point shifted toward the current edge by the
        // texture-to-view ratio scaled to xMax or yMax; side edges are tested first, so a corner
        // takes the x shift.
        if (type == 0 || type == 1) {
            if (locationX == xMax) {
                customAxisStartX = 1f * getTextureWidth() / width * xMax;
                customAxisEndX = 1f * getTextureWidth() / width * xMax;
                customAxisStartY = 0;
                customAxisEndY = 0;
            } else if (locationX == -xMax) {
                customAxisStartX = 1f * -getTextureWidth() / width * xMax;
                customAxisEndX = 1f * -getTextureWidth() / width * xMax;
                customAxisStartY = 0;
                customAxisEndY = 0;
            } else if (locationY == yMax) {
                customAxisStartX = 0;
                customAxisEndX = 0;
                customAxisStartY = 1f * getTextureHeight() / height * yMax;
                customAxisEndY = 1f * getTextureHeight() / height * yMax;
            } else if (locationY == -yMax) {
                customAxisStartX = 0;
                customAxisEndX = 0;
                customAxisStartY = 1f * -getTextureHeight() / height * yMax;
                customAxisEndY = 1f * -getTextureHeight() / height * yMax;
            }
            customAxisStartZ = 0;
            customAxisEndZ = 1;
        }
        // Edge coordinates are replaced by StringPathUtil offsets using the texture-to-view ratio;
        // interior coordinates stay as computed.
        x = locationX;
        y = locationY;
        if (locationX == xMax) {
            x = StringPathUtil.offsetPositive(getTextureWidth() * 1f / width, xMax, 2, locationX);
        } else if (locationX == -xMax) {
            x = StringPathUtil.offsetNegative(getTextureWidth() * 1f / width, xMax, 2, locationX);
        }

        if (locationY == yMax) {
            y = StringPathUtil.offsetPositive(getTextureHeight() * 1f / height, yMax, 3, locationY);
        } else if (locationY == -yMax) {
            y = StringPathUtil.offsetNegative(getTextureHeight() * 1f / height, yMax, 3, locationY);
        }
    }
}
