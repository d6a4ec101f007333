/*
 * Holds a float scale, horizontal and vertical integer offsets, an AdaptiveIconShape and a
 * CornerColors value, each exposed through a getter.
 */
package com.dravinor.launcher.icon;

public final class IconNormalizationResult {
    private final float mScale;
    private final int mHorizontalOffset;
    private final int mVerticalOffset;
    private AdaptiveIconShape mIconShape;
    private CornerColors cornerColors;

    static {
        new IconNormalizationResult(1.0F, 0, 0, AdaptiveIconShape.sNone);
    }

    public final float getScale() {
        return this.mScale;
    }

    public final int getHorizontalOffset() {
        return this.mHorizontalOffset;
    }

    public final int getVerticalOffset() {
        return this.mVerticalOffset;
    }

    public final AdaptiveIconShape getIconShape() {
        return this.mIconShape;
    }

    public final CornerColors getCornerColors() {
        return this.cornerColors;
    }

    public IconNormalizationResult(float scale, int horizontalOffset, int verticalOffset, AdaptiveIconShape mIconShape) {
        // The four-argument form stores zero as the color of every corner.
        CornerColors colors = new CornerColors(0, 0, 0, 0);
        this.mScale = scale;
        this.mHorizontalOffset = horizontalOffset;
        this.mVerticalOffset = verticalOffset;
        this.mIconShape = mIconShape;
        this.cornerColors = colors;
    }

    /**
     * The caller's CornerColors object is stored as given.
     */
    public IconNormalizationResult(float scale, int horizontalOffset, int verticalOffset, AdaptiveIconShape iconShape, CornerColors cornerColors) {
        this.mScale = scale;
        this.mHorizontalOffset = horizontalOffset;
        this.mVerticalOffset = verticalOffset;
        this.mIconShape = iconShape;
        this.cornerColors = cornerColors;
    }
}
