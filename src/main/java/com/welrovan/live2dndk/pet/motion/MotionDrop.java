/*
 * Falls from rest, with gravity adding to speedY each frame and y capped at range.bottom. It
 * finishes once it reaches the bottom edge.
 */
package com.welrovan.live2dndk.pet.motion;

import com.welrovan.live2dndk.pet.GifItem;

public class MotionDrop extends Motion {
    public MotionDrop(int motionType, GifItem gifItem) {
        super(motionType, gifItem);
    }

    @Override
    protected void init() {
        speedX = 0;
        speedY = 0;
        duration = 500;
        ignoreGravity = false;
    }

    public boolean isFinish() {
        return y >= range.bottom;
    }

    @Override
    void updateXY() {
        if (!ignoreGravity) {
            speedY += GRAVITY;
        }
        // With speedY 100 and a 20 ms frame, y grows by 2.
        y = y + speedY * updateDeltaTime / 1000f;
        y = y > range.bottom ? range.bottom : y;
        x = x + speedX * updateDeltaTime / 1000f;
        x = x > range.left ? (x < range.right ? x : range.right) : range.left;
    }
}
