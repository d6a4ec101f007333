/*
 * Collapses a pixel array into distinct colors with pixel counts. The pixels are sorted, then each
 * one is snapped: alpha above 208 becomes fully opaque and anything else becomes 0, and runs of
 * equal snapped values merge into one entry.
 */
package com.dravinor.launcher.color;

import android.graphics.Color;

import java.util.Arrays;

final class ColorHistogram {
    private final int size;
    private final int[] colors;
    private final int[] counts;

    ColorHistogram(int[] pixels) {
        // Sorts the caller's array in place.
        Arrays.sort(pixels);
        // The arrays are sized by the number of distinct raw values, which bounds the number of
        // snapped entries because a new entry only starts where raw values differ; arrays with
        // fewer than two pixels skip countDistinctColors because it reads pixels[0].
        this.size = pixels.length < 2 ? pixels.length : this.countDistinctColors(pixels);
        this.colors = new int[this.size];
        this.counts = new int[this.size];
        if (pixels.length != 0) {
            int lastColor = pixels[0];
            if (Color.alpha(lastColor) > 208) {
                // For example, 0xE0FF0000 (alpha 224) becomes 0xFFFF0000, while 0x80FF0000 (alpha
                // 128) becomes 0.
                lastColor = lastColor & 0xffffff | 0xff000000;
            } else {
                lastColor = 0;
            }
            this.colors[0] = lastColor;
            this.counts[0] = 1;
            if (pixels.length != 1) {
                int i = 0;

                for (int i2 = 1; i2 < pixels.length; ++i2) {
                    int currentColor = pixels[i2];
                    if (Color.alpha(currentColor) > 208) {
                        currentColor = currentColor & 0xffffff | 0xff000000;
                    } else {
                        currentColor = 0;
                    }

                    // Only adjacent equal snapped values merge, and i indexes the current run.
                    if (currentColor == lastColor) {
                        ++this.counts[i];
                    } else {
                        lastColor = currentColor;
                        this.colors[++i] = currentColor;
                        this.counts[i] = 1;
                    }
                }

            }
        }
    }

    // 统计已排序像素数组中不同颜色的数量
    private int countDistinctColors(int[] pixels) {
        int lastColor = pixels[0];
        int count = 1;
        for (int i = 1; i < pixels.length; ++i) {
            int color = pixels[i];
            if (color != lastColor) {
                count++;
                lastColor = color;
            }
        }
        return count;
    }

    final int[] getColors() {
        return this.colors;
    }

    final int size() {
        return this.size;
    }

    final int[] getCounts() {
        return this.counts;
    }
}
