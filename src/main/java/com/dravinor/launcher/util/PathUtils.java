/*
 * Provides small Path helpers: one parses SVG path data through the androidx PathParser, and the
 * other replaces a path's contents with a rounded rectangle.
 */
package com.dravinor.launcher.util;

import android.graphics.Path;
import android.graphics.RectF;

import androidx.core.graphics.PathParser;

public final class PathUtils {

    /** A Path from SVG path data. */
    public static Path createPathFromPathData(String pathData) {
        return PathParser.createPathFromPathData(pathData);
    }

    /** Sets path to the rectangle with corners of the given radius. */
    public static void setRoundPath(Path path, RectF rect, int radius) {
        // Reset first so earlier contours of a reused path are dropped; the radius serves for both
        // x and y.
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
    }
}
