/*
 * Reads an icon bitmap from all four sides to classify its outline as RECT, ROUNDED_RECT,
 * ROUNDED_SQUARE, CIRCLE or FILLED, then renders it with that configuration. computeShapeParams
 * scans inward from each edge for the first pixel with alpha above 160 and feeds it to four
 * EdgeScan objects. It then lowers a strength threshold in 0.01 steps, first for the rect
 * profiles, then squircle, curve and fill, and writes the result to iconConfigs[0]. applyShape and
 * applyShapeIfEnabled pass that config to MaskedIconRenderer. They record each result in a static
 * weak map so the same bitmap is never shaped twice; the static iconSize is also shared by all
 * instances.
 */
package app.icon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.List;
import java.util.WeakHashMap;

import prefs.PrefsHelper;
import ui.util.ImageColorUtils;

public final class IconShaper {
	/**
	 * Bitmaps that are already shaped, held as weak keys so an entry disappears once its bitmap is
	 * collected; clearCache empties it.
	 */
	private static final WeakHashMap<Bitmap, Boolean> shapedBitmaps = new WeakHashMap<>();
	private static List<String> browserPackages = Arrays
		.asList("com.android.chrome", "com.chrome.beta", "com.chrome.beta", "com.chrome.dev", "com.chrome.canary");

	private Context context;
	/**
	 * Static, so each constructor call overwrites it for every instance and for later renders.
	 */
	public static int iconSize;

