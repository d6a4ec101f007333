/*
 * Base for the pet's timed movements inside a bounding rectangle. The caller runs start with a
 * position and bounds, then update each frame with the current position and bounds. update steps
 * the animation, measures the time since the last frame and since the motion began, and lets the
 * subclass move x and y in updateXY. The caller reads the result back through getX and getY until
 * isFinish returns true. The first update after start only records a timestamp, so movement begins
 * on the second one.
 */
package com.welrovan.live2dndk.pet.motion;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.welrovan.live2dndk.pet.GifItem;

import java.util.Random;

public abstract class Motion {

    /**
     * Subclasses that use gravity add this to speedY once per update, so the fall speeds up per
     * frame, not per second.
     */
    public static final float GRAVITY = 10f;
    public static final int MOTION_TYPE_JUMP = 0;
    public static final int MOTION_TYPE_DROP = MOTION_TYPE_JUMP + 1;
    public static final int MOTION_TYPE_TOUCH = MOTION_TYPE_DROP + 1;
    public static final int MOTION_TYPE_LEFT = MOTION_TYPE_TOUCH + 1;
    public static final int MOTION_TYPE_BOTTOM = MOTION_TYPE_LEFT + 1;
    public static final int MOTION_TYPE_TOP = MOTION_TYPE_BOTTOM + 1;

    /**
     * Fractions of the range height and width that set the edge bands used by the accept checks.
     */
    private static final float ACCEPT_BOTTOM_TOP_DISTANCE_RATIO = 0.025f;
    private static final float ACCEPT_LEFT_RIGHT_DISTANCE_RATIO = 0.05f;

    protected float x;
    protected float y;
    protected float speedX;
    protected float speedY;
    /**
     * Zero means not set yet. start clears lastUpdateTime and startTime, and update and onResume
     * test for zero.
     */
    protected long lastUpdateTime;
    protected long updateDeltaTime;
    protected RectF range;
    protected int duration;
    protected long startTime;
    protected long currentDuration;
    protected boolean onTouch;

    protected Random random;
    protected boolean ignoreGravity;
    protected GifItem gifItem;
    protected boolean start;
    private int motionType;

    public Motion(int motionType, GifItem gifItem) {
        this.motionType = motionType;
        this.gifItem = gifItem;
        random = new Random();
        // Runs the subclass override of init, which sets the starting speeds, duration and gravity
        // flag.
        init();
    }

    public boolean acceptToLeft() {
        // Example with a range 1000 wide and 2000 high starting at 0,0: true only when moving left
        // with x below 50 and y strictly between 50 and 1950.
        if (speedX < 0 && x < range.left + ACCEPT_LEFT_RIGHT_DISTANCE_RATIO * range.width() && y < range.bottom - ACCEPT_BOTTOM_TOP_DISTANCE_RATIO * range.height() && y > range.top + ACCEPT_BOTTOM_TOP_DISTANCE_RATIO * range.height()) {
            return true;
        }
        return false;
    }

    public boolean acceptToRight() {
        if (speedX > 0 && x > range.right - ACCEPT_LEFT_RIGHT_DISTANCE_RATIO * range.width() && y < range.bottom - ACCEPT_BOTTOM_TOP_DISTANCE_RATIO * range.height() && y > range.top + ACCEPT_BOTTOM_TOP_DISTANCE_RATIO * range.height()) {
            return true;
        }
        return false;
    }

    public boolean acceptToTop() {
        if (speedY < 0 && y < range.top + ACCEPT_BOTTOM_TOP_DISTANCE_RATIO * range.height()) {
            return true;
        }
        return false;
    }

    public void end() {
        start = false;
    }

    public Bitmap getBitmap() {
        return gifItem.getCurrentBitmap();
    }

    public int getMotionType() {
        return motionType;
    }

    public float getRandomValue(float min, float max) {
        if (min >= max) {
            return min;
        }
        // The result runs from min up to, but not including, max.
        return min + (random.nextFloat()) * (max - min);
    }

    public int getRandomValue(int min, int max) {
        // Negative bounds become zero. For example, (2000, 5000) yields 2000 to 4999.
        if (min < 0) {
            min = 0;
        }
        if (max < 0) {
            max = 0;
        }
        if (min >= max) {
            return min;
        }
        return min + random.nextInt(max - min);
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    protected void init() {
        speedX = 100;
        speedY = 0;
        duration = 500;
        ignoreGravity = true;
    }

    public abstract boolean isFinish();

    public boolean isLeft() {
        // Zero horizontal speed counts as facing left.
        return speedX <= 0;
    }

    public boolean isTop() {
        return true;
    }

    protected boolean onBottom() {
        return y >= range.bottom;
    }

    protected boolean onLeft() {
        return x <= range.left;
    }

    // Shifts the stored timestamps forward by the time elapsed since millis
    public void onResume(long millis) {
        // Example: paused at 10000 and resumed at 13000, a lastUpdateTime of 9990 becomes 12990,
        // so the next frame's delta leaves out the three paused seconds.
        if (lastUpdateTime != 0 && millis != 0) {
            lastUpdateTime = System.currentTimeMillis() - millis + lastUpdateTime;
        }
        if (startTime != 0 && millis != 0) {
            startTime = System.currentTimeMillis() - millis + startTime;
        }
    }

    protected boolean onRight() {
        return x >= range.right;
    }

    protected boolean onTop() {
        return y <= range.top;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setGifItem(GifItem gifItem) {
        this.gifItem = gifItem;
    }

    public void setOnTouch(boolean onTouch) {
        this.onTouch = onTouch;
    }

    public void setRange(RectF range) {
        this.range = range;
    }

    public void setSpeedX(float speedX) {
        this.speedX = speedX;
    }

    public void setSpeedY(float speedY) {
        this.speedY = speedY;
    }

    public void start(float x, float y, RectF range) {
        this.x = x;
        this.y = y;
        this.range = range;
        start = true;
        startTime = 0;
        currentDuration = 0;
        lastUpdateTime = 0;
        gifItem.reset();
    }

    public void update(float x, float y, RectF range) {
        gifItem.update();
        this.x = x;
        this.y = y;
        this.range = range;
        if (lastUpdateTime != 0) {
            // The duration clock starts on the second update, once a previous frame exists.
            if (startTime == 0) {
                startTime = System.currentTimeMillis();
            }
            currentDuration = System.currentTimeMillis() - startTime;
            // With duration 500 and 620 ms elapsed, currentDuration is held at 500.
            if (currentDuration > duration) {
                currentDuration = duration;
            }
            // Milliseconds since the previous frame. Subclasses multiply their per-second speeds
            // by this and divide by 1000.
            updateDeltaTime = System.currentTimeMillis() - lastUpdateTime;
            updateXY();
        }
        lastUpdateTime = System.currentTimeMillis();
    }

    abstract void updateXY();
}
