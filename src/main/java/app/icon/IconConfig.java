package app.icon;

public final class IconConfig {
    static {
        // Builds a default configuration when the class loads; the instance is not kept.
        new IconConfig(1.0f, 0, 0, IconShape.DEFAULT);
    }

    private CornerColors corners;
    private float width;
    private float scale;
    private int count;
    private int borderColor;
    private final int fill;
    private final int stroke;
    private IconShape shape;

    public final float getScale() {
        return this.scale;
    }

    public final CornerColors getCorners() {
        return this.corners;
    }

    public final IconShape getShape() {
        return this.shape;
    }

    public final float getWidth() {
        return this.width;
    }

    public final int getCount() {
        return this.count;
    }

    public final int getFill() {
        return this.fill;
    }

    public final int getStroke() {
        return this.stroke;
    }

    /**
     * Multiplying width by 1.0 leaves it unchanged, so only scale is reset.
     */
    public final void reset() {
        this.scale = 1.0f;
        this.width *= 1.0f;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    /** The offset set by setCount moves the contour the same way on both axes. */
    public final int getOffsetX() {
        return this.count;
    }

    public final int getOffsetY() {
        return this.count;
    }

    public final float getFullScale() {
        return this.scale;
    }

    /** 267461462 asks the renderer for an automatic border colour, which it then sets here. */
    public final int getBorderColor() {
        return this.borderColor;
    }

    public final void setAutoColor(int color) {
        this.borderColor = color;
    }

    public IconConfig(float width, int fill, int stroke, IconShape iconShape) {
        // Corners default to all zero colors.
        this(width, fill, stroke, iconShape, new CornerColors(0, 0, 0, 0));
    }

    public IconConfig(float width, int fill, int stroke, IconShape iconShape, CornerColors corners) {
        this.count = 0;
        this.scale = 1.0f;
        this.width = width;
        this.fill = fill;
        this.stroke = stroke;
        this.shape = iconShape;
        this.corners = corners;
    }
}
