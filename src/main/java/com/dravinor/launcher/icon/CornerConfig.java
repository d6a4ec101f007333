/*
 * Pairs a corner's strength with its cornerType. CornerCustomShapePath uses the strength as the
 * cut into both adjacent edges of its 0-100 space. It maps the type through IntEnums.ordinal and
 * the CornerTypeUtil tables to pick a drawing style.
 */
package com.dravinor.launcher.icon;

import androidx.annotation.Nullable;

import utils.IntEnums;

public final class CornerConfig {
    private final int strength;
    private final int cornerType;

    public CornerConfig(int strength, int cornerType) {
        this.strength = strength;
        this.cornerType = cornerType;
    }

    public final int getStrength() {
        return this.strength;
    }

    public final int getCornerType() {
        return this.cornerType;
    }

    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof CornerConfig) {
            CornerConfig cornerConfig = (CornerConfig) obj;
            // Compares the raw cornerType ints, not their ordinals.
            if (cornerConfig.strength == this.strength && cornerConfig.cornerType == this.cornerType) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * A cornerType of 0 adds nothing, so types 0 and any type that IntEnums.ordinal maps to 0 hash the same.
     */
    public int hashCode() {
        int value = this.strength * 31;
        int currentShape = this.cornerType;
        return value + (currentShape != 0 ? IntEnums.ordinal(currentShape) : 0);
    }

}
