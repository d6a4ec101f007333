/*
 * initialValue runs on each thread's first get; later gets on that thread return the same Path in
 * whatever state it was left.
 */
package app.icon.render;

import android.graphics.Path;

/** One Path per thread for the icon renderer; callers reset it after use. */
public final class PathHolder extends ThreadLocal<Path> {
    @Override
    protected Path initialValue() {
        return new Path();
    }
}
