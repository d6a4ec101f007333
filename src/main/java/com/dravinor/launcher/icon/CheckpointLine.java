/*
 * Keeps one profile of float scores, one slot per edge position, with a running minimum and
 * maximum, and counts how many scores reach a threshold.
 */
package com.dravinor.launcher.icon;

final class CheckpointLine {
    float maxValue = 0.0f;
    float minValue = 0.0f;
    float[] values;

    final int countAtLeast(float minCriticalValue) {
        int count = 0;
        for (int i = 0; i < this.values.length; i++) {
            if (this.values[i] >= minCriticalValue) {
                count++;
            }
        }
        return count;
    }

    /**
     * A line whose min and max are both 0 is treated as empty, so the first value stored through
     * here seeds both bounds.
     */
    final void addValue(float value, int position) {
        if (this.minValue == 0.0f && this.maxValue == 0.0f) {
            this.minValue = value;
            this.maxValue = value;
        }
        if (value < this.minValue) {
            this.minValue = value;
        }
        if (value > this.maxValue) {
            this.maxValue = value;
        }
        this.values[position] = value;
    }

    CheckpointLine(int bitmapSize) {
        this.values = new float[bitmapSize];
    }
}
