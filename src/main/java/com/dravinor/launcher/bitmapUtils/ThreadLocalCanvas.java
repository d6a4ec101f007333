/*
 * Each thread's first get makes a Canvas with no bitmap; later gets on that thread return the same
 * one.
 */
package com.dravinor.launcher.bitmapUtils;

import android.graphics.Canvas;

/** One Canvas per thread, for drawing code that runs often. */
public final class ThreadLocalCanvas extends ThreadLocal<Canvas> {
    @Override
    protected Canvas initialValue() {
        return new Canvas();
    }
}
