package app.effect;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * Base of every live effect that ThemeEffectHolder drives. Each hook does nothing unless the
 * effect overrides it: a release, b GL frame, c canvas frame, d touch down, e touch, f page shown,
 * g start, h stop, i screen state, j tap up, k release of the touch, l surface size, m surface
 * created, n reset, o teardown, p the chosen item.
 */
public abstract class LiveEffect {

    public void release() {
    }

    public void drawFrame() {
    }

    public void draw(Canvas canvas) {
    }

    public void d(float x, float y, int[] location) {
    }

    public void e(MotionEvent event, int[] location) {
    }

    public void f(int page, int lastPage) {
    }

    public void start() {
    }

    public void stop() {
    }

    public void i(int state) {
    }

    public void j() {
    }

    public void k() {
    }

    public void onSurfaceChanged(int width, int height) {
    }

    public void onSurfaceCreated() {
    }

    public void reset() {
    }

    public void destroy() {
    }

    public void setItem(EffectItem item) {
    }
}
