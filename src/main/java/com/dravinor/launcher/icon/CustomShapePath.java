/*
 * Shape contract: a drawable Path plus a string form of that same shape.
 */
package com.dravinor.launcher.icon;

import android.graphics.Path;

public interface CustomShapePath {
    Path getPath();

    String asPathString();
}
