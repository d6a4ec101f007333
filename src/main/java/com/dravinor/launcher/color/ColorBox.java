/*
 * Median-cut box over a slice of the quantizer's shared colors array, bounded by lowerIndex and
 * upperIndex inclusive. updateBounds scans the slice for each channel's min and max, volume
 * multiplies those ranges, and split sorts the slice along its widest channel, cuts it near that
 * channel's midpoint and hands the upper part to a new box. averageColor turns a finished box into
 * a count-weighted mean swatch. Boxes never copy colors, so splitting reorders entries in place
 * inside the array that all boxes of one quantizer share.
 */
package com.dravinor.launcher.color;

import android.graphics.Color;

import java.util.Arrays;

final class ColorBox {
    /**
     * Inclusive channel bounds over the slice, recomputed by updateBounds whenever the indices
     * change.
     */
    private int minRed;
    private int maxRed;
    private int minGreen;
    private int maxGreen;
    private int minBlue;
    private int maxBlue;
    private ColorQuantizer quantizer;
    /**
     * Inclusive indices into the quantizer's colors array.
     */
    private int lowerIndex;
    private int upperIndex;

    final Swatch averageColor() {
        int red = 0;
        int green = 0;
        int blue = 0;
        int count = 0;

        // Each distinct color is weighted by its pixel count from the quantizer's map, so a color
        // covering 10 pixels pulls the mean ten times as hard as one covering 1.
        for (int i = this.lowerIndex; i <= this.upperIndex; ++i) {
            int color = ColorQuantizer.getColors(this.quantizer)[i];
            int colorCount = ColorQuantizer.getColorCounts(this.quantizer).get(color);
            count += colorCount;
            red += Color.red(color) * colorCount;
            green += Color.green(color) * colorCount;
            blue += Color.blue(color) * colorCount;
        }

        // Rounded weighted means; for example, red 200 on 3 pixels and red 100 on 1 pixel gives
        // 700 / 4 = 175.
        int avgRed = Math.round((float) red / (float) count);
        int avgGreen = Math.round((float) green / (float) count);
        int avgBlue = Math.round((float) blue / (float) count);
        return new Swatch(avgRed, avgGreen, avgBlue, count);
    }

    final ColorBox split() {
        if (!this.canSplit()) {
            throw new IllegalStateException("Can not split a box with only 1 color");
        } else {
            // Picks the channel with the widest range, with red winning ties and then green.
            int longestDimension = -3;
            int redLength = this.maxRed - this.minRed;
            int greenLength = this.maxGreen - this.minGreen;
            int blueLength = this.maxBlue - this.minBlue;
            if (redLength >= greenLength && redLength >= blueLength) {
                longestDimension = -3;
            } else if (greenLength >= redLength && greenLength >= blueLength) {
                longestDimension = -2;
            } else {
                longestDimension = -1;
            }

            // Moves the chosen channel into the red byte so the plain int sort below orders by it
            // first, and the second call moves it back; red needs no move because it already holds
            // the highest bits below alpha.
            ColorQuantizer.reorderChannels(this.quantizer, longestDimension, this.lowerIndex, this.upperIndex);
            int[] newColors = ColorQuantizer.getColors(this.quantizer);
            Arrays.sort(newColors, this.lowerIndex, this.upperIndex + 1);
            ColorQuantizer.reorderChannels(this.quantizer, longestDimension, this.lowerIndex, this.upperIndex);
            int dimensionLength;
            switch (longestDimension) {
                case ColorQuantizer.COMPONENT_RED:
                    dimensionLength = this.minRed + this.maxRed;
                    break;
                case ColorQuantizer.COMPONENT_GREEN:
                    dimensionLength = this.minGreen + this.maxGreen;
                    break;
                case ColorQuantizer.COMPONENT_BLUE:
                    dimensionLength = this.minBlue + this.maxBlue;
                    break;
                default:
                    dimensionLength = this.minRed + this.maxRed;
            }

            // Midpoint of the chosen channel's range; min 40 and max 200 give 120.
            dimensionLength /= 2;
            int splitIndex = 0;

            // Looks for the first color at or above the midpoint (strictly above it for blue);
            // that color ends this box. For red values 40, 60, 130, 170, 200 at indices 0..4 with
            // midpoint 120, index 2 qualifies, so this box keeps 0..2 and the new box gets 3..4.
            // If no color qualifies, the last pass leaves splitIndex at lowerIndex.
            for (int i = this.lowerIndex; i <= this.upperIndex; ++i) {
                int color = ColorQuantizer.getColors(this.quantizer)[i];
                boolean belowMidpoint = true;
                switch (longestDimension) {
                    case ColorQuantizer.COMPONENT_RED:
                        if (Color.red(color) >= dimensionLength) {
                            belowMidpoint = false;
                        }
                        break;
                    case ColorQuantizer.COMPONENT_GREEN:
                        if (Color.green(color) >= dimensionLength) {
                            belowMidpoint = false;
                        }
                        break;
                    case ColorQuantizer.COMPONENT_BLUE:
                        if (Color.blue(color) > dimensionLength) {
                            belowMidpoint = false;
                        }
                }

                if (!belowMidpoint) {
                    // Capped at upperIndex - 1 so the new box always keeps at least one entry.
                    splitIndex = Math.min(this.upperIndex - 1, i);
                    break;
                }

                splitIndex = this.lowerIndex;
            }

            // The new box takes the upper part and computes its own bounds, while this box shrinks
            // and recomputes its bounds.
            ColorBox newBox = new ColorBox(this.quantizer, splitIndex + 1, this.upperIndex);
            this.upperIndex = splitIndex;
            this.updateBounds();
            return newBox;
        }
    }

    ColorBox(ColorQuantizer colorQuantizer, int i, int i2) {
        this.quantizer = colorQuantizer;
        this.lowerIndex = i;
        this.upperIndex = i2;
        this.updateBounds();
    }

    final boolean canSplit() {
        // True when the slice holds two or more entries.
        return this.upperIndex - this.lowerIndex + 1 > 1;
    }

    final int volume() {
        // Each range gets +1, so a single color has volume 1 and the largest possible box has
        // 256^3.
        return (this.maxRed - this.minRed + 1) * (this.maxGreen - this.minGreen + 1) * (this.maxBlue - this.minBlue + 1);
    }

    final void updateBounds() {
        // Bounds start inverted so the first color scanned sets both min and max.
        this.maxRed = this.maxGreen = this.maxBlue = 0;
        this.minRed = this.minGreen = this.minBlue = 255;

        for (int i = this.lowerIndex; i <= this.upperIndex; ++i) {
            int color = ColorQuantizer.getColors(this.quantizer)[i];
            int red = Color.red(color);
            int green = Color.green(color);
            int blue = Color.blue(color);
            if (red > this.maxRed) {
                this.maxRed = red;
            }

            if (red < this.minRed) {
                this.minRed = red;
            }

            if (green > this.maxGreen) {
                this.maxGreen = green;
            }

            if (green < this.minGreen) {
                this.minGreen = green;
            }

            if (blue > this.maxBlue) {
                this.maxBlue = blue;
            }

            if (blue < this.minBlue) {
                this.minBlue = blue;
            }
        }

    }
}
