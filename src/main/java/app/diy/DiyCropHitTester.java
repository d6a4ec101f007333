/*
 * Maps a touch point to the crop-box handle it grabs, given the box edges and a touch radius.
 * Corners are tested first, then edges. The box interior counts as CENTER either before or after
 * the edges, depending on DIYCropOverlayView.edgesFirst(). A touch that matches nothing yields
 * null.
 */
package app.diy;

import com.renmeria.ui.DIYCropOverlayView;

import app.crop.CropHandle;

public final class DiyCropHitTester {
    public static CropHandle getPressedHandle(float x, float y, float left, float top, float right, float bottom, float radius) {
        // Corners are checked in a fixed order. When the box is smaller than twice the radius, a
        // touch in overlapping zones goes to the earlier corner, starting with TOP_LEFT.
        if (isInCornerZone(x, y, left, top, radius)) {
            return CropHandle.TOP_LEFT;
        }
        if (isInCornerZone(x, y, right, top, radius)) {
            return CropHandle.TOP_RIGHT;
        }
        if (isInCornerZone(x, y, left, bottom, radius)) {
            return CropHandle.BOTTOM_LEFT;
        }
        if (isInCornerZone(x, y, right, bottom, radius)) {
            return CropHandle.BOTTOM_RIGHT;
        }
        boolean inside = x > left && x < right && y > top && y < bottom;
        // Unless edges take priority, a touch inside the box moves the whole box
        if (inside && !DIYCropOverlayView.edgesFirst()) return CropHandle.CENTER;
        // Each edge zone reaches radius on both sides of its line, but only within the box's span
        // along that edge.
        if (x > left && x < right && Math.abs(y - top) <= radius) {
            return CropHandle.TOP;
        }
        if (x > left && x < right && Math.abs(y - bottom) <= radius) {
            return CropHandle.BOTTOM;
        }
        if (Math.abs(x - left) <= radius && y > top && y < bottom) {
            return CropHandle.LEFT;
        }
        if (Math.abs(x - right) <= radius && y > top && y < bottom) {
            return CropHandle.RIGHT;
        }
        return (inside && DIYCropOverlayView.edgesFirst()) ? CropHandle.CENTER : null;
    }

    private static boolean isInCornerZone(float x, float y, float handleX, float handleY, float radius) {
        return Math.abs(x - handleX) <= radius && Math.abs(y - handleY) <= radius;
    }
}
