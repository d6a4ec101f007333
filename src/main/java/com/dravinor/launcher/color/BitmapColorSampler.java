/*
 * Reads 256 pixels, the centres of a 16 by 16 grid over the bitmap. It averages the red, green and
 * blue of those over half opaque; alpha only decides which pixels count.
 */
package com.dravinor.launcher.color;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * The average colour of a bitmap's visible pixels, read on a coarse grid.
 */
public final class BitmapColorSampler {
    private static final int GRID = 16;

    /** The mean of the pixels with alpha over 128, opaque; transparent white when there are none. */
    public static int sample(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        long red = 0, green = 0, blue = 0;
        int count = 0;
        for (int gy = 0; gy < GRID; gy++) {
            // Example: height 32 gives rows (gy + 0.5) * 2, that is 1, 3, ..., 31; the half step
            // keeps y below height. A bitmap under 16 pixels high samples some rows more than
            // once.
            int y = (int) ((gy + 0.5f) * height / GRID);
            for (int gx = 0; gx < GRID; gx++) {
                int pixel = bitmap.getPixel((int) ((gx + 0.5f) * width / GRID), y);
                if (Color.alpha(pixel) > 128) {
                    red += Color.red(pixel);
                    green += Color.green(pixel);
                    blue += Color.blue(pixel);
                    count++;
                }
            }
        }
        if (count == 0) {
            return 0x00FFFFFF;
        }
        return Color.rgb((int) (red / count), (int) (green / count), (int) (blue / count));
    }
}
