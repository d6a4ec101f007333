package com.dravinor.launcher.util;

import android.graphics.Path;

import androidx.core.graphics.PathParser;

public final class PathUtils {

    /** A Path from SVG path data. */
    public static Path createPathFromPathData(String pathData) {
        return PathParser.createPathFromPathData(pathData);
    }
}
