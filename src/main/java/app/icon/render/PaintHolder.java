/*
 * Each thread gets its own Paint, created with anti-aliasing and bitmap filtering on its first
 * get, and the same one afterwards.
 */
package app.icon.render;

import android.graphics.Paint;

/** One Paint per thread for the icon renderer; callers reset it after use. */
public final class PaintHolder extends ThreadLocal<Paint> {
    @Override
    protected Paint initialValue() {
        return new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }
}
