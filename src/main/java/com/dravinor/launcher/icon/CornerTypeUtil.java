/*
 * Tables map a corner type's ordinal to the case number CornerCustomShapePath switches on: ordinal
 * 0 gives 3 (bevel), 1 gives 2 (arc) and 2 gives 1 (cubic). All four tables hold the same entries.
 * Any further entries stay 0 and match no drawing case.
 */
package com.dravinor.launcher.icon;

import utils.IntEnums;

public final class CornerTypeUtil {
    public static final int[] topRightMap = new int[IntEnums.values(3).length];
    public static final int[] topLeftMap = new int[IntEnums.values(3).length];
    public static final int[] bottomLeftMap = new int[IntEnums.values(3).length];
    public static final int[] bottomRightMap = new int[IntEnums.values(3).length];

    static {
        topLeftMap[2] = 1;
        topLeftMap[1] = 2;
        topLeftMap[0] = 3;
        topRightMap[2] = 1;
        topRightMap[1] = 2;
        topRightMap[0] = 3;
        bottomRightMap[2] = 1;
        bottomRightMap[1] = 2;
        bottomRightMap[0] = 3;
        bottomLeftMap[2] = 1;
        bottomLeftMap[1] = 2;
        bottomLeftMap[0] = 3;
    }
}
