/*
 * Classifies a bitmap icon's outline and reshapes or extends it. computeIconResult scans the four
 * edges with IconResultCheck instances. It lowers candidate scales in 0.01 steps until enough edge
 * positions fit the diagonal, anti-diagonal, width and height profiles. It then emits an
 * IconNormalizationResult with scale, centre offsets, shape and, for squares, corner colours.
 * reshapeIcon passes that result to AdaptiveIconUtil.normalizeIconBitmap when the icon-shape
 * setting is on, and extendBitmap uses it to clip or extend filled icons to a rounded square. A
 * static weak map marks reshaped output so it is not analysed again.
 */
package com.dravinor.launcher.icon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.dravinor.launcher.R;
import iconbuild.IconBuildContext;

import com.dravinor.launcher.InvariantDeviceProfile;
import com.dravinor.launcher.setting.SettingsProvider;
import com.dravinor.launcher.setting.data.SettingData;

import java.util.Arrays;
import java.util.List;
import java.util.WeakHashMap;

public final class IconShapeHelper{
    /**
     * Shared by all instances; weak keys let marked bitmaps be collected, and only Boolean.TRUE is
     * ever stored.
     */
    private static WeakHashMap<Bitmap, Boolean> mWeakHashMap = new WeakHashMap<>();
    private Context mContext;
    private int mIconBitmapSize;

    /**
     * Forgets every mark, so bitmaps reshaped earlier will be analysed again.
     */
    public static void clearCache(){
        mWeakHashMap.clear();
    }
    private static boolean isApproxEqual(float f, float f2, float f3) {
        return Math.abs(f - f2) <= f3;
    }


