/*
 * initialValue runs on each thread's first get; later gets on that thread return the same Canvas
 * in whatever state it was left.
 */
package app.icon.render;

import android.graphics.Canvas;

/** One Canvas per thread for the icon renderer; callers reset it after use. */
public final class CanvasHolder extends ThreadLocal<Canvas> {
    @Override
    protected Canvas initialValue() {
        return new Canvas();
    }
}
