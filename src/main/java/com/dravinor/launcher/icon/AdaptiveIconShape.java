/*
 * A fixed catalogue of icon shapes, each built once at class load by one of three factories:
 * uniform corners, two corner styles split by flags, or a path-data string. Every shape stores a
 * name, a shape-path object that yields its 100x100 outline, a mask scale and a circle flag. The
 * getters expose these to drawing code such as AdaptiveIconDrawableCompat, which scales the
 * outline to the icon bounds. Shapes are compared by their outline strings rather than by
 * identity, and sNone is the only shape whose getScale reports 0.
 */
package com.dravinor.launcher.icon;

import android.graphics.Path;

/**
 * An icon shape: its outline in a 100x100 box, the scale of the mask inside the icon and the
 * scale of the outline traced around a reshaped icon. Chosen by the "internal_icon_shape"
 * setting (SettingData.getIconShape) and found for an icon by IconShapeHelper.
 */
public final class AdaptiveIconShape {
    // Corner types kept as ints (see utils.IntEnums): a chamfer, a quarter arc, a curve.
    private static final int CUT = 1;
    private static final int ROUND = 2;
    private static final int SMOOTH = 3;
    // CornerCustomShapePath flags: top-right, bottom-left and bottom-right take the first corner.
    private static final int ALL = 2 | 4 | 8;

    /** No shape found: the icon is left as it is. */
    public static final AdaptiveIconShape sNone = corners("none", 0, CUT, 1.0f, false);
    /**
     * Only CIRCLE and TEARDROP set the circle flag, which makes secondScale 0.98 for them instead
     * of 0.96.
     */
    public static final AdaptiveIconShape CIRCLE = corners("circle", 50, ROUND, 1.0f, true);
    public static final AdaptiveIconShape SQUARE = corners("square", 0, CUT, 0.9f, false);
    public static final AdaptiveIconShape ROUNDED_SQUARE = corners("round_square", 20, ROUND, 0.92f, false);
    public static final AdaptiveIconShape SQUIRCLE = corners("squircle", 50, SMOOTH, 0.95f, false);
    public static final AdaptiveIconShape S_SQUIRCLE = corners("s_squircle", 40, SMOOTH, 0.92f, false);
    public static final AdaptiveIconShape SAMSUNG_SQUIRCLE = corners("samsung_squircle", 45, SMOOTH, 0.95f, false);
    /**
     * Built directly because it needs flags 2 | 4. By the flag rule above, top-right and
     * bottom-left take the 50 ROUND corner, and the other two corners take the smaller 12 ROUND
     * one.
     */
    public static final AdaptiveIconShape TEARDROP = new AdaptiveIconShape("teardrop",
            new CornerCustomShapePath(new CornerConfig(50, ROUND), new CornerConfig(12, ROUND), 2 | 4), 1.0f, true);
    public static final AdaptiveIconShape ICON_SHAPE_ROUND_RECTANGLE = corners("round_rectangle", 30, ROUND, 0.92f, false);
    /**
     * Path shapes take their outline from the data string in 100-box coordinates, carry an
     * explicit scale and are never circle shapes.
     */
    public static final AdaptiveIconShape ICON_SHAPE_OCTAGON = path("octagon",
            "M30,0 L70,0 L100,30 L100,70 L70,100 L30,100 L0,70 L0,30 Z", 0.95f);
    public static final AdaptiveIconShape ICON_SHAPE_HEXAGON = path("hexagon",
            "M50,0 L93,25 L93,75 L50,100 L7,75 L7,25 Z", 0.95f);
    public static final AdaptiveIconShape ICON_SHAPE_HIVE = path("hive",
            "M0,50 L25,7 L75,7 L100,50 L75,93 L25,93 Z", 0.95f);
    /**
     * Scales above 1, as for star and heart, enlarge the foreground beyond the bounds in
     * AdaptiveIconDrawableCompat, where the mask clip still trims it.
     */
    public static final AdaptiveIconShape ICON_SHAPE_STAR = path("star",
            "M50,0 L62,35 L100,38 L70,61 L81,100 L50,77 L19,100 L30,61 L0,38 L38,35 Z", 1.05f);
    public static final AdaptiveIconShape ICON_SHAPE_ROUND_PENTAGON = path("round_pentagon",
            "M50,0 Q54,0 97,31 Q100,35 99,39 L83,92 Q81,97 76,97 L24,97 Q19,97 17,92 L1,39 Q0,35 3,31 Q46,0 50,0 Z", 0.95f);
    public static final AdaptiveIconShape ICON_SHAPE_AMBER = path("amber",
            "M50,0 C80,0 100,20 100,50 L100,100 L50,100 C20,100 0,80 0,50 C0,20 20,0 50,0 Z", 1.0f);
    public static final AdaptiveIconShape ICON_SHAPE_HEART = path("heart",
            "M50,95 L10,55 C0,45 0,25 12,14 C24,4 42,6 50,20 C58,6 76,4 88,14 C100,25 100,45 90,55 Z", 1.05f);
    public static final AdaptiveIconShape ICON_SHAPE_LEMON = path("lemon",
            "M0,50 C0,20 20,0 50,0 L100,0 L100,50 C100,80 80,100 50,100 L0,100 Z", 1.0f);
    public static final AdaptiveIconShape ICON_SHAPE_STAMP = path("stamp",
            "M0,0 L25,5 L50,0 L75,5 L100,0 L95,25 L100,50 L95,75 L100,100 L75,95 L50,100 L25,95 L0,100 L5,75 L0,50 L5,25 Z", 0.95f);
    /**
     * Every mixed shape gets a fixed scale of 0.95 and no circle flag, whatever its corners are.
     */
    public static final AdaptiveIconShape ICON_SHAPE_1 = mixed("shape1", 50, ROUND, 10, ROUND, 2 | 4);
    public static final AdaptiveIconShape ICON_SHAPE_2 = mixed("shape2", 50, ROUND, 0, CUT, 2 | 4);
    /**
     * With ALL and two equal configs, as in shapes 3, 5, 6, 8, 10, 11 and 14, every corner ends up
     * the same.
     */
    public static final AdaptiveIconShape ICON_SHAPE_3 = mixed("shape3", 30, CUT, 30, CUT, ALL);
    public static final AdaptiveIconShape ICON_SHAPE_4 = mixed("shape4", 40, SMOOTH, 10, SMOOTH, 2 | 4);
    public static final AdaptiveIconShape ICON_SHAPE_5 = mixed("shape5", 15, CUT, 15, CUT, ALL);
    public static final AdaptiveIconShape ICON_SHAPE_6 = mixed("shape6", 35, ROUND, 35, ROUND, ALL);
    public static final AdaptiveIconShape ICON_SHAPE_7 = mixed("shape7", 50, SMOOTH, 20, SMOOTH, 2 | 4);
    public static final AdaptiveIconShape ICON_SHAPE_8 = mixed("shape8", 10, ROUND, 10, ROUND, ALL);
    public static final AdaptiveIconShape ICON_SHAPE_9 = mixed("shape9", 50, ROUND, 25, CUT, 2 | 4);
    public static final AdaptiveIconShape ICON_SHAPE_10 = mixed("shape10", 25, SMOOTH, 25, SMOOTH, ALL);
    public static final AdaptiveIconShape ICON_SHAPE_11 = mixed("shape11", 50, CUT, 50, CUT, ALL);
    public static final AdaptiveIconShape ICON_SHAPE_12 = mixed("shape12", 40, ROUND, 5, ROUND, 2 | 4);
    public static final AdaptiveIconShape ICON_SHAPE_13 = mixed("shape13", 30, ROUND, 50, ROUND, 2 | 4);
    public static final AdaptiveIconShape ICON_SHAPE_14 = mixed("shape14", 45, SMOOTH, 45, SMOOTH, ALL);
    public static final AdaptiveIconShape ICON_SHAPE_15 = mixed("shape15", 20, CUT, 40, ROUND, 2 | 4);

