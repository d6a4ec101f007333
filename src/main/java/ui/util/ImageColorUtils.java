/*
 * Gathers independent static helpers: color blending and alpha scaling, dominant and border color
 * detection in bitmaps, conversion from lists to int arrays, HTTP method checks, a fixed
 * perspective matrix and small numeric helpers.
 */
package ui.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.SparseArray;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

public final class ImageColorUtils {

    public static boolean debugMode = false;
    public static boolean strictMode = false;

    /**
     * Resource ids.
     */
    public static final int[] attributeIds = new int[]{
            2130969285, 2130969286, 2130969287, 2130969288,
            2130969289, 2130969290, 2130969291, 2130969292,
            2130969293, 2130969294, 2130969295, 2130969296,
            2130969297, 2130969298, 2130969299, 2130969300};

    /**
     * This is basic Linear Interpolation
     */
    public static int blendColor(float ratio, int startColor, int endColor) {
        // Interpolates and rounds each channel on its own; for example, ratio 0.5 between alpha 0
        // and 255 gives 127.5, which rounds to 128.
        if (startColor == endColor) {
            return endColor;
        }
        // Exact 0 and 1 return an endpoint directly; any other ratio goes through the per-channel
        // arithmetic.
        if (ratio == 0) {
            return startColor;
        } else if (ratio == 1) {
            return endColor;
        }
        final int sa = Color.alpha(startColor);
        final int sr = Color.red(startColor);
        final int sg = Color.green(startColor);
        final int sb = Color.blue(startColor);

        final int ea = Color.alpha(endColor);
        final int er = Color.red(endColor);
        final int eg = Color.green(endColor);
        final int eb = Color.blue(endColor);

        final int a = Math.round((ea - sa) * ratio + sa);
        final int r = Math.round((er - sr) * ratio + sr);
        final int g = Math.round((eg - sg) * ratio + sg);
        final int b = Math.round((eb - sb) * ratio + sb);

        return Color.argb(a, r, g, b);
    }

    /**
     * {@link List#toArray(Object[])} cannot provide a better performance here.
     */
    public static int[] toIntArray(List integerList) {
        if (integerList == null) {
            return null;
        }
        final int size = integerList.size();
        int[] ints = new int[size];
        for (int i = 0; i < size; i++) {
            // Each element must be a non-null Integer; otherwise the cast or the unboxing throws.
            ints[i] = (Integer) integerList.get(i);
        }
        return ints;
    }

    /**
     * {@link List#toArray(Object[])} cannot provide a better performance here.
     */
    public static int[] toSortedIntArray(List integerList) {
        if (integerList == null) {
            return null;
        }
        final int cnt = integerList.size();
        int[] sorted = new int[cnt];
        // Records whether any element is smaller than the one before it, so an already ascending
        // list skips the sort; [1, 3, 2] sets it at the third element.
        boolean reverse = false;
        int last = Integer.MIN_VALUE;
        for (int i = 0; i < cnt; i++) {
            int v = sorted[i] = (Integer) integerList.get(i);
            reverse |= last > v;
            last = v;
        }
        if (reverse) {
            Arrays.sort(sorted);
        }
        return sorted;
    }

