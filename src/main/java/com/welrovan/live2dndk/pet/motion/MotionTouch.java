/*
 * Holds the pet while it is touched and finishes once setOnTouch(false) clears the flag. The
 * caller supplies the position each frame.
 */
package com.welrovan.live2dndk.pet.motion;

import com.welrovan.live2dndk.pet.GifItem;

public class MotionTouch extends Motion {
    public MotionTouch(int motionType, GifItem gifItem) {
        super(motionType, gifItem);
    }

    @Override
    protected void init() {
        speedX = 0;
        speedY = 0;
        ignoreGravity = false;
    }

    public boolean isFinish() {
        return !onTouch;
    }

    public boolean isLeft() {
        // Faces left in the left half of the range, including the exact center.
        return x <= range.centerX();
    }

    @Override
    void updateXY() {

    }
}
