/*
 * Walks back and forth along the bottom edge at a random speed for a random 2000 to 4999 ms. It
 * reverses on reaching a side edge, and may also reverse every third of the duration.
 */
package com.welrovan.live2dndk.pet.motion;

import android.graphics.RectF;

import com.welrovan.live2dndk.pet.GifItem;

public class MotionOnBottom extends Motion {
    protected long lastChangeSpeedTime;

    public MotionOnBottom(int motionType, GifItem gifItem) {
        super(motionType, gifItem);
    }

    @Override
    protected void init() {
        super.init();
    }

    @Override
    public boolean isFinish() {
        return currentDuration >= duration;
    }

    @Override
    public boolean isLeft() {
        // Strictly negative, unlike the base check, so zero speed faces right.
        return speedX < 0;
    }

    @Override
    public void start(float x, float y, RectF range) {
        super.start(x, y, range);
        speedX = getRandomValue(100f, 200f);
        duration = getRandomValue(2000, 5000);
        speedY = 0;
    }

    @Override
    protected void updateXY() {
        if (lastChangeSpeedTime == 0) {
            lastChangeSpeedTime = System.currentTimeMillis();
        }

        // duration / 3 is integer division. With duration 4000, the check fires after more than
        // 1333 ms.
        if (System.currentTimeMillis() - lastChangeSpeedTime > duration / 3) {
            lastChangeSpeedTime = System.currentTimeMillis();
            // Both coin flips must come up true, so each check reverses with a one-in-four chance.
            if (random.nextBoolean() && random.nextBoolean()) {
                speedX *= -1;
            }
        }

        x = x + updateDeltaTime * speedX / 1000f;
        if (x <= range.left) {
            x = range.left;
            speedX *= -1;
            // Restarting the interval here holds off the next random turn for a full third of the
            // duration.
            lastChangeSpeedTime = System.currentTimeMillis();
        } else if (x >= range.right) {
            x = range.right;
            speedX *= -1;
            lastChangeSpeedTime = System.currentTimeMillis();
        }

        y = range.bottom;
    }
}
