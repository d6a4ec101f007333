/*
 * Builds a closed outline inside a 100x100 coordinate space from one CornerConfig per corner, and
 * gives a text form of it. getPath starts on the left edge at the top-left strength and goes
 * clockwise: top edge, right edge, bottom edge, then back along the left edge. Each corner is
 * drawn in the style its type selects, and its strength sets how far the corner cuts into both
 * neighbouring edges. asPathString writes "SHAPE:" followed by the four flattened configs.
 */
package com.dravinor.launcher.icon;

import android.graphics.Path;
import android.support.v4.media.j_2;

import utils.IntEnums;

import app.icon.ShapeUtils;

public final class CornerCustomShapePath implements CustomShapePath {
    private CornerConfig topLeft;
    private CornerConfig topRight;
    private CornerConfig bottomLeft;
    private CornerConfig bottomRight;
    private static final Companion sCompanion = new Companion();

    public String asPathString() {
        StringBuilder builder = j_2.g("SHAPE:");
        sCompanion.getClass();
        // The braced configs follow the order topLeft, topRight, bottomLeft, bottomRight, which
        // differs from the clockwise drawing order in getPath.
        return builder.append("{" + ShapeUtils.flattenToString(this.topLeft) + "}:{" + ShapeUtils.flattenToString(this.topRight) + "}:{" + ShapeUtils.flattenToString(this.bottomLeft) + "}:{" + ShapeUtils.flattenToString(this.bottomRight) + '}').toString();
    }

    public Path getPath() {
        Path path = new Path();
        path.reset();
        float topLeftStrength = (float) this.topLeft.getStrength() * 1.0F;
        float topRightStrength = (float) this.topRight.getStrength() * 1.0F;
        float bottomLeftStrength = (float) this.bottomLeft.getStrength() * 1.0F;
        float bottomRightStrength = (float) this.bottomRight.getStrength() * 1.0F;
        // Starts on the left edge, strength units down from the top, where the top-left corner
        // begins.
        path.moveTo(0.0F, topLeftStrength);
        // cornerType is mapped through IntEnums.ordinal then the table: 1 is a cubic curve, 2 a quarter arc
        // and 3 a straight bevel; any other value draws no corner, and the next lineTo joins
        // straight.
        switch (CornerTypeUtil.topLeftMap[IntEnums.ordinal(topLeft.getCornerType())]) {
            case 1:
                // With strength 20, the curve runs from (0,20) to (20,0) with control points (0,4)
                // and (4,0), pulled tight toward the true corner.
                path.cubicTo(0.0F, topLeftStrength * 0.2F, topLeftStrength * 0.2F, 0.0F, topLeftStrength, 0.0F);
                break;
            case 2:
                // With strength 20, the oval is (0,0)-(40,40). Starting at -180 degrees and
                // sweeping 90 traces (0,20) to (20,0), which begins exactly at the current point.
                path.arcTo(0.0F, 0.0F, topLeftStrength * 2, topLeftStrength * 2, -180.0F, 90.0F, false);
                break;
            case 3:
                path.lineTo(topLeftStrength, 0.0F);
        }

        // A straight run along the top edge to where the top-right corner starts.
        path.lineTo(100.0F - topRightStrength, 0.0F);
        switch (CornerTypeUtil.topRightMap[IntEnums.ordinal(topRight.getCornerType())]) {
            case 1:
                path.cubicTo(100.0F - topRightStrength * 0.2F, 0.0F, 100.0F, topRightStrength * 0.2F, 100.0F, topRightStrength);
                break;
            case 2:
                path.arcTo(100.0F - topRightStrength * 2, 0.0F, 100.0F, topRightStrength * 2, -90.0F, 90.0F, false);
                break;
            case 3:
                path.lineTo(100.0F, topRightStrength);
        }

        // The right edge runs down to where the bottom-right corner starts.
        path.lineTo(100.0F, 100.0F - bottomRightStrength);
        switch (CornerTypeUtil.bottomRightMap[IntEnums.ordinal(bottomRight.getCornerType())]) {
            case 1:
                path.cubicTo(100.0F, 100.0F - bottomRightStrength * 0.2F, 100.0F - bottomRightStrength * 0.2F, 100.0F, 100.0F - bottomRightStrength, 100.0F);
                break;
            case 2:
                path.arcTo(100.0F - bottomRightStrength * 2, 100.0F - bottomRightStrength * 2, 100.0F, 100.0F, 0.0F, 90.0F, false);
                break;
            case 3:
                path.lineTo(100.0F - bottomRightStrength, 100.0F);
        }

        // The bottom edge runs back to where the bottom-left corner starts.
        path.lineTo(bottomLeftStrength, 100.0F);
        switch (CornerTypeUtil.bottomLeftMap[IntEnums.ordinal(bottomLeft.getCornerType())]) {
            case 1:
                path.cubicTo(bottomLeftStrength * 0.2F, 100.0F, 0.0F, 100.0F - bottomLeftStrength * 0.2F, 0.0F, 100.0F - bottomLeftStrength);
                break;
            case 2:
                path.arcTo(0.0F, 100.0F - bottomLeftStrength * 2, bottomLeftStrength * 2, 100.0F, 90.0F, 90.0F, false);
                break;
            case 3:
                path.lineTo(0.0F, 100.0F - bottomLeftStrength);
        }

        // Closing joins (0, 100 - bottomLeft strength) back to the start point along the left
        // edge.
        path.close();
        return path;
    }

    public String toString() {
        return "";
    }

    // flags: bit 2 -> topRight, bit 4 -> bottomLeft, bit 8 -> bottomRight take topLeft
    public CornerCustomShapePath(CornerConfig topLeft, CornerConfig bottomRight, int flags) {
        // topLeft always keeps the first argument. For example, flags 6 gives topRight and
        // bottomLeft the first config and bottomRight the second, while flags 0 gives all three of
        // those corners the second config.
        CornerConfig topRightConfig = (flags & 2) != 0 ? topLeft : bottomRight;
        CornerConfig bottomLeftConfig = (flags & 4) != 0 ? topLeft : bottomRight;
        CornerConfig bottomRightConfig = (flags & 8) != 0 ? topLeft : bottomRight;
        this.topLeft = topLeft;
        this.topRight = topRightConfig;
        this.bottomLeft = bottomLeftConfig;
        this.bottomRight = bottomRightConfig;
    }

    static final class Companion {
        public Companion() {
        }
    }
}
