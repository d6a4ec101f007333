/*
 * Base class for live effects. Most lifecycle, drawing, touch and page-change hooks default to
 * doing nothing, so a subclass overrides only what it needs. Every subclass must implement surface
 * creation, surface resizing and release.
 */
package com.dravinor.launcher.liveEffect;

import android.graphics.Canvas;
import android.view.MotionEvent;

public abstract class Program {
    public void disposed() {
    }

    public void draw() {
    }

    public void draw(Canvas canvas) {
    }

    /**
     * The caller supplies the invalidArea array; the default implementation leaves it untouched.
     */
    public void handleClick(float x, float y, int[] invalidArea) {
    }

    public void handleTouchEvent(MotionEvent motionEvent, int[] invalidArea) {
    }

    public abstract void onSurfaceChanged(int width, int height);

    public abstract void onSurfaceCreated();

    public void onPageChange(int screen, int duration, int pixels) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onScreenStateChanged(int screenState) {
    }

    public abstract void release();

    public void setLiveEffectItem(LiveEffectItem effectItem) {
    }

    public void onWallpaperChange() {
    }
}
