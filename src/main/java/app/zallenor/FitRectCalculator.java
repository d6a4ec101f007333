/*
 * Computes the centred rectangle in which a bitmap is shown inside a view, shrinking it to fit
 * while keeping its aspect ratio and never enlarging it. Both public entry points reduce to
 * computeFit, one of them reading the sizes from a Bitmap and a View.
 */
package app.zallenor;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

public final class FitRectCalculator {

    public static Rect fitRect(int bw, int bh, int vw, int vh) {
        return computeFit(bw, bh, vw, vh);
    }

    public static Rect fitBitmapToView(Bitmap bitmap, View view) {
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        int vw = view.getWidth();
        int vh = view.getHeight();
        return computeFit(bw, bh, vw, vh);
    }

    /**
     * An axis whose bitmap size already fits gets an infinite factor, so the smaller finite factor
     * decides the scale. A 2000×1000 bitmap in a 1000×1000 view gives factors 0.5 and infinity,
     * size 1000×500 and Rect(0, 250, 1000, 750); a 500×300 bitmap keeps its size at offsets 250,
     * 350.
     */
    private static Rect computeFit(int bw, int bh, int vw, int vh) {
        double scaleFactorY;
        double scaleFactorX = (double) vw < (double) bw ? (double) vw / (double) bw : Double.POSITIVE_INFINITY;

        if ((double) vh < (double) bh) {
            scaleFactorY = (double) vh / (double) bh;
        } else {
            scaleFactorY = Double.POSITIVE_INFINITY;
        }

        double scaledWidth;
        double scaledHeight;
        if (scaleFactorX == Double.POSITIVE_INFINITY && scaleFactorY == Double.POSITIVE_INFINITY) {
            scaledWidth = bw;
            scaledHeight = bh;
        } else if (scaleFactorX <= scaleFactorY) {
            scaledWidth = vw;
            // Width fills the view, and height follows the bitmap's aspect ratio.
            scaledHeight = bh * scaledWidth / bw;
        } else {
            scaledHeight = vh;
            scaledWidth = bw * scaledHeight / bh;
        }

        double offsetX;
        double offsetY;
        if (scaledWidth == (double) vw) {
            offsetX = 0.0;
            offsetY = Math.round(((double) vh - scaledHeight) / 2.0);
        } else if (scaledHeight == (double) vh) {
            offsetX = Math.round(((double) vw - scaledWidth) / 2.0);
            offsetY = 0.0;
        } else {
            offsetX = Math.round(((double) vw - scaledWidth) / 2.0);
            offsetY = Math.round(((double) vh - scaledHeight) / 2.0);
        }

        int left = (int) offsetX;
        int top = (int) offsetY;
        // Ceiling rounds fractional sizes up, so the rectangle covers the whole scaled image.
        int right = (int) Math.ceil(scaledWidth) + left;
        int bottom = (int) Math.ceil(scaledHeight) + top;
        return new Rect(left, top, right, bottom);
    }
}
