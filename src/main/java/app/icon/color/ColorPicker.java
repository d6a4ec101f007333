/*
 * Counts only pixels with alpha 200 or more, forcing their alpha to full so one colour at alpha
 * 200 and at 255 counts together. Because a count must strictly exceed the best so far, the first
 * colour to reach the top count wins ties.
 */
package app.icon.color;

import android.graphics.Color;

import java.util.HashMap;
import java.util.Map;

/** Picks an icon's main colour: the most frequent opaque colour, white when there is none. */
public final class ColorPicker {
    private ColorPicker() {
    }

    public static int pick(int[] pixels) {
        Map<Integer, Integer> counts = new HashMap<>();
        int best = Color.WHITE;
        int bestCount = 0;
        for (int pixel : pixels) {
            if (Color.alpha(pixel) < 200) {
                continue;
            }
            int opaque = pixel | 0xFF000000;
            Integer old = counts.get(opaque);
            int count = old == null ? 1 : old + 1;
            counts.put(opaque, count);
            if (count > bestCount) {
                bestCount = count;
                best = opaque;
            }
        }
        return best;
    }
}
