/*
 * Moves up and down along a side edge at a random 100 to 200 per second for a random 2000 to 4999
 * ms, with no horizontal movement. It reverses on hitting the top or bottom edge. Otherwise it has
 * a one-in-four chance to reverse every third of the duration. isTop always returns true here,
 * whatever the direction.
 */
package com.welrovan.live2dndk.pet.motion;

import android.graphics.RectF;

import com.welrovan.live2dndk.pet.GifItem;

public class MotionOnLeftRight2 extends Motion {
    protected long lastChangeSpeedTime;

    public MotionOnLeftRight2(int motionType, GifItem gifItem) {
        super(motionType, gifItem);
    }

    @Override
    protected void init() {
        speedX = 0;
        speedY = 0;
        ignoreGravity = true;
    }

    @Override
    public boolean isFinish() {
        return currentDuration >= duration;
    }

    @Override
    public boolean isLeft() {
        // Reports the wall, not the direction: true when resting on the left edge.
        return x <= range.left;
    }

    @Override
    public boolean isTop() {
        return true;
    }

    @Override
    public void start(float x, float y, RectF range) {
        super.start(x, y, range);
        speedX = 0;
        duration = getRandomValue(2000, 5000);
        speedY = getRandomValue(100f, 200f);
    }

    @Override
    void updateXY() {
        if (lastChangeSpeedTime == 0) {
            lastChangeSpeedTime = System.currentTimeMillis();
        }

        if (System.currentTimeMillis() - lastChangeSpeedTime > duration / 3) {
            lastChangeSpeedTime = System.currentTimeMillis();
            if (random.nextBoolean() && random.nextBoolean()) {
                speedY *= -1;
            }
        }

        y = y + updateDeltaTime * speedY / 1000f;
        // Bounce off the top and bottom edges
        if (y <= range.top) {
            y = range.top;
        } else if (y >= range.bottom) {
            y = range.bottom;
        } else {
            return;
        }
        speedY *= -1;
        lastChangeSpeedTime = System.currentTimeMillis();
    }
}
