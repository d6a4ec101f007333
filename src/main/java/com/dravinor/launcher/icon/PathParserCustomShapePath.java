/*
 * Wraps a path data string as a CustomShapePath; asPathString returns it as given, and getPath
 * parses it into a new Path through PathUtils on each call.
 */
package com.dravinor.launcher.icon;

import android.graphics.Path;

import com.dravinor.launcher.util.PathUtils;

public final class PathParserCustomShapePath implements CustomShapePath {

    private final String pathString;

    PathParserCustomShapePath(String pathString) {

        this.pathString = pathString;
    }

    @Override
    public final String asPathString() {
        return pathString;
    }

    @Override
    public final Path getPath() {
        return PathUtils.createPathFromPathData(pathString);
    }

}
