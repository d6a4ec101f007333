/*
 * initialValue runs on each thread's first get; later gets on that thread return the same Matrix
 * in whatever state it was left.
 */
package app.icon.render;

import android.graphics.Matrix;

/** One Matrix per thread for the icon renderer; callers reset it after use. */
public final class MatrixHolder extends ThreadLocal<Matrix> {
    @Override
    protected Matrix initialValue() {
        return new Matrix();
    }
}
