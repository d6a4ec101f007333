/*
 * Describes a closed outline in a 100 by 100 box with one IconSpec per corner. The constructor
 * picks the four specs from two inputs and a bit mask. getPath then uses each spec's first value
 * as the corner's size. It passes the second value through IntEnums.ordinal and CornerLookup to
 * draw a curve, an arc or a straight chamfer. asPathString builds a text key from the same four
 * specs.
 */
package app.icon;

import android.graphics.Path;
import android.graphics.RectF;
import android.support.v4.media.j_2;

import app.iconshape.IconShapeUtils;

import utils.IntEnums;

public final class RoundedRectShape implements PathShape {
    private static final Placeholder placeholder = new Placeholder();
    private IconSpec topLeft, topRight, bottomLeft, bottomRight;

    @Override
    public final String asPathString() {
        StringBuilder builder = j_2.g("SHAPE:");
        placeholder.getClass();
        // The key reads "SHAPE:" and then four braced parts in the order top-left, top-right,
        // bottom-left, bottom-right. This differs from the clockwise order that getPath draws in.
        return builder.append("{" + IconShapeUtils.formatKey(this.topLeft) + "}:{" + IconShapeUtils.formatKey(this.topRight) + "}:{" + IconShapeUtils.formatKey(this.bottomLeft) + "}:{" + IconShapeUtils.formatKey(this.bottomRight) + "}").toString();
    }

    @Override
    public final Path getPath() {
        // All four corners must be non-null here. The constructor sets every corner from
        // spec or bottomRightSpec.
        float topLeftSize = this.topLeft.getFirst() * 1.0F;
        // Sizes are in the box's 100-unit space. An arc corner spans a square twice the size, so
        // sizes above 50 make opposite arcs overlap.
        float topRightSize = this.topRight.getFirst() * 1.0F;
        float bottomLeftSize = this.bottomLeft.getFirst() * 1.0F;
        float bottomRightSize = this.bottomRight.getFirst() * 1.0F;
        Path path = new Path();
        path.reset();
        path.moveTo(0.0F, topLeftSize);
        // Table slots not set by CornerLookup hold 0, which matches no case. No corner is then
        // drawn, and the next lineTo cuts straight across.
        switch (CornerLookup.topLeftTypes[IntEnums.ordinal(this.topLeft.getSecond())]) {
            case 1:
                // The control points sit 20% of the size from the corner. Example: size 30 gives a
                // handle of 6, so the curve runs from (0,30) via (0,6) and (6,0) to (30,0).
                float handle = 0.2f * topLeftSize;
                path.cubicTo(0.0F, handle, handle, 0.0F, topLeftSize, 0.0F);
                break;
            case 2:
                // Starting at -180 and sweeping 90 degrees runs from (0,size) to (size,0).
                // forceMoveTo false joins the arc to the current point with a line.
                path.arcTo(new RectF(0.0f, 0.0f, topLeftSize * 2.0f, topLeftSize * 2.0f), -180.0f, 90.0f, false);
                break;
            case 3:
                path.lineTo(topLeftSize, 0.0F);
                break;
        }
        path.lineTo(100.0F - topRightSize, 0.0F);
        switch (CornerLookup.topRightTypes[IntEnums.ordinal(this.topRight.getSecond())]) {
            case 1:
                float handle = 0.2f * topRightSize;
                path.cubicTo(100.0F - handle, 0.0F, 100.0F, handle, 100.0F, topRightSize);
                break;
            case 2:
                // Sweeps from -90 to 0 degrees, from (100-size,0) down to (100,size).
                path.arcTo(new RectF(100.0F - (topRightSize * 2.0f), 0.0F, 100.0F, topRightSize * 2.0f), -90.0f, 90.0f, false);
                break;
            case 3:
                path.lineTo(100.0F, topRightSize);
                break;
        }
        path.lineTo(100.0F, 100.0F - bottomRightSize);
        switch (CornerLookup.bottomRightTypes[IntEnums.ordinal(this.bottomRight.getSecond())]) {
            case 1:
                // Here handle is an absolute coordinate, 100 minus 20% of the size, not a distance
                // from the corner.
                float handle = 100.0f - (0.2f * bottomRightSize);
                path.cubicTo(100.0F, handle, handle, 100.0F, 100.0F - bottomRightSize, 100.0F);
                break;
            case 2:
                float arcLeft = 100.0f - (bottomRightSize * 2.0f);
                float arcTop = 100.0f - (bottomRightSize * 2.0f);
                // Sweeps from 0 to 90 degrees, from (100,100-size) to (100-size,100).
                path.arcTo(new RectF(arcLeft, arcTop, 100.0F, 100.0F), 0.0F, 90.0F, false);
                break;
            case 3:
                path.lineTo(100.0F - bottomRightSize, 100.0F);
                break;
        }
        path.lineTo(bottomLeftSize, 100.0F);
        switch (CornerLookup.bottomLeftTypes[IntEnums.ordinal(this.bottomLeft.getSecond())]) {
            case 1:
                float handle = 100.0f - (0.2f * bottomLeftSize);
                path.cubicTo(bottomLeftSize * 0.2f, 100.0f, 0.0f, handle, 0.0f, 100.0f - bottomLeftSize);
                break;
            case 2:
                float arcTop = 100.0f - (bottomLeftSize * 2.0f);
                // Sweeps from 90 to 180 degrees, from (size,100) up to (0,100-size).
                path.arcTo(new RectF(0.0f, arcTop, bottomLeftSize * 2.0f, 100.0f), 90.0f, 90.0f, false);
                break;
            case 3:
                path.lineTo(0.0F, 100.0F - bottomLeftSize);
                break;
        }
        // Closing draws the left edge back to the starting point (0, top-left size).
        path.close();
        return path;
    }

    @Override
    public final String toString() {
        return "";
    }

    /**
     * Bit 2 reuses spec for top-right, bit 4 for bottom-left, and bit 8 for bottom-right;
     * otherwise each of these corners takes bottomRightSpec. Bit 1 is not checked.
     */
    public RoundedRectShape(IconSpec spec, IconSpec bottomRightSpec, int flags) {
        // Example: flags 6 sets bits 2 and 4, so top-right and bottom-left reuse spec while
        // bottom-right takes bottomRightSpec.
        IconSpec topRightSpec = (flags & 2) != 0 ? spec : bottomRightSpec;
        IconSpec bottomLeftSpec = (flags & 4) != 0 ? spec : bottomRightSpec;
        IconSpec lastSpec = (flags & 8) != 0 ? spec : bottomRightSpec;
        this.topLeft = spec;
        this.topRight = topRightSpec;
        this.bottomLeft = bottomLeftSpec;
        this.bottomRight = lastSpec;
    }

    static final class Placeholder {
        public Placeholder() {
        }
    }
}
