/*
 * Each thread's first get makes an identity Matrix; later gets return the same object, with
 * whatever a caller left in it.
 */
package com.dravinor.launcher.bitmapUtils;

import android.graphics.Matrix;

/** One Matrix per thread, for drawing code that runs often. */
public final class ThreadLocalMatrix extends ThreadLocal<Matrix> {
    @Override
    protected Matrix initialValue() {
        return new Matrix();
    }
}