	/**
	 * If the bitmap is already marked as shaped, this returns without writing iconConfigs[0], so
	 * callers must check the map themselves before reading the slot.
	 */
	public static void computeShapeParams(Bitmap bitmap, IconConfig[] iconConfigs) {
		if (Boolean.TRUE == shapedBitmaps.get(bitmap)) {
			return;
		}
		// Uses only the top-left square of a non-square bitmap. For a side of 192: quarter 48, mid
		// 96, threeQuarter 144, and rectCutoff 121.
		int matrixSize = Math.min(bitmap.getWidth(), bitmap.getHeight());
		EdgeScan left = new EdgeScan(matrixSize);
		EdgeScan top = new EdgeScan(matrixSize);
		EdgeScan right = new EdgeScan(matrixSize);
		EdgeScan bottom = new EdgeScan(matrixSize);
		final int quarter = matrixSize / 4;
		final int mid = matrixSize / 2;
		final int threeQuarter = matrixSize - quarter;
		// Top to bottom
		for (int y = 0; y < matrixSize; y++) {
			// A row with no pixel above alpha 160 before the midpoint keeps this preset in both
			// left profiles.
			left.curveProfile.values[y] = 1f;
			left.fillProfile.values[y] = 1f;
			// Left to center
			for (int x = 0; x < mid; x++) {
				int px = bitmap.getPixel(x, y);
				if (Color.alpha(px) > 160) {
					left.addPixel(px, x, y, true);
					break;
				}
			}
			right.curveProfile.values[y] = 1f;
			right.fillProfile.values[y] = 1f;
			// Right to center
			for (int x = matrixSize - 1; x > mid; x--) {
				int px = bitmap.getPixel(x, y);
				if (Color.alpha(px) > 160) {
					right.addPixel(px, x, y, true);
					break;
				}
			}
		}
		// Left to right
		for (int x = 0; x < matrixSize; x++) {
			// Top and bottom start from 1.3 rather than the 1 used for the sides.
			top.curveProfile.values[x] = 1.3f;
			top.fillProfile.values[x] = 1.3f;
			// Top to center
			for (int y = 0; y < mid; y++) {
				int px = bitmap.getPixel(x, y);
				if (Color.alpha(px) > 160) {
					top.addPixel(px, x, y, false);
					break;
				}
			}
			bottom.curveProfile.values[x] = 1.3f;
			bottom.fillProfile.values[x] = 1.3f;
			// Bottom to center
			for (int y = matrixSize - 1; y > mid; y--) {
				int px = bitmap.getPixel(x, y);
				if (Color.alpha(px) > 160) {
					bottom.addPixel(px, x, y, false);
					break;
				}
			}
		}
		// Subtracts the middle entries of right and left edgePositions from the last index.
		int centerInsetX = matrixSize - 1 - right.edgePositions[left.edgePositions.length / 2] - left.edgePositions[left.edgePositions.length / 2];
		int centerInsetY = matrixSize - 1 - bottom.edgePositions[left.edgePositions.length / 2] - top.edgePositions[left.edgePositions.length / 2];
		// presume the icon is rect
		int rectCutoff = matrixSize * 121 / 192;
		// Each scan lowers the strength until enough rows and columns reach it
		float bestRectShapeStrength = 1f;
		// Stops at the first strength where the left and top counts each reach rectCutoff and both
		// opposite pairs reach twice that. If nothing fits, it ends after about 50 steps.
		while (bestRectShapeStrength > 0.5f) {
			int l = left.rectProfile.countAtLeast(bestRectShapeStrength);
			int t = top.rectProfile.countAtLeast(bestRectShapeStrength);
			int r = right.rectProfile.countAtLeast(bestRectShapeStrength);
			int b = bottom.rectProfile.countAtLeast(bestRectShapeStrength);
			boolean leftFits = l >= rectCutoff;
			boolean topFits = t >= rectCutoff;
			boolean widthFits = l + r >= rectCutoff * 2;
			boolean heightFits = t + b >= rectCutoff * 2;
			if (leftFits && topFits && widthFits && heightFits) {
				break;
			}
			bestRectShapeStrength -= 0.01f;
		}
		// Repeated float subtraction can leave the value just under 0.5; this clamps it back to
		// 0.5.
		bestRectShapeStrength = Math.max(0.5f, bestRectShapeStrength);
		float bestSquircleShapeStrength = 1.0f;
		// Only strengths above the rect result are tried, so the squircle can win only with a
		// strictly higher strength.
		while (bestSquircleShapeStrength > bestRectShapeStrength) {
			int l = left.squircleProfile.countAtLeast(bestSquircleShapeStrength);
			int t = top.squircleProfile.countAtLeast(bestSquircleShapeStrength);
			int r = right.squircleProfile.countAtLeast(bestSquircleShapeStrength);
			int b = bottom.squircleProfile.countAtLeast(bestSquircleShapeStrength);
			boolean leftFits = l >= rectCutoff;
			boolean topFits = t >= rectCutoff;
			boolean widthFits = l + r >= rectCutoff * 2;
			boolean heightFits = t + b >= rectCutoff * 2;
			if (leftFits && topFits && widthFits && heightFits) {
				break;
			}
			bestSquircleShapeStrength -= 0.01f;
		}
		// An exhausted search is marked as 0.5, so it cannot raise minStrength above the rect
		// result.
		if (bestSquircleShapeStrength <= bestRectShapeStrength) {
			bestSquircleShapeStrength = 0.5f;
		}
		float minStrength = Math.max(bestSquircleShapeStrength, bestRectShapeStrength);
		float curveStrength = 1.0f;
		boolean edge = false;
		boolean roundedSquare = false;
		// Strengths where the counts miss the cutoff are skipped. The first strength that fits
		// computes the curve flags once, and the loop then breaks.
		while (curveStrength > minStrength) {
			int l = left.curveProfile.countAtLeast(curveStrength);
			int t = top.curveProfile.countAtLeast(curveStrength);
			int r = right.curveProfile.countAtLeast(curveStrength);
			int b = bottom.curveProfile.countAtLeast(curveStrength);
			boolean leftFits = l >= rectCutoff;
			boolean topFits = t >= rectCutoff;
			boolean widthFits = l + r >= rectCutoff * 2;
			boolean heightFits = t + b >= rectCutoff * 2;
			if (!leftFits || !topFits || !widthFits || !heightFits) {
				curveStrength -= 0.01f;
				continue;
			}
			boolean additionEdge = EdgeScan.checkCurve(left, true)
				&& EdgeScan.checkCurve(top, true)
				&& EdgeScan.checkCurve(right, false)
				&& EdgeScan.checkCurve(bottom, false);
			// Compares the curve profiles at the quarter, three-quarter and mid indices within
			// 0.04. The middle must also exceed the quarter value on both sides.
			boolean symmetric = additionEdge
				&& isWithin(left.curveProfile.values[quarter], left.curveProfile.values[threeQuarter], 0.04f)
				&& isWithin(right.curveProfile.values[quarter], right.curveProfile.values[threeQuarter], 0.04f)
				&& isWithin(left.curveProfile.values[quarter], right.curveProfile.values[quarter], 0.04f)
				&& isWithin(left.curveProfile.values[threeQuarter], right.curveProfile.values[threeQuarter], 0.04f)
				&& !(left.curveProfile.values[mid] <= left.curveProfile.values[quarter])
				&& !(right.curveProfile.values[mid] <= right.curveProfile.values[quarter])
				&& isWithin(left.curveProfile.values[mid], right.curveProfile.values[mid], 0.04f);
			float maxDivergence = 0.05f;
			edge = symmetric
				&& !(left.curveProfile.maxValue - left.curveProfile.minValue >= maxDivergence)
				&& !(right.curveProfile.maxValue - right.curveProfile.minValue >= maxDivergence)
				&& !(top.curveProfile.maxValue - top.curveProfile.minValue >= maxDivergence)
				&& !(bottom.curveProfile.maxValue - bottom.curveProfile.minValue >= maxDivergence);
			// A tolerance in pixels that grows with size, for example 192 / 72 ≈ 2.67.
			float scaleE = matrixSize / 72f;
			// Requires the strength below 0.91 and each side's value spread within 0.08 of 0.097,
			// so between 0.017 and 0.177. It also requires the first and last edge positions,
			// halved with integer division, to be close to their neighbours.
			roundedSquare = symmetric
				&& curveStrength < 0.91f
				&& isWithin(left.edgePositions[0] / 2, left.edgePositions[1], scaleE)
				&& isWithin(left.edgePositions[left.edgePositions.length - 1] / 2, left.edgePositions[left.edgePositions.length - 2], scaleE)
				&& isWithin(top.edgePositions[0] / 2, top.edgePositions[1], scaleE)
				&& isWithin(top.edgePositions[top.edgePositions.length - 1] / 2, top.edgePositions[top.edgePositions.length - 2], scaleE)
				&& isWithin(left.curveProfile.maxValue - left.curveProfile.minValue, 0.097f, 0.08f)
				&& isWithin(top.curveProfile.maxValue - top.curveProfile.minValue, 0.097f, 0.08f)
				&& isWithin(right.curveProfile.maxValue - right.curveProfile.minValue, 0.097f, 0.08f)
				&& isWithin(bottom.curveProfile.maxValue - bottom.curveProfile.minValue, 0.097f, 0.08f);
			break;
		}
		// If no strength fits, the curve result falls back to 0.5 with both flags cleared.
		if (curveStrength <= minStrength) {
			curveStrength = 0.5f;
			edge = false;
			roundedSquare = false;
		}
		IconShape bestShape;
		// After such a fallback, RECT is chosen only when minStrength is above 0.5. At exactly 0.5
		// the else branch picks CIRCLE, because both flags are false.
		if (curveStrength < minStrength) {
			bestShape = IconShape.RECT;
		} else {
			bestShape = edge ? IconShape.ROUNDED_RECT :
				roundedSquare ? IconShape.ROUNDED_SQUARE : IconShape.CIRCLE;
			minStrength = curveStrength;
		}

		float fillStrength = 1.0f;
		boolean typePathFound = false;
		// Only strengths above the winning curve or rect value are tried. The first strength that
		// fits decides typePathFound, which also requires every fill profile's spread to be below
		// 0.05.
		while (fillStrength > minStrength) {
			int count = left.fillProfile.countAtLeast(fillStrength);
			int count1 = top.fillProfile.countAtLeast(fillStrength);
			int count2 = right.fillProfile.countAtLeast(fillStrength);
			int count3 = bottom.fillProfile.countAtLeast(fillStrength);
			boolean leftFits = count >= rectCutoff;
			boolean topFits = count1 >= rectCutoff;
			boolean widthFits = count + count2 >= rectCutoff * 2;
			boolean heightFits = count1 + count3 >= rectCutoff * 2;
			if (!leftFits || !topFits || !widthFits || !heightFits) {
				fillStrength -= 0.01f;
				continue;
			}
			float maxDivergence = 0.05f;
			boolean divergenceUnderThreshold = left.fillProfile.maxValue - left.fillProfile.minValue < maxDivergence
				&& right.fillProfile.maxValue - right.fillProfile.minValue < maxDivergence
				&& top.fillProfile.maxValue - top.fillProfile.minValue < maxDivergence
				&& bottom.fillProfile.maxValue - bottom.fillProfile.minValue < maxDivergence;
			boolean base = divergenceUnderThreshold
				&& EdgeScan.checkFill(left)
				&& EdgeScan.checkFill(top)
				&& EdgeScan.checkFill(right)
				&& EdgeScan.checkFill(bottom);
			typePathFound = base
				&& isWithin(left.fillProfile.values[quarter], left.fillProfile.values[threeQuarter], 0.04f)
				&& isWithin(right.fillProfile.values[quarter], right.fillProfile.values[threeQuarter], 0.04f)
				&& isWithin(left.fillProfile.values[quarter], right.fillProfile.values[quarter], 0.04f)
				&& isWithin(left.fillProfile.values[threeQuarter], right.fillProfile.values[threeQuarter], 0.04f)
				&& isWithin(left.fillProfile.values[mid], right.fillProfile.values[mid], 0.04f);
			break;
		}
		if (fillStrength == minStrength) {
			fillStrength = 0.5f;
		}
		// Fill overrides the earlier shape only with a strictly higher strength. typePathFound
		// selects FILLED; otherwise CIRCLE.
		if (fillStrength > minStrength) {
			bestShape = typePathFound ? IconShape.FILLED : IconShape.CIRCLE;
			minStrength = fillStrength;
		}

		// Snaps near-full strengths, for example 0.985, to exactly 1.
		if (minStrength >= 0.98f) {
			minStrength = 1;
		}
		// Only FILLED carries CornerColors, built from the start and end colours of the left and
		// right scans.
		if (bestShape == IconShape.FILLED) {
			iconConfigs[0] = new IconConfig(
				minStrength,
				centerInsetX,
				centerInsetY,
				bestShape,
				new CornerColors(
					left.startColor,
					left.endColor,
					right.startColor,
					right.endColor));
		} else {
			iconConfigs[0] = new IconConfig(
				minStrength,
				centerInsetX,
				centerInsetY,
				bestShape);
		}
	}

