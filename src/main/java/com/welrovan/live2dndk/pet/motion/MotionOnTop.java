/*
 * Walks back and forth along the top edge, pinning y to range.top, for a random 1000 to 4999 ms.
 * It reverses on hitting a side edge, and otherwise has a one-in-four chance to reverse every
 * third of the duration.
 */
package com.welrovan.live2dndk.pet.motion;

import android.graphics.RectF;

import com.welrovan.live2dndk.pet.GifItem;

public class MotionOnTop extends Motion {
    protected long lastChangeSpeedTime;

    /**
     * There is no init override, so the base init values apply until start replaces the speed and
     * duration.
     */
    public MotionOnTop(int motionType, GifItem gifItem) {
        super(motionType, gifItem);
    }

    @Override
    public boolean isFinish() {
        return currentDuration >= duration;
    }

    @Override
    public void start(float x, float y, RectF range) {
        super.start(x, y, range);
        duration = getRandomValue(1000, 5000);
        speedY = 0;
        // Starts moving right. The base isLeft follows the sign of speedX.
        speedX = getRandomValue(100f, 200f);
    }

    @Override
    void updateXY() {
        if (lastChangeSpeedTime == 0) {
            lastChangeSpeedTime = System.currentTimeMillis();
        }

        if (System.currentTimeMillis() - lastChangeSpeedTime > duration / 3) {
            lastChangeSpeedTime = System.currentTimeMillis();
            if (random.nextBoolean() && random.nextBoolean()) {
                speedX *= -1;
            }
        }

        x = x + updateDeltaTime * speedX / 1000f;
        if (x <= range.left) {
            x = range.left;
            speedX *= -1;
            lastChangeSpeedTime = System.currentTimeMillis();
        } else if (x >= range.right) {
            x = range.right;
            speedX *= -1;
            lastChangeSpeedTime = System.currentTimeMillis();
        }
        y = range.top;
    }
}
