/*
 * Scans an icon bitmap's alpha channel once and returns two bounding rects: one around nearly
 * opaque pixels and one around every pixel above a low alpha. A single lazily created instance
 * holds the measuring limit, taken from the device profile's icon bitmap size at first use.
 * getMinBound is synchronized on that instance. Large bitmaps are scaled down first, so the scan
 * cost stays bounded and the rects come back in the scaled coordinates.
 */
package com.dravinor.launcher.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import com.dravinor.launcher.LauncherAppState;

/**
 * Measures where an icon (or a theme's mask opening) has visible pixels, so themed icons can be
 * scaled to fill a mask. Bitmaps larger than the launcher's icon size are measured on a copy
 * scaled down to that size (getmMaxSize), so the rects are in that measuring size.
 */
public class IconNormalizer {

    /** Alpha above which a pixel counts as solid for the inner bound. */
    private static final int SOLID_ALPHA = 200;
    /** Alpha above which a pixel counts at all for the outer bound. */
    private static final int VISIBLE_ALPHA = 40;

    private static IconNormalizer sInstance;

    private final int mMaxSize;

    private IconNormalizer(Context context) {
        int size = LauncherAppState.getIDP(context).iconBitmapSize;
        // The limit is twice the profile's icon bitmap size, so 108 gives 216. It falls back to
        // 192 when the size isn't positive.
        mMaxSize = size > 0 ? size * 2 : 192;
    }

    public static synchronized IconNormalizer getInstance(Context context) {
        if (sInstance == null) {
            // The first caller's context fixes mMaxSize for the life of the process; later
            // contexts are ignored.
            sInstance = new IconNormalizer(context);
        }
        return sInstance;
    }

    /** The largest side a bitmap is measured at. */
    public int getmMaxSize() {
        return mMaxSize;
    }

    /**
     * {inner, outer}: the bounds of the solid pixels and of every visible pixel (right and bottom
     * exclusive); both are empty for a bitmap with nothing visible.
     */
    public synchronized Rect[] getMinBound(Bitmap bitmap) {
        Bitmap b = bitmap;
        if (bitmap.getWidth() > mMaxSize || bitmap.getHeight() > mMaxSize) {
            // Each side is capped on its own, so the aspect ratio can change: 500x100 with a limit
            // of 216 becomes 216x100.
            b = Bitmap.createScaledBitmap(bitmap, Math.min(mMaxSize, bitmap.getWidth()),
                    Math.min(mMaxSize, bitmap.getHeight()), true);
        }
        int w = b.getWidth(), h = b.getHeight();
        int[] pixels = new int[w * h];
        b.getPixels(pixels, 0, w, 0, 0, w, h);
        // Starting inverted (left at w, right at -1) makes the first grow call set all four sides.
        Rect inner = new Rect(w, h, -1, -1);
        Rect outer = new Rect(w, h, -1, -1);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int alpha = Color.alpha(pixels[y * w + x]);
                if (alpha > VISIBLE_ALPHA) {
                    grow(outer, x, y);
                    // The solid test is nested inside the visible one, and 200 is above 40, so
                    // inner always lies within outer.
                    if (alpha > SOLID_ALPHA) {
                        grow(inner, x, y);
                    }
                }
            }
        }
        return new Rect[]{finish(inner), finish(outer)};
    }

    private static void grow(Rect r, int x, int y) {
        if (x < r.left) r.left = x;
        if (y < r.top) r.top = y;
        if (x > r.right) r.right = x;
        if (y > r.bottom) r.bottom = y;
    }

    private static Rect finish(Rect r) {
        // A right edge still at -1 means no pixel passed the threshold.
        if (r.right < 0) {
            r.setEmpty();
        } else {
            // Turns the inclusive maximum into an exclusive edge: a single pixel at (5,7) gives
            // the rect (5,7,6,8).
            r.right++;
            r.bottom++;
        }
        return r;
    }
}
