/*
 * Holds one mutable Bitmap reference that can be swapped for a square scaled copy or dropped;
 * WobbleRingView reads it when drawing.
 */
package app.wobble;

import android.graphics.Bitmap;

public final class BitmapHolder {
    private Bitmap bitmap;

    public BitmapHolder(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Only clears this holder's reference; Bitmap.recycle() is not called here, and getBitmap()
     * returns null afterwards.
     */
    public final void recycle() {
        this.bitmap = null;
    }

    public final Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Replaces the bitmap with an i×i copy without filtering, so a non-square source is stretched
     * to a square.
     */
    public final void scaleBitmap(int i) {
        this.bitmap = Bitmap.createScaledBitmap(bitmap, i, i, false);
    }
}