    /**
     * Returns null in these cases: the bitmap is already marked (no result is produced), its
     * centre is transparent, or it is a circle while ROUNDED_SQUARE reports a circle shape.
     * Otherwise a detected square is clipped to a rounded square, and any other detected shape
     * besides sNone is extended.
     */
    public final Bitmap extendBitmap(Bitmap bitmap) {
        boolean hasTransparentCenter = true;
        IconNormalizationResult[] results = new IconNormalizationResult[1];
        IconShapeHelper.computeIconResult(bitmap, results);
        IconNormalizationResult result = results[0];
        if (result == null) {
            return null;
        }
        // A centre alpha of 249 or more counts as a filled icon; only filled icons are clipped or
        // extended.
        if (Color.alpha(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2)) >= 249) {
            hasTransparentCenter = false;
        }
        if (AdaptiveIconShape.ROUNDED_SQUARE.isCircleShape() && AdaptiveIconUtil.sameEquals(result.getIconShape(), AdaptiveIconShape.CIRCLE)) {
            return null;
        }
        if (!hasTransparentCenter && AdaptiveIconUtil.sameEquals(result.getIconShape(), AdaptiveIconShape.SQUARE)) {
            return AdaptiveIconUtil.getClipAdaptiveBitmap(AdaptiveIconShape.ROUNDED_SQUARE, bitmap, result.getScale(), this.mIconBitmapSize, result.getCornerColors());
        }
        if (!hasTransparentCenter && !AdaptiveIconUtil.sameEquals(result.getIconShape(), AdaptiveIconShape.sNone)) {
            return AdaptiveIconUtil.iconpackExtendBitmap(AdaptiveIconShape.ROUNDED_SQUARE, bitmap, result);
        }
        return null;
    }

    /**
     * Leaves results[0] untouched for a bitmap already marked in the weak map, so callers must
     * handle a null entry.
     */
    public static void computeIconResult(Bitmap bitmap, IconNormalizationResult[] results) {
        if (mWeakHashMap.get(bitmap) == Boolean.TRUE) {
            return;
        }
        // Only the top-left size-by-size square is scanned, where size is the smaller side.
        int minSize = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        IconResultCheck leftCheck = new IconResultCheck(size);
        IconResultCheck topCheck = new IconResultCheck(size);
        IconResultCheck rightCheck = new IconResultCheck(size);
        IconResultCheck bottomCheck = new IconResultCheck(size);
        // These index the profiles at fixed rows and columns; for size 192 they are 48, 96 and
        // 144.
        int quarter = size / 4;
        int half = size / 2;
        int threeQuarters = size - quarter;
        // Scan each row from the left and right edges for the first sufficiently opaque pixel
        for (int y = 0; y < size; y++) {
            // Rows with no pixel above alpha 160 keep width and height scores of 1.0, while their
            // diagonal scores stay at the array default of 0.
            leftCheck.widthProfile.values[y] = 1.0f;
            leftCheck.heightProfile.values[y] = 1.0f;
            // The left scan stops before column half and the right scan stops after it, so that
            // column is probed by neither scan.
            for (int x = 0; x < half; x++) {
                int pixel = bitmap.getPixel(x, y);
                if (Color.alpha(pixel) > 160) {
                    leftCheck.addPixel(pixel, x, y, true);
                    break;
                }
            }
            rightCheck.widthProfile.values[y] = 1.0f;
            rightCheck.heightProfile.values[y] = 1.0f;
            for (int x = size - 1; x > half; x--) {
                int pixel = bitmap.getPixel(x, y);
                if (Color.alpha(pixel) > 160) {
                    rightCheck.addPixel(pixel, x, y, true);
                    break;
                }
            }
        }
        // Scan each column from the top and bottom edges
        for (int x = 0; x < size; x++) {
            // Empty columns default to 1.3, which, like the row default of 1.0, reaches every
            // scale tested, since the scales start at 1.0.
            topCheck.widthProfile.values[x] = 1.3f;
            topCheck.heightProfile.values[x] = 1.3f;
            for (int y = 0; y < half; y++) {
                int pixel = bitmap.getPixel(x, y);
                if (Color.alpha(pixel) > 160) {
                    topCheck.addPixel(pixel, x, y, false);
                    break;
                }
            }
            bottomCheck.widthProfile.values[x] = 1.3f;
            bottomCheck.heightProfile.values[x] = 1.3f;
            for (int y = minSize - 1; y > half; y--) {
                int pixel = bitmap.getPixel(x, y);
                if (Color.alpha(pixel) > 160) {
                    bottomCheck.addPixel(pixel, x, y, false);
                    break;
                }
            }
        }
        // center is 4, the middle of nine checkpoints. Each offset is the gap on the far side
        // minus the gap on the near side at mid-edge; for size 192 with left depth 10 and right
        // depth 175, horizontalOffset = 191-175-10 = 6.
        int center = leftCheck.checkpoints.length / 2;
        int horizontalOffset = ((size - 1) - rightCheck.checkpoints[center]) - leftCheck.checkpoints[center];
        int verticalOffset = ((size - 1) - bottomCheck.checkpoints[center]) - topCheck.checkpoints[center];
        // An edge passes a scale when at least 121/192 of its positions reach it; for size 192
        // that is 121 positions.
        int minCount = (size * 121) / 192;

        // Lowers the diagonal scale from 1.0 until left and top each have minCount qualifying
        // positions and the left+right and top+bottom sums reach twice minCount; the result is
        // floored at 0.5.
        float diagonalScale = 1.0f;
        while (diagonalScale > 0.5f) {
            int leftCount = leftCheck.diagonalProfile.countAtLeast(diagonalScale);
            int topCount = topCheck.diagonalProfile.countAtLeast(diagonalScale);
            int rightCount = rightCheck.diagonalProfile.countAtLeast(diagonalScale);
            int bottomCount = bottomCheck.diagonalProfile.countAtLeast(diagonalScale);
            if (leftCount >= minCount && topCount >= minCount && rightCount + leftCount >= minCount * 2
                    && bottomCount + topCount >= minCount * 2) {
                break;
            }
            diagonalScale -= 0.01f;
        }
        diagonalScale = Math.max(0.5f, diagonalScale);

        float antiDiagonalScale = 1.0f;
        // Searched only above diagonalScale; with no fit there it becomes 0.5, so maxScale falls
        // back to diagonalScale.
        while (antiDiagonalScale > diagonalScale) {
            int leftCount = leftCheck.antiDiagonalProfile.countAtLeast(antiDiagonalScale);
            int topCount = topCheck.antiDiagonalProfile.countAtLeast(antiDiagonalScale);
            int rightCount = rightCheck.antiDiagonalProfile.countAtLeast(antiDiagonalScale);
            int bottomCount = bottomCheck.antiDiagonalProfile.countAtLeast(antiDiagonalScale);
            if (leftCount >= minCount && topCount >= minCount && rightCount + leftCount >= minCount * 2
                    && bottomCount + topCount >= minCount * 2) {
                antiDiagonalScale = Math.max(antiDiagonalScale, diagonalScale);
                break;
            }
            antiDiagonalScale -= 0.01f;
        }
        if (antiDiagonalScale <= diagonalScale) {
            antiDiagonalScale = 0.5f;
        }
        float maxScale = Math.max(antiDiagonalScale, diagonalScale);

        float widthScale = 1.0f;
        boolean isCircle = false;
        boolean isSquircle = false;
        // Width fitting stops at the first scale above maxScale that passes the count test, and
        // only at that point are circle and squircle judged.
        while (widthScale > maxScale) {
            int leftCount = leftCheck.widthProfile.countAtLeast(widthScale);
            int topCount = topCheck.widthProfile.countAtLeast(widthScale);
            int rightCount = rightCheck.widthProfile.countAtLeast(widthScale);
            int bottomCount = bottomCheck.widthProfile.countAtLeast(widthScale);
            if (leftCount < minCount || topCount < minCount || rightCount + leftCount < minCount * 2
                    || bottomCount + topCount < minCount * 2) {
                widthScale -= 0.01f;
                continue;
            }
            // Symmetry requires all four edges to curve monotonically, left and right width scores
            // to agree within 0.04 at the quarter, half and three-quarter rows, and the middle to
            // score above the quarter.
            boolean isSymmetric = IconResultCheck.isMonotonic(leftCheck, true) && IconResultCheck.isMonotonic(topCheck, true)
                    && IconResultCheck.isMonotonic(rightCheck, false) && IconResultCheck.isMonotonic(bottomCheck, false)
                    && isApproxEqual(leftCheck.widthProfile.values[quarter], leftCheck.widthProfile.values[threeQuarters], 0.04f)
                    && isApproxEqual(rightCheck.widthProfile.values[quarter], rightCheck.widthProfile.values[threeQuarters], 0.04f)
                    && isApproxEqual(leftCheck.widthProfile.values[quarter], rightCheck.widthProfile.values[quarter], 0.04f)
                    && isApproxEqual(leftCheck.widthProfile.values[threeQuarters], rightCheck.widthProfile.values[threeQuarters], 0.04f)
                    && leftCheck.widthProfile.values[half] > leftCheck.widthProfile.values[quarter]
                    && rightCheck.widthProfile.values[half] > rightCheck.widthProfile.values[quarter]
                    && isApproxEqual(leftCheck.widthProfile.values[half], rightCheck.widthProfile.values[half], 0.04f);
            // A circle keeps every width profile's spread between max and min under 0.05.
            isCircle = isSymmetric
                    && leftCheck.widthProfile.maxValue - leftCheck.widthProfile.minValue < 0.05f
                    && rightCheck.widthProfile.maxValue - rightCheck.widthProfile.minValue < 0.05f
                    && topCheck.widthProfile.maxValue - topCheck.widthProfile.minValue < 0.05f
                    && bottomCheck.widthProfile.maxValue - bottomCheck.widthProfile.minValue < 0.05f;
            float tolerance = size / 72.0f;
            int lastIndex = leftCheck.checkpoints.length - 1;
            int topLastIndex = topCheck.checkpoints.length - 1;
            // A squircle needs a fit below 0.91, the outermost depths, halved with integer
            // division, within size/72 of their neighbours, and each width spread within 0.08 of
            // 0.097.
            isSquircle = isSymmetric && widthScale < 0.91f
                    && isApproxEqual(leftCheck.checkpoints[0] / 2, leftCheck.checkpoints[1], tolerance)
                    && isApproxEqual(leftCheck.checkpoints[lastIndex] / 2, leftCheck.checkpoints[lastIndex - 1], tolerance)
                    && isApproxEqual(topCheck.checkpoints[0] / 2, topCheck.checkpoints[1], tolerance)
                    && isApproxEqual(topCheck.checkpoints[topLastIndex] / 2, topCheck.checkpoints[topLastIndex - 1], tolerance)
                    && isApproxEqual(leftCheck.widthProfile.maxValue - leftCheck.widthProfile.minValue, 0.097f, 0.08f)
                    && isApproxEqual(topCheck.widthProfile.maxValue - topCheck.widthProfile.minValue, 0.097f, 0.08f)
                    && isApproxEqual(rightCheck.widthProfile.maxValue - rightCheck.widthProfile.minValue, 0.097f, 0.08f)
                    && isApproxEqual(bottomCheck.widthProfile.maxValue - bottomCheck.widthProfile.minValue, 0.097f, 0.08f);
            break;
        }
        // Without a fit above maxScale, the width result resets to 0.5 and both flags are cleared.
        if (widthScale <= maxScale) {
            widthScale = 0.5f;
            isCircle = false;
            isSquircle = false;
        }

        AdaptiveIconShape shape;
        // widthScale is below maxScale only after that reset, and only when maxScale exceeds 0.5,
        // giving sNone. Otherwise the width fit replaces maxScale; at exactly 0.5 the shape
        // becomes ROUNDED_SQUARE.
        if (widthScale < maxScale) {
            shape = AdaptiveIconShape.sNone;
        } else {
            shape = isCircle ? AdaptiveIconShape.CIRCLE
                    : isSquircle ? AdaptiveIconShape.SAMSUNG_SQUIRCLE : AdaptiveIconShape.ROUNDED_SQUARE;
            maxScale = widthScale;
        }

        // Height fitting searches only above the current maxScale and judges square from flat
        // checkpoints and tight height spreads.
        float heightScale = 1.0f;
        boolean isSquare = false;
        while (heightScale > maxScale) {
            int leftCount = leftCheck.heightProfile.countAtLeast(heightScale);
            int topCount = topCheck.heightProfile.countAtLeast(heightScale);
            int rightCount = rightCheck.heightProfile.countAtLeast(heightScale);
            int bottomCount = bottomCheck.heightProfile.countAtLeast(heightScale);
            if (leftCount < minCount || topCount < minCount || rightCount + leftCount < minCount * 2
                    || bottomCount + topCount < minCount * 2) {
                heightScale -= 0.01f;
                continue;
            }
            isSquare = leftCheck.heightProfile.maxValue - leftCheck.heightProfile.minValue < 0.05f
                    && rightCheck.heightProfile.maxValue - rightCheck.heightProfile.minValue < 0.05f
                    && topCheck.heightProfile.maxValue - topCheck.heightProfile.minValue < 0.05f
                    && bottomCheck.heightProfile.maxValue - bottomCheck.heightProfile.minValue < 0.05f
                    && IconResultCheck.isFlat(leftCheck) && IconResultCheck.isFlat(topCheck)
                    && IconResultCheck.isFlat(rightCheck) && IconResultCheck.isFlat(bottomCheck)
                    && isApproxEqual(leftCheck.heightProfile.values[quarter], leftCheck.heightProfile.values[threeQuarters], 0.04f)
                    && isApproxEqual(rightCheck.heightProfile.values[quarter], rightCheck.heightProfile.values[threeQuarters], 0.04f)
                    && isApproxEqual(leftCheck.heightProfile.values[quarter], rightCheck.heightProfile.values[quarter], 0.04f)
                    && isApproxEqual(leftCheck.heightProfile.values[threeQuarters], rightCheck.heightProfile.values[threeQuarters], 0.04f)
                    && isApproxEqual(leftCheck.heightProfile.values[half], rightCheck.heightProfile.values[half], 0.04f);
            break;
        }
        if (heightScale == maxScale) {
            heightScale = 0.5f;
        }
        // Only a height fit strictly above maxScale replaces the shape: SQUARE if every flatness
        // test passed, ROUNDED_SQUARE otherwise.
        if (heightScale > maxScale) {
            shape = isSquare ? AdaptiveIconShape.SQUARE : AdaptiveIconShape.ROUNDED_SQUARE;
            maxScale = heightScale;
        }
        // Scales of 0.98 or more snap to 1.0.
        if (maxScale >= 0.98f) {
            maxScale = 1.0f;
        }
        // Only SQUARE results carry corner colours, taken from the left and right scans.
        results[0] = shape == AdaptiveIconShape.SQUARE
                ? new IconNormalizationResult(maxScale, horizontalOffset, verticalOffset, shape,
                new CornerColors(leftCheck.maxAlphaPixel, leftCheck.opaquePixel, rightCheck.maxAlphaPixel, rightCheck.opaquePixel))
                : new IconNormalizationResult(maxScale, horizontalOffset, verticalOffset, shape);
    }


    /**
     * Returns the input unchanged in these cases: it is null, the icon-shape setting is off,
     * reshape_legacy is true, the bitmap is already marked, or any exception is thrown. Otherwise
     * it normalizes the bitmap to the configured shape.
     */
    public final Bitmap reshapeIcon(String pkgName, String className, Bitmap bitmap, IconBuildContext iconBuildContext) {
        Bitmap reshaped = bitmap;
        if (reshaped != null) {
            try {
                if (SettingData.isUseIconShape(mContext)) {
                    boolean booleanCustomDefault = SettingsProvider.getBooleanCustomDefault(mContext, "reshape_legacy", false);
                    boolean isLegacyIconLoadingEnabled = true ^ booleanCustomDefault;
                    if (isLegacyIconLoadingEnabled && mWeakHashMap.get(bitmap) != Boolean.TRUE) {
                        IconNormalizationResult[] results = new IconNormalizationResult[1];
                        IconShapeHelper.computeIconResult(bitmap, results);
                        int backgroundColor = AdaptiveIconUtil.ZERO;
                        AdaptiveIconShape iconShape = SettingData.getIconShape();
                        // Packages outside com.google.*, com.android.vending and the Chrome list
                        // get background 0. Listed ones get -1, except the docs proxy activity,
                        // which takes a colour resource.
                        if (pkgName == null || (!pkgName.startsWith("com.google.") && !"com.android.vending".equals(pkgName) && !S_GoogleApps.contains(pkgName))) {
                            backgroundColor = 0;
                        } else {
                            backgroundColor = "com.google.android.apps.docs".equals(pkgName) && "com.google.android.apps.docs.app.NewMainProxyActivity".equals(className) ? ContextCompat.getColor(mContext, R.color.docs_icon_background) : -1;
                        }
                        // For com.whatsapp the detected shape is forced to sNone, keeping scale,
                        // offsets and corner colours.
                        if ("com.whatsapp".equals(pkgName)) {
                            results[0] = new IconNormalizationResult(results[0].getScale(), results[0].getHorizontalOffset(), results[0].getVerticalOffset(), AdaptiveIconShape.sNone, results[0].getCornerColors());
                        }
                        reshaped = AdaptiveIconUtil.normalizeIconBitmap(iconShape, reshaped, this.mIconBitmapSize, results[0], backgroundColor, iconBuildContext);
                        // Falls back to the input when normalization returns null, then marks
                        // whichever bitmap is returned so later calls skip it.
                        if (reshaped == null) {
                            reshaped = bitmap;
                        }
                        mWeakHashMap.put(reshaped, Boolean.TRUE);
                        return reshaped;
                    }
                    return reshaped;
                }
                return reshaped;
            } catch (Exception e) {
                return reshaped;
            }
        }
        return reshaped;
    }

    /**
     * Chrome channel packages that get the same background treatment as com.google.* apps.
     */
    private static List<String> S_GoogleApps = Arrays.asList(new String[]{
            "com.android.chrome",
            "com.chrome.beta",
            "com.chrome.beta",
            "com.chrome.dev",
            "com.chrome.canary"
    });

    /**
     * The device profile's icon bitmap size is the target size for clipping and normalizing.
     */
    public IconShapeHelper(Context context, InvariantDeviceProfile invariantDeviceProfile) {
        this.mContext = context;
        this.mIconBitmapSize = invariantDeviceProfile.iconBitmapSize;
    }
}
