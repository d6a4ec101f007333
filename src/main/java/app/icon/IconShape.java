/*
 * Defines each icon shape the editor can offer or detect as a name, a path source, a mask scale
 * and a roundness flag. Most shapes wrap an AdaptiveIconShape through of(), which takes that
 * shape's path, scale and circle flag. The flower shapes compute their own path, and two rounded
 * squares are built directly. Paths live in a 100x100 box that callers such as
 * ShapePreviewDrawable scale to their bounds. matches() compares shapes by path string rather than
 * by name, and load() records one shape in the shared static active.
 */
package app.icon;

import android.graphics.Path;

import com.dravinor.launcher.icon.AdaptiveIconShape;

/**
 * An icon shape for the icon editor's renderer (IconShaper, MaskedIconRenderer): its outline in a
 * 100x100 box and its scales. The shapes the launcher's own reshaping knows come from
 * AdaptiveIconShape; "internal_icon_shape" picks one (IconShapeUtils.getIconShape).
 */
public final class IconShape {
    // Corner types kept as ints (see utils.IntEnums): a chamfer, a quarter arc, a curve.
    private static final int ROUND = 2;
    private static final int SMOOTH = 3;

    public static final IconShape CIRCLE = of("circle", AdaptiveIconShape.CIRCLE);
    public static final IconShape SQUARE = of("square", AdaptiveIconShape.SQUARE);
    public static final IconShape SQUIRCLE = of("squircle", AdaptiveIconShape.SQUIRCLE);
    public static final IconShape ROUND_SQUARE = of("round_square", AdaptiveIconShape.ROUNDED_SQUARE);
    public static final IconShape ROUND_RECTANGLE = of("round_rectangle", AdaptiveIconShape.ICON_SHAPE_ROUND_RECTANGLE);
    public static final IconShape ROUND_PENTAGON = of("round_pentagon", AdaptiveIconShape.ICON_SHAPE_ROUND_PENTAGON);
    public static final IconShape AMBER = of("amber", AdaptiveIconShape.ICON_SHAPE_AMBER);
    public static final IconShape HIVE = of("hive", AdaptiveIconShape.ICON_SHAPE_HIVE);
    public static final IconShape HEART = of("heart", AdaptiveIconShape.ICON_SHAPE_HEART);
    public static final IconShape LEMON = of("lemon", AdaptiveIconShape.ICON_SHAPE_LEMON);
    public static final IconShape STAR = of("star", AdaptiveIconShape.ICON_SHAPE_STAR);
    public static final IconShape STAMP = of("stamp", AdaptiveIconShape.ICON_SHAPE_STAMP);
    public static final IconShape HEXAGON = of("hexagon", AdaptiveIconShape.ICON_SHAPE_HEXAGON);
    public static final IconShape OCTAGON = of("octagon", AdaptiveIconShape.ICON_SHAPE_OCTAGON);
    public static final IconShape TEARDROP = of("teardrop", AdaptiveIconShape.TEARDROP);
    /**
     * Built directly rather than through of(), with mask scale 0.92 and round false, so
     * getOutlineScale gives 0.96; only the IconSpec differs between this and IOS_SQUARE.
     */
    public static final IconShape SQUARE_SMALL_CORNER = new IconShape("square_small_corner",
            new RoundedRectShape(new IconSpec(8, ROUND), null, 2 | 4 | 8), 0.92f, false);
    public static final IconShape IOS_SQUARE = new IconShape("ios_square",
            new RoundedRectShape(new IconSpec(30, SMOOTH), null, 2 | 4 | 8), 0.92f, false);
    public static final IconShape SHAPE_1 = of("shape1", AdaptiveIconShape.ICON_SHAPE_1);
    public static final IconShape SHAPE_2 = of("shape2", AdaptiveIconShape.ICON_SHAPE_2);
    public static final IconShape SHAPE_3 = of("shape3", AdaptiveIconShape.ICON_SHAPE_3);
    public static final IconShape SHAPE_4 = of("shape4", AdaptiveIconShape.ICON_SHAPE_4);
    public static final IconShape SHAPE_5 = of("shape5", AdaptiveIconShape.ICON_SHAPE_5);
    public static final IconShape SHAPE_6 = of("shape6", AdaptiveIconShape.ICON_SHAPE_6);
    public static final IconShape SHAPE_7 = of("shape7", AdaptiveIconShape.ICON_SHAPE_7);
    public static final IconShape SHAPE_8 = of("shape8", AdaptiveIconShape.ICON_SHAPE_8);
    public static final IconShape SHAPE_9 = of("shape9", AdaptiveIconShape.ICON_SHAPE_9);
    public static final IconShape SHAPE_10 = of("shape10", AdaptiveIconShape.ICON_SHAPE_10);
    public static final IconShape SHAPE_11 = of("shape11", AdaptiveIconShape.ICON_SHAPE_11);
    public static final IconShape SHAPE_12 = of("shape12", AdaptiveIconShape.ICON_SHAPE_12);
    public static final IconShape SHAPE_13 = of("shape13", AdaptiveIconShape.ICON_SHAPE_13);
    public static final IconShape SHAPE_14 = of("shape14", AdaptiveIconShape.ICON_SHAPE_14);
    public static final IconShape SHAPE_15 = of("shape15", AdaptiveIconShape.ICON_SHAPE_15);
    /**
     * Flowers 1 to 12 have 4 to 15 petals; see flower().
     */
    public static final IconShape FLOWER_1 = flower(1);
    public static final IconShape FLOWER_2 = flower(2);
    public static final IconShape FLOWER_3 = flower(3);
    public static final IconShape FLOWER_4 = flower(4);
    public static final IconShape FLOWER_5 = flower(5);
    public static final IconShape FLOWER_6 = flower(6);
    public static final IconShape FLOWER_7 = flower(7);
    public static final IconShape FLOWER_8 = flower(8);
    public static final IconShape FLOWER_9 = flower(9);
    public static final IconShape FLOWER_10 = flower(10);
    public static final IconShape FLOWER_11 = flower(11);
    public static final IconShape FLOWER_12 = flower(12);
    /** The icon theme's own icons: a rounded square. */
    public static final IconShape THEME = of("theme", AdaptiveIconShape.ROUNDED_SQUARE);

