/*
 * One finger's current and previous position, plus whether it has moved yet.
 */
package com.midelor.photoframe.util;

public final class TouchPoint {
    float lastX;
    float lastY;
    boolean moved = false;
    float pointX;
    float pointY;

    public TouchPoint(float x, float y) {
        this.pointX = x;
        this.pointY = y;
    }
}
