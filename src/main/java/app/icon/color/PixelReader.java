/*
 * Copies every pixel, row by row, into a new array of width times height, using the width as the
 * stride.
 */
package app.icon.color;

import android.graphics.Bitmap;

/** Reads a bitmap's pixels for colour picking. */
public final class PixelReader {
    private PixelReader() {
    }

    public static int[] read(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }
}
