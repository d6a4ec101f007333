package app.zallenor;

import com.welrovan.cropper.cropwindow.CropOverlayView;

import app.crophandle.CropHandle;

public final class CropHandleResolver {

    /**
     * Determine which handle (if any) is being touched at (x,y).
     *
     * @param cx       touch X
     * @param cy       touch Y
     * @param left     crop-window left
     * @param top      crop-window top
     * @param right    crop-window right
     * @param bottom   crop-window bottom
     * @param touchTol touch tolerance
     * @return the matched handle, or null if none
     */
    public static CropHandle resolveHandle(
            float cx, float cy,
            float left, float top, float right, float bottom,
            float touchTol) {
        // Corner tests use a square of half-side touchTol around each corner, so a corner wins
        // over the edges it sits on. With overlapping squares on a small window, the earlier test
        // in this order wins.
        boolean nearLt = Math.abs(cx - left) <= touchTol && Math.abs(cy - top) <= touchTol;
        boolean nearRt = Math.abs(cx - right) <= touchTol && Math.abs(cy - top) <= touchTol;
        boolean nearLb = Math.abs(cx - left) <= touchTol && Math.abs(cy - bottom) <= touchTol;
        boolean nearRb = Math.abs(cx - right) <= touchTol && Math.abs(cy - bottom) <= touchTol;
        boolean insideHorizontal = cx > left && cx < right;
        boolean inside = insideHorizontal && (cy > top && cy < bottom);

        if (nearLt) return CropHandle.TOP_LEFT;
        if (nearRt) return CropHandle.TOP_RIGHT;
        if (nearLb) return CropHandle.BOTTOM_LEFT;
        if (nearRb) return CropHandle.BOTTOM_RIGHT;
        // Without the overlay flag the center takes priority over the edges
        if (inside && !CropOverlayView.isEnable()) return CropHandle.CENTER;
        // Edge tests need the touch strictly between the opposite edges, so a point past a
        // corner's tolerance beyond the window matches nothing.
        if (insideHorizontal && Math.abs(cy - top) <= touchTol) return CropHandle.TOP;
        if (insideHorizontal && Math.abs(cy - bottom) <= touchTol) return CropHandle.BOTTOM;
        if (Math.abs(cx - left) <= touchTol && (cy > top && cy < bottom)) return CropHandle.LEFT;
        if (Math.abs(cx - right) <= touchTol && (cy > top && cy < bottom)) return CropHandle.RIGHT;
        // With the overlay flag set, an interior touch within touchTol of an edge grabs the edge
        // first, and only the rest of the interior moves the whole window.
        if (inside && CropOverlayView.isEnable()) return CropHandle.CENTER;
        return null;
    }
}
