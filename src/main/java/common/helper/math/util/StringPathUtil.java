/*
 * Static helpers that each wrap a single expression, and several names share the same formula, so
 * choosing one name over another does not change the result. The float helpers follow Java's
 * left-to-right order, so a * b is formed before dividing by c, and a zero divisor gives infinity
 * or NaN rather than an exception. The random helpers draw from the Random that the caller passes,
 * so callers control seeding and sharing.
 */
package common.helper.math.util;

import android.animation.AnimatorSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dravinor.launcher.fingerslideanim.MagicFingerItem;

import java.util.List;
import java.util.Random;

/**
 * Small shared expressions: arithmetic on positions and scales, random values in a range,
 * string building, inflation.
 */
public final class StringPathUtil {

    /**
     * Only static members; the private constructor stops instances from being made.
     */
    private StringPathUtil() {
    }

    /** a * b / c + d */
    public static float mulDivAdd(float a, float b, float c, float d) {
        // Example: mulDivAdd(2, 30, 10, 5) is 2 * 30 = 60, 60 / 10 = 6, 6 + 5 = 11; scaleByRatio,
        // scaledOffset, scaleAndAdd and curveBetween give the same numbers.
        return a * b / c + d;
    }

    public static float scaleByRatio(float a, float b, float c, float d) {
        return a * b / c + d;
    }

    public static float scaledOffset(float a, float b, float c, float d) {
        return a * b / c + d;
    }

    public static float scaleAndAdd(float a, float b, float c, float d) {
        return a * b / c + d;
    }

    public static float curveBetween(float a, float b, float c, float d) {
        return a * b / c + d;
    }

    /** d - a * b / c */
    public static float subtractMulDiv(float a, float b, float c, float d) {
        // Example: (2, 30, 10, 20) gives 20 - 6 = 14; offsetPositive computes the same.
        return d - a * b / c;
    }

    /** d - a * b / c: moves a point at the positive edge inward. */
    public static float offsetPositive(float a, float b, float c, float d) {
        return d - a * b / c;
    }

    /** d + a * b / c: moves a point at the negative edge inward. */
    public static float offsetNegative(float a, float b, float c, float d) {
        // Example: (2, 30, 10, 20) gives 20 + 6 = 26.
        return d + a * b / c;
    }

    /** a / b * c + d */
    public static float divMulAdd(float a, float b, float c, float d) {
        // Division comes first here: (6, 3, 4, 1) gives 6 / 3 = 2, then 2 * 4 = 8, then plus 1 is
        // 9.
        return a / b * c + d;
    }

    /** a * b * c + d */
    public static float interpolateOffset(float a, float b, float c, float d) {
        return a * b * c + d;
    }

    public static float interpolateScaled(float a, float b, float c, float d) {
        return a * b * c + d;
    }

    /** (max - min) * fraction + base */
    public static float offsetByFraction(float max, float min, float fraction, float base) {
        // Example: max 10, min 4, fraction 0.5 and base 1 give 6 * 0.5 + 1 = 4.
        return (max - min) * fraction + base;
    }

    /** (end - value) * input + start */
    public static float addScaledDifference(float end, float value, float input, float start) {
        return (end - value) * input + start;
    }

    /** (space - count * each) / divisor: the start that centres count items of size each. */
    public static float computeOffset(float count, float each, float space, float divisor) {
        // Example: 3 items of 100 in a space of 400 with divisor 2 give (400 - 300) / 2 = 50,
        // which leaves 50 on each side.
        return (space - count * each) / divisor;
    }

    /** (a - b) * c + d */
    public static float sumOfSquares(float a, float b, float c, float d) {
        // Example: (5, 2, 3, 1) gives 3 * 3 + 1 = 10.
        return (a - b) * c + d;
    }

    /** random * a - b */
    public static float randomSpread(Random random, float a, float b) {
        // nextFloat lies in [0, 1), so the result lies in [-b, a - b); a = 2 and b = 1 give [-1,
        // 1). The four methods below compute the same.
        return random.nextFloat() * a - b;
    }

    public static float randomFactor(Random random, float a, float b) {
        return random.nextFloat() * a - b;
    }

    public static float randomCentered(Random random, float a, float b) {
        return random.nextFloat() * a - b;
    }

    public static float randomSkewed(Random random, float a, float b) {
        return random.nextFloat() * a - b;
    }

    public static float randomMulSub(Random random, float a, float b) {
        return random.nextFloat() * a - b;
    }

    /** random * a + b */
    public static float randomMulAdd(Random random, float a, float b) {
        // The result lies in [b, a + b); a = 4 and b = 2 give [2, 6). The five methods below
        // compute the same.
        return random.nextFloat() * a + b;
    }

    public static float randomBetween(Random random, float a, float b) {
        return random.nextFloat() * a + b;
    }

    public static float randomRange(Random random, float a, float b) {
        return random.nextFloat() * a + b;
    }

    public static float randomScale(Random random, float a, float b) {
        return random.nextFloat() * a + b;
    }

    public static float randomScaleOffset(Random random, float a, float b) {
        return random.nextFloat() * a + b;
    }

    public static float randomFloat(Random random, float a, float b) {
        return random.nextFloat() * a + b;
    }

    /** Gaussian with the given mean and spread. */
    public static float randomGaussian(Random random, float mean, float spread) {
        // nextGaussian has no bound, so the result can fall well beyond the spread.
        return (float) (random.nextGaussian() * spread + mean);
    }

    public static StringBuilder newBuilder(String s) {
        return new StringBuilder(s);
    }

    public static StringBuilder builderOf(String s) {
        return new StringBuilder(s);
    }

    public static String appendAndBuild(StringBuilder sb, int value, String tail) {
        // Appends to the builder passed in, so sb keeps the added text after the call.
        return sb.append(value).append(tail).toString();
    }

    public static View inflate(ViewGroup parent, int layoutRes, ViewGroup root, boolean attachToRoot) {
        // Only parent's context is used; root and attachToRoot go to the inflater as they are.
        return LayoutInflater.from(parent.getContext()).inflate(layoutRes, root, attachToRoot);
    }

    /** Shows the icon on the view; the caller fills and starts the returned set. */
    public static AnimatorSet createIconAnimatorSet(ImageView view, int iconRes) {
        view.setImageResource(iconRes);
        // The set is empty; nothing animates until the caller adds animators to it.
        return new AnimatorSet();
    }

    public static void addItem(int imageRes, int[] frames, int style, String name, List<MagicFingerItem> items) {
        MagicFingerItem item = new MagicFingerItem(imageRes, frames, style);
        item.setName(name);
        // Appends to the caller's list, so items grows by one entry per call.
        items.add(item);
    }
}
