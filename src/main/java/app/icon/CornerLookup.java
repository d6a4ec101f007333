package app.icon;

import utils.IntEnums;

/**
 * Maps IntEnums.ordinal of a corner's type to the drawing case in RoundedRectShape: index 2 gives a curve
 * (1), 1 an arc (2), 0 a chamfer (3).
 */
public final class CornerLookup {

    /**
     * Sizes come from IntEnums.values(3).length, which must be at least 3 for the indexes below.
     */
    public static final int[] topRightTypes = new int[IntEnums.values(3).length];
    public static final int[] topLeftTypes = new int[IntEnums.values(3).length];
    public static final int[] bottomLeftTypes = new int[IntEnums.values(3).length];
    public static final int[] bottomRightTypes = new int[IntEnums.values(3).length];

    static {
        topLeftTypes[2] = 1;
        topLeftTypes[1] = 2;
        topLeftTypes[0] = 3;
        topRightTypes[2] = 1;
        topRightTypes[1] = 2;
        topRightTypes[0] = 3;
        bottomRightTypes[2] = 1;
        bottomRightTypes[1] = 2;
        bottomRightTypes[0] = 3;
        bottomLeftTypes[2] = 1;
        bottomLeftTypes[1] = 2;
        bottomLeftTypes[0] = 3;
    }
}
