/*
 * Reduces a bitmap to a short list of swatches. fromBitmap reads every pixel into a
 * ColorHistogram, and the constructor keeps per-color counts in colorCounts and drops colors whose
 * lightness is at or below 0.05 or at or above 0.95. When more than 16 colors remain, it runs
 * median cut with ColorBox over the shared colors array and averages each box; with 16 or fewer,
 * each kept color becomes its own swatch.
 */
package com.dravinor.launcher.color;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.PriorityQueue;

final class ColorQuantizer {
    private final int[] colors;
    private final ArrayList swatches;
    private final SparseIntArray colorCounts;
    /**
     * Channel tags passed to reorderChannels and switched on by ColorBox.
     */
    static final int COMPONENT_GREEN = -2;
    static final int COMPONENT_RED = -3;
    static final int COMPONENT_BLUE = -1;
    private static final Comparator volumeComparator = new VolumeComparator();
    private final float[] hsl;

    static int[] getColors(ColorQuantizer colorQuantizer) {
        return colorQuantizer.colors;
    }

    /**
     * Lightness is hsl[2]; pixels the histogram snapped to 0 have lightness 0 and are dropped
     * here.
     */
    private static boolean isNearWhiteOrBlack(float[] hsl) {
        return hsl[2] >= 0.95F || hsl[2] <= 0.05F;
    }

    final ArrayList getSwatches() {
        return this.swatches;
    }

    static SparseIntArray getColorCounts(ColorQuantizer colorQuantizer) {
        return colorQuantizer.colorCounts;
    }

    private ColorQuantizer(ColorHistogram colorHistogram) {
        this.hsl = new float[3];
        int newPixels = colorHistogram.size();
        int[] pixels = colorHistogram.getColors();
        int[] pixelCounts = colorHistogram.getCounts();
        this.colorCounts = new SparseIntArray(newPixels);

        int i;
        for (i = 0; i < pixels.length; ++i) {
            // Counts are keyed by color value, so ColorBox can look them up after its slices are
            // re-sorted.
            this.colorCounts.append(pixels[i], pixelCounts[i]);
        }

        this.colors = new int[newPixels];
        i = 0;

        for (int i1 : pixels) {
            CornerColorPicker.rgbToHsl(Color.red(i1), Color.green(i1), Color.blue(i1), this.hsl);
            if (!isNearWhiteOrBlack(this.hsl)) {
                // Kept colors are packed at the front of the array, and i ends as the number kept.
                this.colors[i++] = i1;
            }
        }

        newPixels = i;
        if (i > 16) {
            // Becomes the inclusive upper index of the first box, which covers every kept color.
            newPixels = i - 1;
            PriorityQueue colorCount = new PriorityQueue(16, volumeComparator);
            colorCount.offer(new ColorBox(this, 0, newPixels));

            Object quantizedColors;
            // The comparator puts the largest volume at the head, so each round splits the biggest
            // box, until there are 16 boxes or the head holds a single color.
            while (colorCount.size() < 16) {
                quantizedColors = colorCount.poll();
                if (quantizedColors == null || !((ColorBox) quantizedColors).canSplit()) {
                    break;
                }

                // The polled box is changed by split and only then offered again, so the queue
                // orders it by its new volume.
                colorCount.offer(((ColorBox) quantizedColors).split());
                colorCount.offer(quantizedColors);
            }

            this.swatches = new ArrayList(colorCount.size());

            // PriorityQueue iteration follows no particular order, so the swatches do not come out
            // sorted by volume.
            for (Object box : colorCount) {
                ColorBox vbox = (ColorBox) box;
                Swatch swatch = vbox.averageColor();
                // An average can land near white or black even when none of its members did, so
                // the filter runs again.
                if (!isNearWhiteOrBlack(swatch.getHsl())) {
                    this.swatches.add(swatch);
                }
            }
        } else {
            this.swatches = new ArrayList();

            for (int i2 = 0; i2 < newPixels; ++i2) {
                int color;
                this.swatches.add(new Swatch(color = this.colors[i2], this.colorCounts.get(color)));
            }
        }

    }


    /**
     * Rewrites colors in [i2, i3] for channel tag i: green swaps the red and green bytes, blue
     * swaps the red and blue bytes, and red is left alone. Each swap undoes itself, so two calls
     * restore the colors; with green, 0xFF102030 becomes 0xFF201030 and then back.
     */
    static void reorderChannels(ColorQuantizer colorQuantizer, int i, int i2, int i3) {
        switch (i) {
            case COMPONENT_RED:
            default:
                break;
            case COMPONENT_GREEN:
                while (i2 <= i3) {
                    int color = colorQuantizer.colors[i2];
                    colorQuantizer.colors[i2] = Color.rgb(color >> 8 & 255, color >> 16 & 255, color & 255);
                    ++i2;
                }
                break;
            case COMPONENT_BLUE:
                while (i2 <= i3) {
                    int color = colorQuantizer.colors[i2];
                    colorQuantizer.colors[i2] = Color.rgb(color & 255, color >> 8 & 255, color >> 16 & 255);
                    ++i2;
                }
        }

    }

    static ColorQuantizer fromBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Holds all width * height pixels, row by row, for the histogram.
        int[] newPixels = new int[width * height];
        bitmap.getPixels(newPixels, 0, width, 0, 0, width, height);
        ColorHistogram colorHistogram = new ColorHistogram(newPixels);
        return new ColorQuantizer(colorHistogram);
    }
}
