/*
 * A shape that can give an Android Path and a text key.
 */
package app.icon;

import android.graphics.Path;

public interface PathShape {
    String asPathString();
    Path getPath();
}