    private final String mName;
    private final CustomShapePath mShapePath;
    /**
     * This same value is reported by getScaleNoZore for every shape, and by getScale for all but
     * sNone.
     */
    private final float mScale;
    private final boolean mCircle;

    /**
     * Private, so the catalogue is closed: the only instances are the constants above.
     */
    private AdaptiveIconShape(String name, CustomShapePath shapePath, float scale, boolean circle) {
        mName = name;
        mShapePath = shapePath;
        mScale = scale;
        mCircle = circle;
    }

    private static AdaptiveIconShape corners(String name, int size, int type, float scale, boolean circle) {
        // The second config is null because ALL hands the flagged corners the first config.
        return new AdaptiveIconShape(name, new CornerCustomShapePath(new CornerConfig(size, type), null, ALL), scale, circle);
    }

    private static AdaptiveIconShape mixed(String name, int size, int type, int otherSize, int otherType, int flags) {
        return new AdaptiveIconShape(name, new CornerCustomShapePath(new CornerConfig(size, type), new CornerConfig(otherSize, otherType), flags), 0.95f, false);
    }

    private static AdaptiveIconShape path(String name, String pathData, float scale) {
        return new AdaptiveIconShape(name, new PathParserCustomShapePath(pathData), scale, false);
    }

    /** The outline in a 100x100 box. */
    public Path getPath() {
        return mShapePath.getPath();
    }

    /** The scale of the icon inside the mask; 0 for no shape. */
    public float getScale() {
        // This is an identity check, so only the sNone instance reports 0: SQUARE gives 0.9, while
        // sNone gives 0 even though its stored scale is 1.0.
        return this == sNone ? 0 : mScale;
    }

    /** The scale of the mask, never 0. */
    public float getScaleNoZore() {
        // Returns the stored value even for sNone (1.0), which is why the drawing code scales with
        // this one.
        return mScale;
    }

    /** The scale of the outline traced around a found shape, a little inside the mask. */
    public float secondScale() {
        return mCircle ? 0.98f : 0.96f;
    }

    public boolean isCircleShape() {
        return mCircle;
    }

    public boolean isShape(AdaptiveIconShape other) {
        // Two shapes built from the same corner configs compare equal even when their names
        // differ; null gives false.
        return other != null && mShapePath.asPathString().equals(other.mShapePath.asPathString());
    }

    @Override
    public String toString() {
        // The name is returned as the shape's string form.
        return mName;
    }
}
