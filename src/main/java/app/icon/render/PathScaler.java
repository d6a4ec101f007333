/*
 * Each call makes a new Rect at the origin: bounds(48, 48) spans (0, 0) to (48, 48).
 */
package app.icon.render;

import android.graphics.Rect;

/** Gives the bounds a bitmap or canvas of the given size is drawn from or into. */
public final class PathScaler {
    public Rect bounds(int width, int height) {
        return new Rect(0, 0, width, height);
    }
}
