/*
 * Each thread's first get makes an empty Path; later gets return the same object, with whatever a
 * caller left in it.
 */
package com.dravinor.launcher.bitmapUtils;

import android.graphics.Path;

/** One Path per thread, for drawing code that runs often. */
public final class ThreadLocalPath extends ThreadLocal<Path> {
    @Override
    protected Path initialValue() {
        return new Path();
    }
}
