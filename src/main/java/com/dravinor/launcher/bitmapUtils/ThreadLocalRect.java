/*
 * Each thread's first get makes an empty Rect, which later gets on that thread reuse.
 */
package com.dravinor.launcher.bitmapUtils;

import android.graphics.Rect;

/** One Rect per thread, for drawing code that runs often. */
public final class ThreadLocalRect extends ThreadLocal<Rect> {
    @Override
    protected Rect initialValue() {
        return new Rect();
    }

    /** This thread's Rect set to (0, 0, width, height). */
    public Rect newRect(int width, int height) {
        // The shared Rect is overwritten, so a Rect returned by an earlier call on this thread
        // changes too.
        Rect rect = get();
        rect.set(0, 0, width, height);
        return rect;
    }
}