    // Outlines the renderer finds in an icon (IconShaper.computeShapeParams).
    /** No outline found: the icon is left as it is. */
    public static final IconShape DEFAULT = of("none", AdaptiveIconShape.sNone);
    public static final IconShape RECT = of("rect", AdaptiveIconShape.SQUARE);
    /** A square outline is traced as this rounded square. */
    public static final IconShape BASE = of("base", AdaptiveIconShape.ROUNDED_SQUARE);
    public static final IconShape BASE_VARIANT = RECT;
    public static final IconShape ROUNDED_RECT = of("rounded_rect", AdaptiveIconShape.ICON_SHAPE_ROUND_RECTANGLE);
    /**
     * RECT and BASE_VARIANT are one instance, and several constants wrap the same
     * AdaptiveIconShape object (BASE, ROUNDED_SQUARE, ROUND_SQUARE and THEME all wrap
     * ROUNDED_SQUARE), so matches() can treat them as equal though their names differ.
     */
    public static final IconShape ROUNDED_SQUARE = of("rounded_square", AdaptiveIconShape.ROUNDED_SQUARE);
    public static final IconShape FILLED = of("filled", AdaptiveIconShape.CIRCLE);
    public static final IconShape EXTENDED = of("extended", AdaptiveIconShape.S_SQUIRCLE);
    /** A squircle outline, traced with a wider colour tolerance. */
    public static final IconShape TOLERANT = of("tolerant", AdaptiveIconShape.SAMSUNG_SQUIRCLE);
    /** A teardrop outline. */
    public static final IconShape FLAT = of("flat", AdaptiveIconShape.TEARDROP);

    /**
     * Each alias names the same instance as CIRCLE, RECT or DEFAULT, so == holds between them.
     */
    public static final IconShape roundShape = CIRCLE;
    public static final IconShape fullShape = RECT;
    public static final IconShape plainShape = DEFAULT;
    /** The shape last loaded from the setting. */
    public static IconShape active = DEFAULT;

