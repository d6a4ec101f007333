/*
 * Gives every live effect a full set of empty hooks, so a subclass overrides only those it needs.
 * ThemeEffectHolder calls them for surface, frame, touch, page and lifecycle events.
 * ParticleEffectRenderer, for one, builds its content in setItem, its GL objects in
 * onSurfaceCreated and its frames in drawFrame.
 */
package app.effect;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * Base of every live effect that ThemeEffectHolder drives. Each hook does nothing unless the
 * effect overrides it. drawFrame draws a GL frame and draw a canvas frame; release frees the GL
 * objects, destroy tears the effect down; onTouchRelease is the release of the touch.
 */
public abstract class LiveEffect {

    public void release() {
    }

    public void drawFrame() {
    }

    public void draw(Canvas canvas) {
    }

    public void onTouchDown(float x, float y, int[] location) {
    }

    public void onTouch(MotionEvent event, int[] location) {
    }

    public void onPageShown(int page, int lastPage) {
    }

    public void start() {
    }

    public void stop() {
    }

    public void onScreenStateChanged(int state) {
    }

    public void onTapUp() {
    }

    public void onTouchRelease() {
    }

    public void onSurfaceChanged(int width, int height) {
    }

    public void onSurfaceCreated() {
    }

    public void reset() {
    }

    public void destroy() {
    }

    /**
     * The default ignores the item; an effect that takes its content from the catalogue entry
     * overrides this.
     */
    public void setItem(EffectItem item) {
    }
}