	/**
	 * Inclusive tolerance: isWithin(0.50f, 0.54f, 0.04f) holds, isWithin(0.50f, 0.55f, 0.04f) does
	 * not.
	 */
	private static boolean isWithin(float a, float b, float value) {
		return Math.abs(a - b) <= value;
	}

	public final Bitmap applyShape(Bitmap originBitmap, IconShape shape, @NonNull ImageColorUtils colorUtils) {
		// This check guarantees that computeShapeParams fills iconConfigs[0] before it is
		// dereferenced below.
		if (shapedBitmaps.get(originBitmap) == Boolean.TRUE) {
			return originBitmap;
		}
		IconConfig[] iconConfigs = new IconConfig[1];
		computeShapeParams(originBitmap, iconConfigs);
		iconConfigs[0].setCount(0);
		String componentPackage = "";
		boolean fromPlayStore =
			TextUtils.equals(componentPackage, "com.android.vending") || browserPackages.contains(componentPackage);
		int downloadProgress = fromPlayStore ? -1 : 0;
		if (TextUtils.equals(componentPackage, "com.whatsapp")) {
			iconConfigs[0] = new IconConfig(
				iconConfigs[0].getWidth(),
				iconConfigs[0].getFill(),
				iconConfigs[0].getStroke(),
				IconShape.RECT,
				iconConfigs[0].getCorners());
		}
		iconConfigs[0].reset();
		iconConfigs[0].setCount(0);
		Bitmap shapedIcon =
			MaskedIconRenderer.renderIcon(shape, originBitmap, iconSize, iconConfigs[0], downloadProgress, colorUtils);
		// If the renderer returns null, the original bitmap is used and marked as shaped.
		if (shapedIcon == null) {
			shapedIcon = originBitmap;
		}
		shapedBitmaps.put(shapedIcon, Boolean.TRUE);
		// shapedIcon was just added to the map, so this call only reads the preference and returns
		// it unchanged.
		return applyShapeIfEnabled(shapedIcon, shape, colorUtils);
	}

