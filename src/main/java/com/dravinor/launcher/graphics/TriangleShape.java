/*
 * Builds a closed three-point path spanning the given width and height and wraps it in a PathShape
 * with the same standard size, so a ShapeDrawable scales it to its own bounds.
 */
package com.dravinor.launcher.graphics;

import android.graphics.Path;
import android.graphics.drawable.shapes.PathShape;

/**
 * A triangle filling the size given, pointing up or down: the arrow of a popup at its anchor
 * (popup/QuickAction).
 */
public final class TriangleShape extends PathShape {

    private TriangleShape(Path path, float width, float height) {
        super(path, width, height);
    }

    public static TriangleShape create(float width, float height, boolean isPointingUp) {
        Path path = new Path();
        if (isPointingUp) {
            // Pointing up puts the base along the bottom and the apex at the top centre: 20x10
            // gives (0,10), (10,0), (20,10).
            path.moveTo(0, height);
            path.lineTo(width / 2, 0);
            path.lineTo(width, height);
        } else {
            path.moveTo(0, 0);
            path.lineTo(width / 2, height);
            path.lineTo(width, 0);
        }
        path.close();
        return new TriangleShape(path, width, height);
    }
}
