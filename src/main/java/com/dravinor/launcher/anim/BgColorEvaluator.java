/*
 * One shared evaluator, got from with(), blends the four 8-bit channels separately, so alpha moves
 * as smoothly as the colour.
 */
package com.dravinor.launcher.anim;

import android.animation.TypeEvaluator;

/** Blends two ARGB colours channel by channel, for background-colour animators. */
public final class BgColorEvaluator implements TypeEvaluator<Integer> {
    private static final BgColorEvaluator INSTANCE = new BgColorEvaluator();

    public static BgColorEvaluator with() {
        return INSTANCE;
    }

    @Override
    public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
        int from = startValue;
        int to = endValue;
        int color = 0;
        // Shifts 0, 8, 16 and 24 pick blue, green, red and alpha. Example: from 0xFF000000 to
        // 0xFFFFFFFF at 0.5, each colour channel is 0 + 255 * 0.5 = 127.5, cut to 127, giving
        // 0xFF7F7F7F.
        for (int shift = 0; shift <= 24; shift += 8) {
            int a = (from >> shift) & 0xff;
            int b = (to >> shift) & 0xff;
            color |= ((int) (a + (b - a) * fraction) & 0xff) << shift;
        }
        return color;
    }
}