	public final Bitmap applyShapeIfEnabled(Bitmap bitmap, IconShape shape, @NonNull ImageColorUtils colorUtils) {
		if (bitmap == null) return bitmap;
		// The preference defaults to true. When it is off, the bitmap is returned as given and is
		// not marked.
		boolean enabled = PrefsHelper.getInstance(context).getBoolean(PrefsHelper.getPreferences(context), "use_icon_shape", true);
		if (!enabled || shapedBitmaps.get(bitmap) == Boolean.TRUE) {
			return bitmap;
		}
		IconConfig[] iconConfigs = new IconConfig[1];
		computeShapeParams(bitmap, iconConfigs);
		iconConfigs[0].setCount(0);
		String componentPackage = "";
		boolean fromPlayStore =
			TextUtils.equals(componentPackage, "com.android.vending") || browserPackages.contains(componentPackage);
		int downloadProgress = fromPlayStore ? -1 : 0;
		if (TextUtils.equals(componentPackage, "com.whatsapp")) {
			iconConfigs[0] = new IconConfig(
				iconConfigs[0].getWidth(),
				iconConfigs[0].getFill(),
				iconConfigs[0].getStroke(),
				IconShape.RECT,
				iconConfigs[0].getCorners());
		}
		iconConfigs[0].reset();
		iconConfigs[0].setCount(0);
		Bitmap shapedIcon = MaskedIconRenderer.renderIcon(shape, bitmap, iconSize, iconConfigs[0], downloadProgress, colorUtils);
		if (shapedIcon == null) {
			shapedIcon = bitmap;
		}
		shapedBitmaps.put(shapedIcon, Boolean.TRUE);
		return shapedIcon;
	}

	public IconShaper(Context context, int iconSize) {
		this.context = context;
		IconShaper.iconSize = iconSize;
	}

	public static void clearCache() {
		shapedBitmaps.clear();
	}
}
