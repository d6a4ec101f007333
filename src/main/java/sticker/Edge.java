/*
 * Keeps the four sides of a crop rectangle as mutable positions stored on the enum constants
 * themselves, so every caller in the process shares one rectangle. Width and height are derived
 * from the LEFT/RIGHT and TOP/BOTTOM positions. A side can be set directly, shifted, snapped to a
 * bounding Rect, clamped against a dragged point with a 40-pixel minimum, or recomputed from the
 * other sides to hold an aspect ratio. isOutside predicts, without moving anything, whether that
 * recomputation would leave the bounds after another side is pushed onto its border.
 */
package sticker;

import android.graphics.Rect;

import app.diy.CropRectHelper;

/**
 * Constant order matters: every switch below branches on ordinal(), with 0 to 3 meaning LEFT, TOP,
 * RIGHT, BOTTOM. Reordering or inserting constants would change which branch each side takes.
 */
public enum Edge {
    LEFT,
    TOP,
    RIGHT,
    BOTTOM;

    /**
     * x coordinate for LEFT and RIGHT, y coordinate for TOP and BOTTOM. Because it lives on an
     * enum constant, there is one value per side for the whole process, so two crop rectangles in
     * use at once would overwrite each other.
     */
    private float position;

    public static float getHeight() {
        // Zero or negative if the sides have crossed; this getter does not check their order.
        return BOTTOM.position - TOP.position;
    }

    public static float getWidth() {
        return RIGHT.position - LEFT.position;
    }

    // Moves this edge so the crop area keeps the given aspect ratio.
    public final void applyRatio(float aspectRatio) {
        float left = LEFT.position;
        float top = TOP.position;
        float right = RIGHT.position;
        float bottom = BOTTOM.position;
        switch (this.ordinal()) {
            case 0: {
                int mode = CropRectHelper.CROP_MODE;
                // LEFT: the width becomes height times ratio, measured back from RIGHT. For
                // example, top 0, bottom 100, right 300 and ratio 1.5 give left 300 - 150 = 150.
                position = right - ((bottom - top) * aspectRatio);
                return;
            }
            case 1: {
                int mode = CropRectHelper.CROP_MODE;
                // TOP: the height becomes width divided by ratio, measured up from BOTTOM. For
                // example, left 0, right 200, bottom 300 and ratio 2 give top 300 - 100 = 200.
                // With a zero ratio, float division gives an infinite position rather than an
                // exception.
                position = bottom - ((right - left) / aspectRatio);
                return;
            }
            case 2: {
                int mode = CropRectHelper.CROP_MODE;
                // RIGHT and BOTTOM come from an external helper, given bottom, top, aspectRatio
                // and left here, and right, left, aspectRatio and top below.
                position = androidx.appcompat.graphics.drawable.a_2.c(bottom, top, aspectRatio, left);
                return;
            }
            case 3: {
                int mode = CropRectHelper.CROP_MODE;
                position = androidx.appcompat.graphics.drawable.a_2.k(right, left, aspectRatio, top);
                return;
            }
            default:
                return;
        }
    }

