/*
 * Holds still for a random 2000 to 4999 ms. updateXY leaves x and y as the caller passed them to
 * update.
 */
package com.welrovan.live2dndk.pet.motion;

import android.graphics.RectF;

import com.welrovan.live2dndk.pet.GifItem;

public class MotionPose extends Motion{
    public MotionPose(int motionType, GifItem gifItem) {
        super(motionType, gifItem);
    }

    public boolean isFinish() {
        return currentDuration >= duration;
    }

    public boolean isLeft() {
        // With the base speedX of 100, this is true only at the left edge unless setSpeedX makes
        // the speed non-positive.
        return speedX <= 0 || x <= range.left;
    }

    @Override
    public void start(float x, float y, RectF range) {
        super.start(x, y, range);
        duration = getRandomValue(2000, 5000);
    }

    @Override
    void updateXY() {

    }
}
