/*
 * Leaps with random speeds and arcs back down under gravity. It ends once its time is used up and
 * it rests on the bottom edge.
 */
package com.welrovan.live2dndk.pet.motion;

import android.graphics.RectF;

import com.welrovan.live2dndk.pet.GifItem;

public class MotionJump extends Motion {

    public MotionJump(int motionType, GifItem gifItem) {
        super(motionType, gifItem);
    }

    @Override
    protected void init() {
        speedX = 300;
        speedY = -500;
        duration = 500;
        ignoreGravity = false;
    }

    @Override
    public boolean isFinish() {
        // Exact equality is reachable because updateXY clamps y to range.bottom.
        return currentDuration >= duration && y == range.bottom;
    }

    @Override
    public void start(float x, float y, RectF range) {
        super.start(x, y, range);
        speedX = getRandomValue(100, 300);
        speedY = -getRandomValue(200, 800);
        if (random.nextBoolean()) {
            speedX *= -1f;
        }

        // At a side edge the horizontal direction is forced away from the wall, overriding the
        // random sign.
        if (x == range.left) {
            speedX = Math.abs(speedX);
        } else if (x == range.right) {
            speedX = -Math.abs(speedX);
        }
    }

    @Override
    void updateXY() {
        x = x + speedX * updateDeltaTime / 1000f;
        x = x > range.left ? (x < range.right ? x : range.right) : range.left;
        if (!ignoreGravity) {
            speedY += GRAVITY;
        }
        y = y + speedY * updateDeltaTime / 1000f;
        // Example: speedY -500 gains 10 per frame, so the rise stops after 50 frames.
        y = Math.min(range.bottom, Math.max(range.top, y));
    }
}