    // Snaps to the rect border when close enough, otherwise keeps a 40px minimum distance to the opposite edge.
    public final void clampPosition(Rect rect, float x, float y, float snapRadius, float aspectRatio) {
        float result;
        switch (this.ordinal()) {
            case 0:
                // A point past the border gives a negative gap, which is below any positive
                // snapRadius, so it snaps as well.
                if (x - rect.left < snapRadius) {
                    result = rect.left;
                } else {
                    float right = RIGHT.position;
                    float limit = right - 40.0f;
                    // Each inner candidate is infinity unless its limit applies, so min keeps x
                    // unless x comes within 40 of RIGHT or the matching height (width / ratio)
                    // drops to 40 or less. For example, right 300, x 280 and ratio 1 give
                    // candidates 280, 260 and 260, so the result is 260.
                    result = Math.min(x, Math.min(x >= limit ? limit : Float.POSITIVE_INFINITY,
                            ((right - x) / aspectRatio) <= 40.0f ? right - (aspectRatio * 40.0f) : Float.POSITIVE_INFINITY));
                }
                break;
            case 1:
                if (y - rect.top < snapRadius) {
                    result = rect.top;
                } else {
                    float bottom = BOTTOM.position;
                    float limit = bottom - 40.0f;
                    // Same rule for TOP, with the height converted through the ratio. For example,
                    // bottom 300, y 290 and ratio 2: 10 * 2 = 20 <= 40 gives 300 - 20 = 280, and
                    // the 40-pixel limit gives 260, so the result is 260.
                    result = Math.min(y, Math.min(y >= limit ? limit : Float.POSITIVE_INFINITY,
                            ((bottom - y) * aspectRatio) <= 40.0f ? bottom - (40.0f / aspectRatio) : Float.POSITIVE_INFINITY));
                }
                break;
            case 2:
                if (rect.right - x < snapRadius) {
                    result = rect.right;
                } else {
                    float left = LEFT.position;
                    float limit = left + 40.0f;
                    // Mirror of the LEFT case: max keeps the side at least 40 pixels right of
                    // LEFT, and keeps width / ratio above 40.
                    result = Math.max(x, Math.max(x <= limit ? limit : Float.NEGATIVE_INFINITY,
                            ((x - left) / aspectRatio) <= 40.0f ? (aspectRatio * 40.0f) + left : Float.NEGATIVE_INFINITY));
                }
                break;
            case 3:
                if (rect.bottom - y < snapRadius) {
                    result = rect.bottom;
                } else {
                    float top = TOP.position;
                    float limit = top + 40.0f;
                    // The two bounds are listed in the opposite order to the other cases, but max
                    // is symmetric, so the rule is the same.
                    result = Math.max(y, Math.max(((y - top) * aspectRatio) <= 40.0f ? (40.0f / aspectRatio) + top : Float.NEGATIVE_INFINITY,
                            y <= limit ? limit : Float.NEGATIVE_INFINITY));
                }
                break;
            default:
                return;
        }
        // Reached only from the four cases above; the default branch returns without touching
        // position.
        position = result;
    }