    /**
     * Only toString returns the name; matches() ignores it.
     */
    private final String name;
    /**
     * Supplies both the path and the string that matches() compares.
     */
    private final PathShape pathShape;
    /**
     * Returned by getMaskScale and, for every shape but DEFAULT, by getIconScale.
     */
    private final float scale;
    /**
     * Picks the outline scale and is reported by isRound.
     */
    private final boolean round;

    private IconShape(String name, PathShape pathShape, float scale, boolean round) {
        this.name = name;
        this.pathShape = pathShape;
        this.scale = scale;
        this.round = round;
    }

    /**
     * The path string is shape.toString() and the path comes from shape.getPath() on each call,
     * while scale and roundness are read once, when the constant is created.
     */
    private static IconShape of(String name, AdaptiveIconShape shape) {
        return new IconShape(name, new PathShape() {
            @Override
            public String asPathString() {
                return shape.toString();
            }

            @Override
            public Path getPath() {
                return shape.getPath();
            }
        }, shape.getScaleNoZore(), shape.isCircleShape());
    }

    /** A round centre with number + 3 round petals. */
    private static IconShape flower(int number) {
        // Number 1 gives 4 petals, number 12 gives 15.
        int petals = number + 3;
        return new IconShape("flower_" + number, new PathShape() {
            @Override
            public String asPathString() {
                // The petal count alone identifies a flower, so matches() is true only between
                // flowers with equal counts.
                return "FLOWER:" + petals;
            }

            @Override
            public Path getPath() {
                // A new Path is built on every call, so a caller may transform it without
                // affecting later calls.
                Path path = new Path();
                // Petal radius r solves r = (50 - r) * sin(pi/n), so each petal reaches the box
                // edge at 50 and neighbours just touch; for n = 4, sin(pi/4) = 0.7071 gives r =
                // 35.36 / 1.7071 = 20.71 and ring 29.29.
                float petal = (float) (50 * Math.sin(Math.PI / petals) / (1 + Math.sin(Math.PI / petals)));
                float ring = 50 - petal;
                for (int i = 0; i < petals; i++) {
                    // Angles start at -pi/2, so the first petal sits straight above the centre, at
                    // (50, 20.71) for four petals.
                    double angle = 2 * Math.PI * i / petals - Math.PI / 2;
                    path.addCircle(50 + ring * (float) Math.cos(angle), 50 + ring * (float) Math.sin(angle), petal, Path.Direction.CW);
                }
                // The centre disc of radius ring fills the gaps between petals; every circle runs
                // clockwise, so under the path's default winding fill the overlaps stay filled.
                path.addCircle(50, 50, ring, Path.Direction.CW);
                return path;
            }
        }, 0.95f, true);
    }

    /** Makes this the shape in use. */
    public void load() {
        // active is a plain static read by others; load only swaps the reference.
        active = this;
    }

    public Path getPath() {
        // Shapes from of() return whatever their AdaptiveIconShape.getPath() returns, while
        // flowers build a new path each time.
        return pathShape.getPath();
    }

    public Path createPath() {
        return getPath();
    }

    /** The scale of the mask inside the icon. */
    public float getMaskScale() {
        return scale;
    }

    /** The scale of the icon drawn inside the mask. */
    public float getIconScale() {
        // DEFAULT reports 0, so ShapePreviewDrawable scales the foreground to nothing for it;
        // every other shape reports its mask scale, e.g. 0.95 for a flower.
        return this == DEFAULT ? 0 : scale;
    }

    /** The scale of the outline traced around a found shape. */
    public float getOutlineScale() {
        // Round shapes, meaning the flowers and those whose AdaptiveIconShape is a circle, get
        // 0.98; all others get 0.96.
        return round ? 0.98f : 0.96f;
    }

    public boolean isRound() {
        return round;
    }

    public boolean matches(IconShape other) {
        // Null never matches; otherwise shapes match when their path strings are equal, regardless
        // of name or scale.
        return other != null && pathShape.asPathString().equals(other.pathShape.asPathString());
    }

    @Override
    public String toString() {
        return name;
    }
}
