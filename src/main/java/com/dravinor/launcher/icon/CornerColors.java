/*
 * Holds one color int per icon corner, with equality and hashing over all four values.
 */
package com.dravinor.launcher.icon;

public final class CornerColors {

    final int mTopLeft;
    final int mBottomLeft;
    final int mTopRight;
    int mBottomRight;

    /**
     * A single color fills all four corners.
     */
    public CornerColors(int color) {
        mTopLeft = color;
        mBottomLeft = color;
        mTopRight = color;
        mBottomRight = color;
    }


    public CornerColors(int mTopLeft, int mBottomLeft, int mTopRight, int mBottomRight) {
        this.mTopLeft = mTopLeft;
        this.mBottomLeft = mBottomLeft;
        this.mTopRight = mTopRight;
        this.mBottomRight = mBottomRight;
    }

    @Override
    public final String toString() {
        return "CornerColors(topLeft=" +
                this.mTopLeft +
                ", bottomLeft=" +
                this.mBottomLeft +
                ", topRight=" +
                this.mTopRight +
                ", mBottomRight=" +
                this.mBottomRight +
                ")";
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else {
            // Two instances are equal only when all four corner values match exactly.
            return other instanceof CornerColors ? this.mTopLeft == ((CornerColors) other).mTopLeft && this.mBottomLeft == ((CornerColors) other).mBottomLeft && this.mTopRight == ((CornerColors) other).mTopRight && this.mBottomRight == ((CornerColors) other).mBottomRight : false;
        }
    }

    @Override
    public final int hashCode() {
        // Uses the usual multiply-by-31 chain, so all corners at 1 hash to ((1*31+1)*31+1)*31+1 =
        // 30784. Overflow simply wraps.
        return (((this.mTopLeft * 31 +
                this.mBottomLeft) * 31 +
                this.mTopRight) * 31 +
                this.mBottomRight);
    }
}