    /**
     * Read-only check. Here edge is the side pushed onto its border of rect, and this is the side
     * that would then be recomputed with the applyRatio formula. The result says whether that
     * hypothetical rectangle crosses rect.
     */
    public final boolean isOutside(Edge edge, Rect rect, float aspectRatio) {
        float rectPosition;
        Edge current = this;
        Edge leftEdge = LEFT;
        Edge topEdge = TOP;
        Edge rightEdge = RIGHT;
        Edge bottomEdge = BOTTOM;
        float edgePosition = edge.position;
        switch (edge.ordinal()) {
            case 0:
                rectPosition = rect.left;
                break;
            case 1:
                rectPosition = rect.top;
                break;
            case 2:
                rectPosition = rect.right;
                break;
            case 3:
                rectPosition = rect.bottom;
                break;
            default:
                rectPosition = edgePosition;
                break;
        }
        // offset is how far edge must travel to reach its border. The side opposite edge is moved
        // by the same amount in the other direction.
        float offset = rectPosition - edgePosition;
        switch (current.ordinal()) {
            case 0:
                if (edge.equals(topEdge)) {
                    float top = rect.top;
                    float bottom = bottomEdge.position - offset;
                    float right = rightEdge.position;
                    int mode = CropRectHelper.CROP_MODE;
                    // isBeyondRect takes top, left, bottom, right, so the computed value goes in
                    // the left slot. For example, with rect 0,0,400,400, TOP 10, BOTTOM 210, RIGHT
                    // 300 and ratio 1: offset is -10, top 0, bottom 220, left 300 - 220 = 80. That
                    // is inside, so the result is false.
                    return isBeyondRect(rect, top, right - ((bottom - top) * aspectRatio), bottom, right);
                }
                if (edge.equals(bottomEdge)) {
                    float bottom = rect.bottom;
                    float top = topEdge.position - offset;
                    float right = rightEdge.position;
                    int mode = CropRectHelper.CROP_MODE;
                    return isBeyondRect(rect, top, right - ((bottom - top) * aspectRatio), bottom, right);
                }
                break;
            case 1:
                if (edge.equals(leftEdge)) {
                    float left = rect.left;
                    float right = rightEdge.position - offset;
                    float bottom = bottomEdge.position;
                    int mode = CropRectHelper.CROP_MODE;
                    // For TOP the computed value is the top, so it goes in the first slot.
                    return isBeyondRect(rect, bottom - ((right - left) / aspectRatio), left, bottom, right);
                }
                if (edge.equals(rightEdge)) {
                    float right = rect.right;
                    float left = leftEdge.position - offset;
                    float bottom = bottomEdge.position;
                    int mode = CropRectHelper.CROP_MODE;
                    return isBeyondRect(rect, bottom - ((right - left) / aspectRatio), left, bottom, right);
                }
                break;
            case 2:
                if (edge.equals(topEdge)) {
                    float top = rect.top;
                    float bottom = bottomEdge.position - offset;
                    float left = leftEdge.position;
                    int mode = CropRectHelper.CROP_MODE;
                    return isBeyondRect(rect, top, left, bottom,
                            androidx.appcompat.graphics.drawable.a_2.c(bottom, top, aspectRatio, left));
                }
                if (edge.equals(bottomEdge)) {
                    float bottom = rect.bottom;
                    float top = topEdge.position - offset;
                    float left = leftEdge.position;
                    int mode = CropRectHelper.CROP_MODE;
                    return isBeyondRect(rect, top, left, bottom,
                            androidx.appcompat.graphics.drawable.a_2.c(bottom, top, aspectRatio, left));
                }
                break;
            case 3:
                if (edge.equals(leftEdge)) {
                    float left = rect.left;
                    float right = rightEdge.position - offset;
                    float top = topEdge.position;
                    int mode = CropRectHelper.CROP_MODE;
                    return isBeyondRect(rect, top, left,
                            androidx.appcompat.graphics.drawable.a_2.k(right, left, aspectRatio, top), right);
                }
                if (edge.equals(rightEdge)) {
                    float right = rect.right;
                    float left = leftEdge.position - offset;
                    float top = topEdge.position;
                    int mode = CropRectHelper.CROP_MODE;
                    return isBeyondRect(rect, top, left,
                            androidx.appcompat.graphics.drawable.a_2.k(right, left, aspectRatio, top), right);
                }
                break;
            default:
                return true;
        }
        // Any pair not handled above, such as this and edge lying on the same axis, is reported as
        // outside.
        return true;
    }

    private static boolean isBeyondRect(Rect rect, float top, float left, float bottom, float right) {
        // Comparisons are strict, so a side lying exactly on the border counts as inside.
        return top < rect.top || left < rect.left || bottom > rect.bottom || right > rect.right;
    }

    public final float getPosition() {
        return position;
    }

    /**
     * True when the gap between this side and its border is below f. That includes a side already
     * past the border, whose gap is negative.
     */
    public final boolean isNearEdge(Rect rect, float f) {
        switch (this.ordinal()) {
            case 0:
                return position - rect.left < f;
            case 1:
                return position - rect.top < f;
            case 2:
                return rect.right - position < f;
            case 3:
                return rect.bottom - position < f;
            default:
                return false;
        }
    }

    public final void shift(float delta) {
        position += delta;
    }

    public final void setPosition(float position) {
        this.position = position;
    }

    /**
     * Moves this side onto its border of rect and returns the signed distance moved, new minus
     * old. For example, LEFT at 15 with rect.left 0 returns -15.
     */
    public final float snapToRect(Rect rect) {
        float f = position;
        switch (this.ordinal()) {
            case 0:
                position = rect.left;
                break;
            case 1:
                position = rect.top;
                break;
            case 2:
                position = rect.right;
                break;
            case 3:
                position = rect.bottom;
                break;
            default:
                break;
        }
        return position - f;
    }
}