    public static void closeQuietly(InputStream closeable) {
        // A null stream is ignored, and any IOException from close is swallowed.
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignore) {
            // ignored
        }
    }

    /**
     * Get the dominant color within a bitmap, or -1 if the bitmap is null.
     */
    public static int getDominantColor(Bitmap bitmap) {
        if (bitmap == null) {
            return -1;
        }
        final int size = 20;
        final int bHeight = bitmap.getHeight();
        final int bWidth = bitmap.getWidth();
        // Sampling stride: a 100x200 bitmap gives sqrt(20000 / 20) = 31, so every 31st column and
        // row is read.
        int increment = (int) Math.sqrt(bHeight * bWidth / size);
        if (increment < 1) {
            increment = 1;
        }

        final float[] hsv = new float[3];
        final float[] scoreByHues = new float[360];
        final int[] colors = new int[size];
        int numColorsWanted = 0;
        int colorWithMostScore = 0xFF000000;
        int hueWithMostScore = -1;
        float maxScoreAtHue = -1;
        for (int y = 0; y < bHeight; y += increment) {
            for (int x = 0; x < bWidth; x += increment) {
                final int color = bitmap.getPixel(x, y);
                // Skip pixels that are less than half opaque
                if (((color >> 24) & 0xff) < 0x80) {
                    continue;
                }
                // Forces full alpha so the stored color and the HSV conversion ignore
                // transparency.
                final int rgb = color | 0xff000000;
                Color.colorToHSV(rgb, hsv);
                final int hue = (int) hsv[0];
                if ((hue >= 0) && (hue < 360)) {
                    // Keeps only the first 20 qualifying samples for the second pass, while every
                    // sample adds to the hue scores.
                    if (numColorsWanted < size) {
                        colors[numColorsWanted++] = rgb;
                    }
                    // Each sample adds saturation times value to its hue, so grey, pale or dark
                    // pixels count for little. A tie keeps the hue that reached the score first.
                    final float scoreAtHue = (hsv[1] * hsv[2]) + scoreByHues[hue];
                    scoreByHues[hue] = scoreAtHue;
                    if (scoreAtHue > maxScoreAtHue) {
                        maxScoreAtHue = scoreAtHue;
                        hueWithMostScore = hue;
                    }
                }
            }
        }

        // Among the kept samples with the winning hue, groups by saturation and value and keeps
        // the color with the highest total. If none match, the opaque black start value is
        // returned.
        float maxScoreAtHueAndSatVal = -1;
        final SparseArray<Float> scoreByHueAndSatVal = new SparseArray<>();
        for (int i = 0; i < numColorsWanted; i++) {
            final int rgb = colors[i];
            Color.colorToHSV(rgb, hsv);
            final int hue = (int) hsv[0];
            if (hue == hueWithMostScore) {
                final int scaledSat = (int) (hsv[1] * 100);
                // Combines both into one key; for example, saturation 0.5 and value 0.8 give 50 +
                // 8000 = 8050.
                final int scaledVal = (int) (hsv[2] * 10000);
                final int combinedHueSatVal = scaledSat + scaledVal;
                final float scoreAtHueAndSatVal = (hsv[1] * hsv[2]) +
                        (scoreByHueAndSatVal.get(combinedHueSatVal) != null ?
                                scoreByHueAndSatVal.get(combinedHueSatVal) : 0f);
                scoreByHueAndSatVal.put(combinedHueSatVal, scoreAtHueAndSatVal);
                if (scoreAtHueAndSatVal > maxScoreAtHueAndSatVal) {
                    maxScoreAtHueAndSatVal = scoreAtHueAndSatVal;
                    colorWithMostScore = rgb;
                }
            }
        }
        return colorWithMostScore;
    }

    public static int withAlpha(float ratio, int argb) {
        // Scales the existing alpha rather than replacing it; ratio 0.5 on alpha 200 gives 100,
        // with RGB unchanged.
        int a = Math.round(ratio * Color.alpha(argb));
        return (argb & 0xffffff) | (a << 24);
    }

    /**
     * Get the border color within a bitmap.
     */
    public static int getBorderColor(Bitmap bitmap) {
        int color;
        if (bitmap == null) {
            color = 0xFF123456;
        } else {
            // Walks the diagonal from the top-left until the first non-zero pixel and treats that
            // step count as the border inset.
            int i = 0;
            boolean hasBorder = false;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int limit = width < height ? width : height;
            while (i < limit) {
                if (bitmap.getPixel(i, i) != 0) {
                    hasBorder = true;
                    break;
                }
                i++;
            }
            if (hasBorder) {
                // Samples four points 4 px inside the inset from each corner. If any channel
                // differs by more than 5 among them, the fixed fallback color is returned;
                // otherwise the top-left sample is.
                int p1 = i + 4;
                int p2 = width - i - 4;
                int p3 = height - i - 4;
                int topLeft = bitmap.getPixel(p1, p1);
                int topRight = bitmap.getPixel(p2, p1);
                int bottomLeft = bitmap.getPixel(p1, p3);
                int bottomRight = bitmap.getPixel(p2, p3);
                int maxRed = Math.max(Math.max(Color.red(topLeft), Color.red(bottomLeft)), Math.max(Color.red(topRight), Color.red(bottomRight)));
                int minRed = Math.min(Math.min(Color.red(topLeft), Color.red(bottomLeft)), Math.min(Color.red(topRight), Color.red(bottomRight)));
                int maxBlue = Math.max(Math.max(Color.blue(topLeft), Color.blue(bottomLeft)), Math.max(Color.blue(topRight), Color.blue(bottomRight)));
                int minBlue = Math.min(Math.min(Color.blue(topLeft), Color.blue(bottomLeft)), Math.min(Color.blue(topRight), Color.blue(bottomRight)));
                int maxGreen = Math.max(Math.max(Color.green(topLeft), Color.green(bottomLeft)), Math.max(Color.green(topRight), Color.green(bottomRight)));
                int minGreen = Math.min(Math.min(Color.green(topLeft), Color.green(bottomLeft)), Math.min(Color.green(topRight), Color.green(bottomRight)));
                color = (Math.abs(maxRed - minRed) > 5 || Math.abs(maxBlue - minBlue) > 5 || Math.abs(maxGreen - minGreen) > 5) ? 0xFF123456 : topLeft;
            } else {
                color = 0xFF123456;
            }
        }
        return color;
    }

    public static boolean isWriteMethod(String method) {
        // Matches case-sensitively; method must be non-null.
        return method.equals("POST") || method.equals("PATCH") || method.equals("PUT") || method.equals("DELETE") || method.equals("MOVE");
    }

    /**
     * Find the index yielding the target value in a particular array or -1 otherwise.
     */
    public static int indexOf(int[] rawIntArray, int target) {
        // Linear scan that returns the first match; a null array throws.
        for (int i = 0, cnt = rawIntArray.length; i < cnt; i++) {
            if (rawIntArray[i] == target) {
                return i;
            }
        }
        return -1;
    }

    public static boolean isNonSafeMethod(String method) {
        // Treats anything other than exactly GET or HEAD, including lowercase names, as non-safe.
        return !(method.equals("GET") || method.equals("HEAD"));
    }

    public static void setPerspectiveMatrix(float[] matrix, float aspect) {
        float fov = 45;
        // The field of view is fixed at 45 degrees, so cotan = 1 / tan(22.5°) ≈ 2.414; a 2:1
        // aspect gives matrix[0] ≈ 1.207.
        float cotan = (float) (1.0 / Math.tan((float) (fov * Math.PI / 180.0) / 2.0));
        matrix[0] = cotan / aspect;
        matrix[1] = 0.0f;
        matrix[2] = 0.0f;
        matrix[3] = 0.0f;
        matrix[4] = 0.0f;
        matrix[5] = cotan;
        matrix[6] = 0.0f;
        matrix[7] = 0.0f;
        matrix[8] = 0.0f;
        matrix[9] = 0.0f;
        matrix[10] = -1.006689f;
        matrix[11] = -1.0f;
        matrix[12] = 0.0f;
        matrix[13] = 0.0f;
        matrix[14] = -2.006689f;
        matrix[15] = 0.0f;
    }

    public static int clamp(int shift, int channel) {
        // Limits shift to [0, channel]; clamp(300, 255) is 255 and clamp(-4, 255) is 0. A negative
        // channel always yields 0.
        return Math.max(0, Math.min(channel, shift));
    }

    public static final int roundToInt(float value) {
        // Rounds half away from zero: 2.5 gives 3 and -2.5 gives -3, whereas Math.round gives -2.
        if (value < 0)
            return (int) (value - 0.5);
        else
            return (int) (value + 0.5);
    }
}
