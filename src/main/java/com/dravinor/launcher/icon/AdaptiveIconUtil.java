/*
 * Clips a square icon bitmap into the launcher's adaptive icon shape and draws it over a blurred
 * shape shadow. normalizeIconBitmap picks one of two routes. In the first, the bitmap is scaled
 * into a shape mask over a fill made of corner colours. In the second, the colours found along the
 * icon's detected outline are spread into a sweep-gradient background before the shape mask is
 * applied. When neither route produces a bitmap, it falls back to one sampled fill colour. All
 * drawing shares per-thread Paint, Canvas, Matrix, Path and Lab scratch objects, and the shadow is
 * cached statically until the shape setting changes.
 */
package com.dravinor.launcher.icon;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Pair;
import android.util.SparseIntArray;

import androidx.annotation.Nullable;

import iconbuild.IconBuildContext;

import com.android.billingclient.api.d0_2;
import com.dravinor.launcher.LauncherAppState;
import com.dravinor.launcher.LauncherApplication;
import com.dravinor.launcher.Utilities;
import com.dravinor.launcher.bitmapUtils.BitmapBlurHelper;
import com.dravinor.launcher.bitmapUtils.ThreadLocalCanvas;
import com.dravinor.launcher.bitmapUtils.ThreadLocalMatrix;
import com.dravinor.launcher.bitmapUtils.ThreadLocalPaint;
import com.dravinor.launcher.bitmapUtils.ThreadLocalPath;
import com.dravinor.launcher.bitmapUtils.ThreadLocalRect;
import com.dravinor.launcher.color.CornerColorPicker;
import com.dravinor.launcher.color.BitmapColorSampler;
import com.dravinor.launcher.color.ColorNormalizer;
import com.dravinor.launcher.graphics.AdaptiveIconDrawableCompat;
import com.dravinor.launcher.setting.data.SettingData;
import com.dravinor.launcher.util.ColorUtil;

import java.util.regex.Pattern;

/**
 * Helpers that clip icon bitmaps into adaptive icon shapes.
 */
public final class AdaptiveIconUtil {
    /**
     * Marker for "no scrim colour" in normalizeIconBitmap. A scrimColor equal to this makes the
     * method sample a fill colour from the bitmap instead. In ARGB it is also fully transparent.
     */
    public static final int ZERO = 0;
    /**
     * Mask path string returned by getDefaultConfigMask. On API 26 and up it is read from the
     * system resource; below that it is a fixed circle outline in a 100 by 100 box.
     */
    private static final String sConfigMask;
    /**
     * Per-thread scratch objects shared by the drawing methods here. Any shader, target bitmap,
     * clip, matrix or path data left set would carry into the next call on the same thread, so
     * each use resets or restores them afterwards.
     */
    private static final ThreadLocalPaint sPaintThreadLocal = new ThreadLocalPaint();
    private static final ThreadLocalCanvas sCanvasThreadLocal = new ThreadLocalCanvas();
    private static final ThreadLocalMatrix sMatrixThreadLocal = new ThreadLocalMatrix();
    /**
     * Rect holders; maskShadow builds both its source and its destination rectangle from slot 0.
     */
    private static final ThreadLocalRect[] sRectThreadLocal = {new ThreadLocalRect(), new ThreadLocalRect()};
    /**
     * Two separate per-thread three-element arrays. A holds the Lab value of the current reference
     * edge colour, and B receives each candidate's Lab value so the two can be compared.
     */
    private static final LabCacheA sLabCacheA = new LabCacheA();
    private static final LabCacheB sLabCacheB = new LabCacheB();
    /**
     * Slot 0 holds the detected outline path and is reused afterwards for the target shape mask.
     * Slot 1 holds the shrunken inner copy built when a circular icon goes to a non-circular
     * target.
     */
    private static final ThreadLocalPath[] sPathThreadLocal = {new ThreadLocalPath(), new ThreadLocalPath()};
    /**
     * Shape the cached shadow was built for. It starts as sNone, so the first initIconShadow with
     * any other configured shape builds the shadow. If the setting itself returns this same sNone
     * object, nothing is built and sAdaptiveShadow stays null.
     */
    private static AdaptiveIconShape sAdaptiveIconShape = AdaptiveIconShape.sNone;
    /**
     * Blurred shape bitmap that maskShadow draws beneath each clipped icon; it is null until
     * initIconShadow builds it.
     */
    private static Bitmap sAdaptiveShadow;

    static {
        // Runs of line breaks and whitespace collapse to single spaces, so a multi-line path
        // resource becomes one line of path data.
        sConfigMask = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                Pattern.compile("[\\r\\n\\s]+").matcher(Resources.getSystem().getString(
                        Resources.getSystem().getIdentifier("config_icon_mask", "string", "android")))
                        .replaceAll(" ")
                : "M50 0A50 50,0,1,1,50 100A50 50,0,1,1,50 0";
    }

    static{
        new Pair<>(0, 0);
        // Probe for AssetManager#setConfiguration; a missing method is ignored
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The probed signature takes 18 parameters on API 26 and up, and 17 below.
            try {
                AssetManager.class.getMethod("setConfiguration", int.class, int.class, String.class,
                        int.class, int.class, int.class, int.class, int.class,
                        int.class, int.class, int.class, int.class, int.class,
                        int.class, int.class, int.class, int.class, int.class);
            } catch (NoSuchMethodException ex) { }
        } else {
            try {
                AssetManager.class.getMethod("setConfiguration", int.class, int.class, String.class,
                        int.class, int.class, int.class, int.class, int.class,
                        int.class, int.class, int.class, int.class, int.class,
                        int.class, int.class, int.class, int.class);
            } catch (NoSuchMethodException ex) { }
        }
    }

    /**
     * Returns the icon clipped to adaptiveIconShape as a bitmapSize square. The route depends on
     * the detected shape in iconNormalizationResult and on whether the centre pixel is opaque. Any
     * route that yields null falls through to the fallback, which always draws the bitmap over a
     * single fill colour. So null comes back only if the fallback call itself throws.
     */
    public static final Bitmap normalizeIconBitmap(AdaptiveIconShape adaptiveIconShape, Bitmap bitmap, int bitmapSize, IconNormalizationResult iconNormalizationResult, int scrimColor, IconBuildContext iconBuildContext) {
        AdaptiveIconShape shape = iconNormalizationResult.getIconShape();
        // A centre alpha below 249, for example 200, marks a see-through middle. Such icons skip
        // both outline-based routes and go straight to the fallback; an alpha of 255 counts as
        // opaque.
        boolean canRes = Color.alpha(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2)) < 249;
        // Opaque centre, circular target and circular detected shape take the outline-colour
        // route. That route can still return null when the edge has too many sharp colour jumps.
        if (!canRes && adaptiveIconShape.isCircleShape() && sameEquals(shape, AdaptiveIconShape.CIRCLE)) {
            return getClipAdaptiveBitmap(adaptiveIconShape, bitmap, bitmapSize, iconNormalizationResult);
        }
        // A detected SQUARE with a SQUARE, ROUNDED_SQUARE or S_SQUIRCLE target keeps the detected
        // scale and the measured corner colours. Any other detected shape except sNone goes
        // through the outline-colour route, and sNone yields null here.
        Bitmap clipAdaptiveBitmap = !canRes && sameEquals(iconNormalizationResult.getIconShape(), AdaptiveIconShape.SQUARE)
                ? adaptiveIconShape.isShape(AdaptiveIconShape.SQUARE) || adaptiveIconShape.isShape(AdaptiveIconShape.ROUNDED_SQUARE) || adaptiveIconShape.isShape(AdaptiveIconShape.S_SQUIRCLE)
                ? getClipAdaptiveBitmap(adaptiveIconShape, bitmap, iconNormalizationResult.getScale(), bitmapSize, iconNormalizationResult.getCornerColors())
                : (!canRes && !sameEquals(iconNormalizationResult.getIconShape(), AdaptiveIconShape.sNone)
                ? getClipAdaptiveBitmap(adaptiveIconShape, bitmap, bitmapSize, iconNormalizationResult)
                : null)
                : (!canRes && !sameEquals(iconNormalizationResult.getIconShape(), AdaptiveIconShape.sNone)
                ? getClipAdaptiveBitmap(adaptiveIconShape, bitmap, bitmapSize, iconNormalizationResult)
                : null);
        // Null here means either no earlier route applied or the outline route gave up after too
        // many colour jumps.
        if(null == clipAdaptiveBitmap){
            int corner = 0;
            // A non-zero scrim colour wins. Otherwise a colour is sampled from the bitmap and
            // normalized.
            if(scrimColor != ZERO) {
                corner = scrimColor;
            }else {
                int sample = ColorNormalizer.normalize(BitmapColorSampler.sample(bitmap));
                // A sampled colour whose red, green and blue differ is composited over white. A
                // pure grey such as (128, 128, 128) is replaced by plain white.
                if (Color.red(sample) != Color.green(sample) || Color.red(sample) != Color.blue(sample)) {
                    corner = CornerColorPicker.compositeOverWhite(sample);
                } else {
                    corner = Color.WHITE;
                }
            }
            // Scale for the fallback: if the first returned element is not 1, the code uses 65% of
            // the detected scale, so a detected 0.9 gives 0.585. Otherwise it uses the second
            // element times the target shape's scale.
            float[] scaleAndOffsets = Utilities.isHUAWEIRuleAndScaleIcon(bitmap);
            clipAdaptiveBitmap = getClipAdaptiveBitmap(adaptiveIconShape, bitmap, scaleAndOffsets[0] != 1 ? iconNormalizationResult.getScale() * 0.65f : scaleAndOffsets[1] * adaptiveIconShape.getScale(), bitmapSize, new CornerColors(corner));
            bitmap.getWidth();
        }
        return clipAdaptiveBitmap;
    }

    /**
     * Draws the shadow, fills the target shape with corner colours, then paints bitmap into the
     * shape, centred at scaleOffset of the output size. It returns a new i by i ARGB bitmap. The
     * shape path is defined in 100-unit coordinates, so for i = 192 it is scaled by 1.92.
     */
    public static final Bitmap getClipAdaptiveBitmap(AdaptiveIconShape adaptiveIconShape, Bitmap bitmap, float scaleOffset, int i, CornerColors cornerColors) {
        boolean sameCorners = false;
        // The ALPHA_8 mask stores only coverage. Drawing it later with a paint fills the paint's
        // colour or shader wherever the shape covers.
        Bitmap outBitmap = Bitmap.createBitmap(i, i, Bitmap.Config.ARGB_8888);
        Bitmap maskBitmap = Bitmap.createBitmap(i, i, Bitmap.Config.ALPHA_8);
        Paint paint = (Paint)sPaintThreadLocal.get();
        Canvas canvas = (Canvas)sCanvasThreadLocal.get();
        Matrix matrix = (Matrix)sMatrixThreadLocal.get();
        // Matching the source density keeps the canvas from rescaling the bitmap's drawing for a
        // density mismatch.
        canvas.setDensity(bitmap.getDensity());
        canvas.setBitmap(maskBitmap);
        // The finally restore keeps the centred shape scale from staying on the shared canvas for
        // the next call on this thread.
        int save = canvas.save();
        try {
            Path path = (Path) sPathThreadLocal[0].get();
            float scale = ((float) i) / 100.0f;
            matrix.setScale(scale, scale);
            adaptiveIconShape.getPath().transform(matrix, path);
            // The shape is scaled about the centre by the shape's own getScaleNoZore factor, not
            // by the caller's scaleOffset.
            canvas.scale(adaptiveIconShape.getScaleNoZore(), adaptiveIconShape.getScaleNoZore(), ((float) i) / 2.0f, ((float) i) / 2.0f);
            canvas.drawPath(path, paint);
            // Resetting the shared path and matrix leaves them empty for the next user on this
            // thread.
            path.reset();
            matrix.reset();
        } finally {
            canvas.restoreToCount(save);
        }
        // Detach the mask before retargeting the canvas to the output bitmap.
        canvas.setBitmap(null);
        canvas.setBitmap(outBitmap);
        // The shadow goes down first, so the coloured shape and the icon drawn next cover it
        // wherever they are opaque.
        maskShadow(canvas);
        // When all four corner colours match, one fill covers the whole shape; otherwise each
        // quadrant is filled separately.
        if (((cornerColors.mTopLeft == cornerColors.mTopRight) && cornerColors.mTopLeft == cornerColors.mBottomLeft) && cornerColors.mTopLeft == cornerColors.mBottomRight) {
            sameCorners = true;
        }
        if(!sameCorners){
            int restoreCount;
            // A zero, fully transparent corner colour skips its quadrant, leaving only the shadow
            // there. Quadrants split at i / 2 with integer division, so for i = 191 the split
            // falls at 95.
            if(cornerColors.mTopLeft != 0) {
                restoreCount = canvas.save();
                try{
                    canvas.clipRect(0, 0, i / 2, i / 2);
                    paint.setColor(cornerColors.mTopLeft);
                    canvas.drawBitmap(maskBitmap, 0.0f, 0.0f, paint);
                    // Put the shared paint back to opaque white; -1 is 0xFFFFFFFF. The later
                    // quadrants and the shader draw start from that colour.
                    paint.setColor(-1);
                }finally {
                    canvas.restoreToCount(restoreCount);
                }
            }

            if(cornerColors.mTopRight != 0) {
                restoreCount = canvas.save();
                try{
                    canvas.clipRect(i / 2, 0, i, i / 2);
                    paint.setColor(cornerColors.mTopRight);
                    canvas.drawBitmap(maskBitmap, 0.0f, 0.0f, paint);
                    paint.setColor(-1);
                }finally {
                    canvas.restoreToCount(restoreCount);
                }
            }

            if(cornerColors.mBottomLeft != 0) {
                restoreCount = canvas.save();
                try{
                    canvas.clipRect(0, i / 2, i / 2, i);
                    paint.setColor(cornerColors.mBottomLeft);
                    canvas.drawBitmap(maskBitmap, 0.0f, 0.0f, paint);
                    paint.setColor(-1);
                }finally {
                    canvas.restoreToCount(restoreCount);
                }
            }

            if(cornerColors.mBottomRight != 0) {
                restoreCount = canvas.save();
                try{
                    canvas.clipRect(i / 2, i / 2, i, i);
                    paint.setColor(cornerColors.mBottomRight);
                    canvas.drawBitmap(maskBitmap, 0.0f, 0.0f, paint);
                    paint.setColor(-1);
                }finally {
                    canvas.restoreToCount(restoreCount);
                }
            }
        }else if(cornerColors.mTopLeft != 0) {
            paint.setColor(cornerColors.mTopLeft);
            canvas.drawBitmap(maskBitmap, 0.0f, 0.0f, paint);
            paint.setColor(-1);
        }

        // CLAMP repeats edge pixels wherever the shader is sampled outside the bitmap.
        Shader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        matrix.reset();
        // First fit the source to the output size, then scale about the output centre by
        // scaleOffset. For a 100 px source, a 192 px output and 0.8, the source maps onto a 153.6
        // px square centred at 96.
        matrix.setScale(((float) outBitmap.getWidth()) / ((float) bitmap.getWidth()), ((float) outBitmap.getHeight()) / ((float) bitmap.getHeight()));
        matrix.postScale(scaleOffset, scaleOffset, ((float) outBitmap.getWidth()) / 2.0f, ((float) outBitmap.getHeight()) / 2.0f);
        bitmapShader.setLocalMatrix(matrix);
        paint.setShader(bitmapShader);
        int centerX = outBitmap.getWidth() / 2;
        int centerY = outBitmap.getHeight() / 2;
        // The clip rectangle is that same centred square, so the corner-colour fill shows inside
        // the shape but outside the icon. With 192 and 0.8 it spans 19.2 to 172.8 on each axis.
        float scaledWidth = ((float) outBitmap.getWidth()) * scaleOffset;
        float scaledHeight = ((float) outBitmap.getHeight()) * scaleOffset;
        float left = ((float) centerX) - (scaledWidth / 2.0f);
        float top = ((float) centerY) - (scaledHeight / 2.0f);
        float right = left + scaledWidth;
        float bottom = top + scaledHeight;
        int restoreCount = canvas.save();
        try {
            canvas.clipRect(left, top, right, bottom);
            // Drawing the mask with the shader paints the icon only where the shape covers.
            canvas.drawBitmap(maskBitmap, 0.0f, 0.0f, paint);
        } finally {
            canvas.restoreToCount(restoreCount);
        }
        // Detach the output and clear the matrix and shader so the next call on this thread does
        // not inherit them.
        canvas.setBitmap(null);
        matrix.reset();
        paint.setShader(null);
        return outBitmap;
    }

    /**
     * Walks the detected outline of bitmap and collects its opaque edge colours by angle. Unless
     * too many sharp colour jumps occur, it returns a source-sized bitmap: a sweep-gradient
     * background of those colours, with the icon drawn on top and clipped to the outline. It
     * returns null when the walk gives up. adaptiveIconShape only decides whether the inner path
     * is built; the result is not clipped to it.
     */
    public static Bitmap iconpackExtendBitmap(AdaptiveIconShape adaptiveIconShape, Bitmap bitmap, IconNormalizationResult iconNormalizationResult){
        double[] labFgIdx = (double[])sLabCacheA.get();
        double[] labFgIdx2 = (double[])sLabCacheB.get();
        int lastColorIconColor = Color.TRANSPARENT;
        int mDominantColor = Color.TRANSPARENT;
        int lastAngle = 0;
        SparseIntArray colors = new SparseIntArray(360);
        int mChangeCount = 0;
        Matrix matrix = (Matrix) sMatrixThreadLocal.get();
        // Outline coordinates use the shorter side. For a 192 by 180 bitmap the 100-unit path is
        // scaled by 1.8, and mHeight - 1 (179) is passed as the bound for pixel coordinates.
        int mHeight = Math.min(bitmap.getWidth(), bitmap.getHeight());
        float defScale = (float) mHeight / 100.0f;
        matrix.setScale(defScale, defScale);
        // Shift by half the detected offsets in the opposite direction, one pixel further up when
        // the vertical shift is negative. A detected vertical offset of 4 gives −2 and then −3.
        float srWidth = -iconNormalizationResult.getHorizontalOffset() / 2.0f;
        float srHeight = -iconNormalizationResult.getVerticalOffset() / 2.0f;
        if(srHeight < 0){
            srHeight -= 1;
        }
        matrix.postTranslate(srWidth, srHeight);
        // Scale about the centre by the shape's scale divided by the detected scale, then by the
        // shape's second scale. The later canvas scale by the detected scale undoes that division
        // when clipping.
        matrix.postScale(iconNormalizationResult.getIconShape().getScaleNoZore() / iconNormalizationResult.getScale(), iconNormalizationResult.getIconShape().getScaleNoZore() / iconNormalizationResult.getScale(), ((float) mHeight) / 2.0f, ((float) mHeight) / 2.0f);
        matrix.postScale(iconNormalizationResult.getIconShape().secondScale(), iconNormalizationResult.getIconShape().secondScale(), (float) mHeight / 2.0f, (float) mHeight / 2.0f);
        AdaptiveIconShape mShape = iconNormalizationResult.getIconShape();
        // A detected SQUARE is traced along the ROUNDED_SQUARE path.
        AdaptiveIconShape mPathShape = sameEquals(mShape, AdaptiveIconShape.SQUARE) ? AdaptiveIconShape.ROUNDED_SQUARE : mShape;
        Path mScaledPath = (Path) sPathThreadLocal[0].get();
        mPathShape.getPath().transform(matrix, mScaledPath);
        // PathMeasure measures the path's first contour; with forceClosed false it is measured as
        // drawn, without adding a closing segment.
        PathMeasure mMeasure = new PathMeasure(mScaledPath, false);
        PathMeasure aimMeasure = null;
        float[] mPos = new float[2], withInPos = new float[2];
        int maxDiffInner = sameEquals(mShape, AdaptiveIconShape.SAMSUNG_SQUIRCLE) ? 65 : 17;
        int maxDiffAll = 45;
        Path withInScaledPath = null;
        // This runs for a circular detected shape with a target that is neither circular nor
        // TEARDROP, and builds a copy at 0.85 in slot 1. Matrix.setScale without a pivot scales
        // about the origin, so the copy also moves toward the top-left corner.
        if (mShape.isCircleShape() && !adaptiveIconShape.isCircleShape() && !sameEquals(adaptiveIconShape, AdaptiveIconShape.TEARDROP)) {
            Path aimScaledPath = (Path) sPathThreadLocal[1].get();
            matrix.reset();
            matrix.setScale(0.85f, 0.85f);
            mScaledPath.transform(matrix,aimScaledPath);
            aimMeasure = new PathMeasure(aimScaledPath, false);
            withInScaledPath = aimScaledPath;
        }
        int i = 0;
        boolean colorChanged = false;
        float posPercent;
        // Walk the outline degree by degree and collect the opaque edge colours by angle
        while (true) {
            if(i >= 360){
                colorChanged = true;
                break;
            }
            posPercent = (float) i;
            // Sample i sits at i/359 of the length, so samples 0 and 359 land on the two ends of
            // the contour, 360 points in all.
            mMeasure.getPosTan(mMeasure.getLength() * posPercent / 359.0f, mPos, null);
            int posX = d0_2.eN(d0_2.aB(mPos[0]), mHeight - 1);
            int posY = d0_2.eN(d0_2.aB(mPos[1]), mHeight - 1);
            double my = (double) (mHeight / 2);
            // atan2(dx, −dy) gives degrees clockwise from the top. Rounding goes half away from
            // zero, and adding 270 (the sum is never negative, since degrees ≥ −180) puts 0 at the
            // right and 90 at the bottom, matching SweepGradient's start and direction. A point
            // right of centre gives 90 + 270 = 0, and a point above gives 270.
            double degrees = Math.toDegrees(Math.atan2(posX - my, my - ((double) posY)));
            int angle2 = ((int) (degrees < 0.0 ? degrees - 0.5 : degrees + 0.5) + 270) % 360;
            int colorIcon = bitmap.getPixel(posX, posY);
            // Pixels with alpha below 249 are never used as edge colours.
            if (Color.alpha(colorIcon) < 249) {
                lastAngle = posY;
            } else if (i == 0){
                ColorUtil.toLab(colorIcon, labFgIdx);
                colors.put(angle2, colorIcon);
                if(angle2 >= lastAngle){
                    colors.put(0, colorIcon);
                }
                mDominantColor = colorIcon;
                lastAngle = posY;
            } else {
                boolean changed = false;
                // Exact repeats of the reference colour are skipped without a Lab conversion.
                if (colorIcon != mDominantColor) {
                    ColorUtil.toLab(colorIcon, labFgIdx2);
                    double currDominantColorDiff = colorDifference(labFgIdx, labFgIdx2);
                    // A Lab distance above 17 is a sharp jump. It is only counted: it is never
                    // recorded and the reference stays unchanged. The 46th such jump ends the walk
                    // with colorChanged false, so the method returns null.
                    if (currDominantColorDiff > 17.0) {
                        mChangeCount++;
                        if (mChangeCount > maxDiffAll) {
                            colorChanged = false;
                            break;
                        }
                    } else if (!(currDominantColorDiff <= 0.5)) {
                        colors.put(angle2, colorIcon);
                        if (angle2 >= lastAngle) {
                            colors.put(0, colorIcon);
                        } else {
                            angle2 = lastAngle;
                        }
                        System.arraycopy(labFgIdx2, 0, labFgIdx, 0, labFgIdx2.length);
                        mDominantColor = colorIcon;
                        lastAngle = angle2;
                        changed = true;
                    }
                }
                if (changed) {
                    if (withInScaledPath == null && aimMeasure != null) {
                        aimMeasure.getPosTan(aimMeasure.getLength() * posPercent / 359.0f, withInPos, null);
                        int withInPosX = d0_2.eN(d0_2.aB(withInPos[0]), mHeight - 1);
                        int withInPosY = d0_2.eN(d0_2.aB(withInPos[1]), mHeight - 1);
                        int withInColorIcon = bitmap.getPixel(withInPosX, withInPosY);
                        double dmToAvgBgColorDiff;
                        if (withInColorIcon != lastColorIconColor && withInColorIcon != mDominantColor) {
                            ColorUtil.toLab(withInColorIcon, labFgIdx2);
                            dmToAvgBgColorDiff = colorDifference(labFgIdx, labFgIdx2);
                        } else {
                            dmToAvgBgColorDiff = 0.0d;
                        }
                    }
                }
            }
            i++;
        }
        // Clear the inner path so slot 1 holds no data for the next user.
        if(withInScaledPath != null) {
            withInScaledPath.reset();
        }
        if (colorChanged) {
            Paint paint = (Paint) sPaintThreadLocal.get();
            Canvas canvas = (Canvas) sCanvasThreadLocal.get();
            // The background buffer has the source size and is erased to lastColorIconColor, which
            // still holds Color.TRANSPARENT.
            Bitmap buff = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            buff.eraseColor(lastColorIconColor);

            // Each recorded angle becomes two stops of the same colour, running from its angle to
            // the next recorded angle or to 360, which gives hard-edged wedges. SparseIntArray
            // keeps keys ascending, so entries {0: A, 90: B} yield colours [A, A, B, B] at
            // positions [0, 0.25, 0.25, 1].
            int[] key = new int[(colors.size() * 2)];
            float[] position = new float[(colors.size() * 2)];
            int restoreCount;
            try {
                canvas.setBitmap(buff);
                int size = colors.size();
                for (int i2 = 0; i2 < size; i2++) {
                    int id = i2 * 2;
                    key[id] = colors.valueAt(i2);
                    key[id + 1] = colors.valueAt(i2);
                    int start = colors.keyAt(i2);
                    int end;
                    if (i2 + 1 < colors.size()) {
                        end = colors.keyAt(i2 + 1);
                    } else {
                        end = 360;
                    }
                    position[id] = ((float) start) / 360.0f;
                    position[id + 1] = ((float) end) / 360.0f;
                }
                // Fill the background with the collected edge colours as a sweep gradient
                if (key.length == 0) {
                    // With nothing recorded, a two-stop gradient whose stops share one literal
                    // colour fills the buffer.
                    paint.setShader(new SweepGradient(((float) canvas.getWidth()) / 2.0f, ((float) canvas.getHeight()) / 2.0f, new int[]{-15043608, -15043608}, new float[]{0.5f, 1.0f}));
                    canvas.drawRect(0.0f, 0.0f, (float) canvas.getWidth(), (float) canvas.getHeight(), paint);
                    paint.setShader(null);
                } else {
                    // Both stops of an entry always share a colour. So this branch draws a flat
                    // fill only when there are exactly two entries of the same colour, and the
                    // gradient otherwise.
                    if (key.length == 4 && key[0] == key[1]) {
                        if (key[1] != key[2]) {
                            paint.setShader(new SweepGradient(((float) canvas.getWidth()) / 2.0f, ((float) canvas.getHeight()) / 2.0f, key, position));
                            canvas.drawRect(0.0f, 0.0f, (float) canvas.getWidth(), (float) canvas.getHeight(), paint);
                            paint.setShader(null);
                        } else {
                            if (key[2] == key[3]) {
                                canvas.drawColor(key[0]);
                            } else {
                                paint.setShader(new SweepGradient(((float) canvas.getWidth()) / 2.0f, ((float) canvas.getHeight()) / 2.0f, key, position));
                                canvas.drawRect(0.0f, 0.0f, (float) canvas.getWidth(), (float) canvas.getHeight(), paint);
                                paint.setShader(null);
                            }
                        }
                    } else {
                        paint.setShader(new SweepGradient(((float) canvas.getWidth()) / 2.0f, ((float) canvas.getHeight()) / 2.0f, key, position));
                        canvas.drawRect(0.0f, 0.0f, (float) canvas.getWidth(), (float) canvas.getHeight(), paint);
                        paint.setShader(null);
                    }
                }
                // Save after the background so the scale and clip below affect only the icon.
                restoreCount = canvas.save();
            } catch (Throwable e) {
                mScaledPath.reset();
                throw e;
            }
            try {
                // The scale about the bitmap centre by the detected scale applies to both the clip
                // path and the icon bitmap.
                canvas.scale(iconNormalizationResult.getScale(), iconNormalizationResult.getScale(), ((float) bitmap.getWidth()) / 2.0f, ((float) bitmap.getHeight()) / 2.0f);
            } catch (Throwable e) {
                canvas.restoreToCount(restoreCount);
                throw e;
            }
            try {
                // The icon is clipped to the outline and drawn over the gradient; the paint
                // carries no shader at this point.
                canvas.clipPath(mScaledPath);
                canvas.setDensity(bitmap.getDensity());
                canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
                canvas.restoreToCount(restoreCount);
            } catch (Throwable e) {
                // drawing failures are ignored
            }
            // Detach the buffer and empty slot 0 before returning, so later calls on this thread
            // find an empty path.
            canvas.setBitmap(null);
            mScaledPath.reset();
            return buff;
        }
        mScaledPath.reset();
        return null;
    }

    /**
     * Renders the configured shape into an iconBitmapSize square and stores a blurred copy as the
     * shared shadow. It runs only when the setting's shape is a different object from the cached
     * one, so repeated calls with an unchanged setting do no drawing.
     */
    public static void initIconShadow() {
        AdaptiveIconShape iconShape = SettingData.getIconShape();
        if(sAdaptiveIconShape != iconShape) {
            // Two solid ColorDrawables serve as background and foreground layers, so the shape is
            // fully filled.
            AdaptiveIconDrawableCompat adaptiveIconDrawableCompat = new AdaptiveIconDrawableCompat(new ColorDrawable(-1), new ColorDrawable(-65536));
            adaptiveIconDrawableCompat.setAdaptiveIconShape(iconShape);
            int iconBitmapSize = LauncherAppState.getIDP(LauncherApplication.getContext()).iconBitmapSize;
            Canvas canvas = new Canvas();
            Bitmap bitmap = Bitmap.createBitmap(iconBitmapSize, iconBitmapSize, Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            adaptiveIconDrawableCompat.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            adaptiveIconDrawableCompat.draw(canvas);
            // The first draw is erased. The draw inside save/restore produces the content that
            // gets blurred.
            bitmap.eraseColor(0);
            int restoreCount = canvas.save();
            adaptiveIconDrawableCompat.draw(canvas);
            canvas.restoreToCount(restoreCount);
            canvas.setBitmap(null);
            // The shadow is stored before the shape is recorded. If blurring throws, the shape is
            // not recorded and the next call tries again.
            sAdaptiveShadow = new BitmapBlurHelper(iconBitmapSize).drawBlur(bitmap);
            sAdaptiveIconShape = iconShape;
        }
    }

    /**
     * Runs the same outline-colour walk and gradient background as iconpackExtendBitmap, then
     * clips that buffer into adaptiveIconShape as an i by i output over the shadow. It returns
     * null when the walk meets more than 45 sharp colour jumps, which sends normalizeIconBitmap to
     * its fallback.
     */
    private static Bitmap getClipAdaptiveBitmap(AdaptiveIconShape adaptiveIconShape, Bitmap bitmap, int i, IconNormalizationResult iconNormalizationResult) {
        double[] labFgIdx = (double[]) sLabCacheA.get();
        double[] labFgIdx2 = (double[]) sLabCacheB.get();
        int lastColorIconColor = Color.TRANSPARENT;
        int mDominantColor = Color.TRANSPARENT;
        int lastAngle = 0;
        SparseIntArray sparseIntArray = new SparseIntArray(360);
        Matrix matrix = (Matrix) sMatrixThreadLocal.get();
        // Outline coordinates use the shorter side; min - 1 is passed as the bound for pixel
        // coordinates.
        int min = Math.min(bitmap.getWidth(), bitmap.getHeight());
        float f = ((float) min) / 100.0f;
        matrix.setScale(f, f);
        float mHorizontalOffset = -iconNormalizationResult.getHorizontalOffset() / 2.0f;
        float mVerticalOffset = -iconNormalizationResult.getVerticalOffset() / 2.0f;
        // A negative vertical shift moves one pixel further up; a detected vertical offset of 4
        // gives −2 and then −3.
        if (mVerticalOffset < 0.0f) {
            mVerticalOffset -= 1.0f;
        }
        matrix.postTranslate(mHorizontalOffset, mVerticalOffset);
        matrix.postScale(iconNormalizationResult.getIconShape().getScaleNoZore() / iconNormalizationResult.getScale(), iconNormalizationResult.getIconShape().getScaleNoZore() / iconNormalizationResult.getScale(), ((float) min) / 2.0f, ((float) min) / 2.0f);
        matrix.postScale(iconNormalizationResult.getIconShape().secondScale(), iconNormalizationResult.getIconShape().secondScale(), ((float) min) / 2.0f, ((float) min) / 2.0f);
        AdaptiveIconShape mShape = iconNormalizationResult.getIconShape();
        // A detected SQUARE is traced along the ROUNDED_SQUARE path.
        AdaptiveIconShape mPathShape = sameEquals(mShape, AdaptiveIconShape.SQUARE) ? AdaptiveIconShape.ROUNDED_SQUARE : mShape;
        Path mScaledPath = (Path) sPathThreadLocal[0].get();
        mPathShape.getPath().transform(matrix, mScaledPath);
        PathMeasure mMeasure = new PathMeasure(mScaledPath, false);
        Path aimScaledPath = null;
        float[] mPos = new float[2];
        float[] withInPos = new float[2];
        int maxDiffInner = sameEquals(iconNormalizationResult.getIconShape(), AdaptiveIconShape.SAMSUNG_SQUIRCLE) ? 65 : 17;
        int maxDiffAll = 45;
        PathMeasure aimMeasure = null;
        // The inner 0.85 copy in slot 1 is built only for a circular detected shape with a target
        // that is neither circular nor TEARDROP; aimScaledPath is set whenever it is built.
        if (iconNormalizationResult.getIconShape().isCircleShape() && !adaptiveIconShape.isCircleShape() && !sameEquals(adaptiveIconShape, AdaptiveIconShape.TEARDROP)) {
            aimScaledPath = (Path) sPathThreadLocal[1].get();
            matrix.reset();
            matrix.setScale(0.85f, 0.85f);
            mScaledPath.transform(matrix, aimScaledPath);
            aimMeasure = new PathMeasure(aimScaledPath, false);
        }
        int step = 0;
        boolean colorChanged = false;
        int mChangeCount = 0;
        // Walk the outline degree by degree and collect the opaque edge colours by angle
        while (true) {
            if (step >= 360) {
                colorChanged = true;
                break;
            }
            float f4 = (float) step;
            // Sample step sits at step/359 of the length, so both ends of the contour are sampled.
            mMeasure.getPosTan((mMeasure.getLength() * f4) / 359.0f, mPos, null);
            int posX = d0_2.eN(d0_2.aB(mPos[0]), min - 1);
            int posY = d0_2.eN(d0_2.aB(mPos[1]), min - 1);
            double my = (double) (min / 2);
            double degrees = Math.toDegrees(Math.atan2(posX - my, my - ((double) posY)));
            // Same angle mapping as the other walk: 0 at the right, increasing clockwise, matching
            // SweepGradient.
            int angle2 = ((int) (degrees < 0.0 ? degrees - 0.5 : degrees + 0.5) + 270) % 360;
            int colorIcon = bitmap.getPixel(posX, posY);
            if (Color.alpha(colorIcon) < 249) {
                lastAngle = posY;
            } else if (step == 0) {
                ColorUtil.toLab(colorIcon, labFgIdx);
                sparseIntArray.put(angle2, colorIcon);
                if (angle2 >= lastAngle) {
                    sparseIntArray.put(0, colorIcon);
                }
                mDominantColor = colorIcon;
                lastAngle = posY;
            } else {
                boolean changed = false;
                if (colorIcon != mDominantColor) {
                    ColorUtil.toLab(colorIcon, labFgIdx2);
                    double currDominantColorDiff = colorDifference(labFgIdx, labFgIdx2);
                    // A jump above 17 is counted but not recorded, and the 46th such jump ends the
                    // walk with a null result.
                    if (currDominantColorDiff > 17.0) {
                        mChangeCount++;
                        if (mChangeCount > maxDiffAll) {
                            colorChanged = false;
                            break;
                        }
                    } else if (!(currDominantColorDiff <= 0.5)) {
                        sparseIntArray.put(angle2, colorIcon);
                        if (angle2 >= lastAngle) {
                            sparseIntArray.put(0, colorIcon);
                        } else {
                            angle2 = lastAngle;
                        }
                        System.arraycopy(labFgIdx2, 0, labFgIdx, 0, labFgIdx2.length);
                        mDominantColor = colorIcon;
                        lastAngle = angle2;
                        changed = true;
                    }
                }
                if (changed) {
                    if (aimScaledPath == null && aimMeasure != null) {
                        aimMeasure.getPosTan((aimMeasure.getLength() * f4) / 359.0f, withInPos, null);
                        int withInPosX = d0_2.eN(d0_2.aB(withInPos[0]), min - 1);
                        int withInPosY = d0_2.eN(d0_2.aB(withInPos[1]), min - 1);
                        int iconColorWithIn = bitmap.getPixel(withInPosX, withInPosY);
                        double dmToAvgBgColorDiff;
                        if (iconColorWithIn != lastColorIconColor && iconColorWithIn != mDominantColor) {
                            ColorUtil.toLab(iconColorWithIn, labFgIdx2);
                            dmToAvgBgColorDiff = colorDifference(labFgIdx, labFgIdx2);
                        } else {
                            dmToAvgBgColorDiff = 0.0d;
                        }
                    }
                }
            }
            step++;
        }
        // Empty slot 1 after the walk so its path data does not reach the next user.
        if (aimScaledPath != null) {
            aimScaledPath.reset();
        }
        if (colorChanged) {
            Paint paint = sPaintThreadLocal.get();
            Canvas canvas = sCanvasThreadLocal.get();
            Bitmap buff = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            buff.eraseColor(lastColorIconColor);
            // Entries become paired stops of one colour from their angle to the next recorded
            // angle or 360, giving hard-edged wedges.
            int[] key = new int[(sparseIntArray.size() * 2)];
            float[] position = new float[(sparseIntArray.size() * 2)];
            int restoreCount2;
            try {
                canvas.setBitmap(buff);
                int size = sparseIntArray.size();
                for (int i6 = 0; i6 < size; i6++) {
                    int id = i6 * 2;
                    key[id] = sparseIntArray.valueAt(i6);
                    key[id + 1] = sparseIntArray.valueAt(i6);
                    int start = sparseIntArray.keyAt(i6);
                    int end;
                    if ((i6 + 1) < sparseIntArray.size()) {
                        end = sparseIntArray.keyAt(i6 + 1);
                    } else {
                        end = 360;
                    }
                    position[id] = ((float) start) / 360.0f;
                    position[id + 1] = ((float) end) / 360.0f;
                }
                // Fill the background with the collected edge colours as a sweep gradient
                if (key.length == 0) {
                    paint.setShader(new SweepGradient(((float) canvas.getWidth()) / 2.0f, ((float) canvas.getHeight()) / 2.0f, new int[]{-15043608, -15043608}, new float[]{0.5f, 1.0f}));
                    canvas.drawRect(0.0f, 0.0f, (float) canvas.getWidth(), (float) canvas.getHeight(), paint);
                    paint.setShader(null);
                } else {
                    // Exactly two entries of the same colour give a flat fill; every other case
                    // draws the gradient.
                    if (key.length == 4 && key[0] == key[1]) {
                        if (key[1] != key[2]) {
                            paint.setShader(new SweepGradient(((float) canvas.getWidth()) / 2.0f, ((float) canvas.getHeight()) / 2.0f, key, position));
                            canvas.drawRect(0.0f, 0.0f, (float) canvas.getWidth(), (float) canvas.getHeight(), paint);
                            paint.setShader(null);
                        } else {
                            if (key[2] == key[3]) {
                                canvas.drawColor(key[0]);
                            } else {
                                paint.setShader(new SweepGradient(((float) canvas.getWidth()) / 2.0f, ((float) canvas.getHeight()) / 2.0f, key, position));
                                canvas.drawRect(0.0f, 0.0f, (float) canvas.getWidth(), (float) canvas.getHeight(), paint);
                                paint.setShader(null);
                            }
                        }
                    } else {
                        paint.setShader(new SweepGradient(((float) canvas.getWidth()) / 2.0f, ((float) canvas.getHeight()) / 2.0f, key, position));
                        canvas.drawRect(0.0f, 0.0f, (float) canvas.getWidth(), (float) canvas.getHeight(), paint);
                        paint.setShader(null);
                    }
                }
                // Save after the background so the scale and clip below affect only the icon.
                restoreCount2 = canvas.save();
            } catch (Throwable e) {
                mScaledPath.reset();
                throw e;
            }
            try {
                canvas.scale(iconNormalizationResult.getScale(), iconNormalizationResult.getScale(), ((float) bitmap.getWidth()) / 2.0f, ((float) bitmap.getHeight()) / 2.0f);
            } catch (Throwable e) {
                canvas.restoreToCount(restoreCount2);
                throw e;
            }
            try {
                // The icon is drawn over the gradient, clipped to the outline scaled by the
                // detected scale about the bitmap centre.
                canvas.clipPath(mScaledPath);
                canvas.setDensity(bitmap.getDensity());
                canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
                canvas.restoreToCount(restoreCount2);
            } catch (Throwable e) {
                // drawing failures are ignored
            }
            // Slot 0 is emptied here, before it is reused below for the target shape mask.
            canvas.setBitmap(null);
            mScaledPath.reset();

            // Clip the extended bitmap into the target shape
            Bitmap clipped = Bitmap.createBitmap(i, i, Bitmap.Config.ARGB_8888);
            // This mask holds only coverage of the target shape at the output size.
            Bitmap mask = Bitmap.createBitmap(i, i, Bitmap.Config.ALPHA_8);
            Paint paint1 = sPaintThreadLocal.get();
            Canvas canvas1 = sCanvasThreadLocal.get();
            Matrix matrix1 = (Matrix) sMatrixThreadLocal.get();
            canvas1.setBitmap(mask);
            canvas1.setDensity(buff.getDensity());
            int save1 = canvas1.save();
            try {
                Path path = (Path) sPathThreadLocal[0].get();
                float scale = ((float) i) / 100.0f;
                matrix1.setScale(scale, scale);
                adaptiveIconShape.getPath().transform(matrix1, path);
                // Unlike the public overload, the target shape is scaled by getScale rather than
                // getScaleNoZore.
                canvas1.scale(adaptiveIconShape.getScale(), adaptiveIconShape.getScale(), ((float) i) / 2.0f, ((float) i) / 2.0f);
                canvas1.drawPath(path, paint1);
                path.reset();
                matrix1.reset();
            } finally {
                canvas1.restoreToCount(save1);
            }
            canvas1.setBitmap(null);
            canvas1.setBitmap(clipped);
            // Shadow first, so the shaped buffer covers it wherever the buffer is opaque.
            maskShadow(canvas1);
            Shader bitmapShader = new BitmapShader(buff, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            matrix1.reset();
            // The buffer is stretched to the full output with no extra scale: the 1.0 post-scale
            // and the full-size clip leave it unchanged. For a 192 px buffer and i = 144, each
            // axis shrinks by 0.75.
            matrix1.setScale(((float) clipped.getWidth()) / ((float) buff.getWidth()), ((float) clipped.getHeight()) / ((float) buff.getHeight()));
            matrix1.postScale(1.0f, 1.0f, ((float) clipped.getWidth()) / 2.0f, ((float) clipped.getHeight()) / 2.0f);
            bitmapShader.setLocalMatrix(matrix1);
            paint1.setShader(bitmapShader);
            int centerX = clipped.getWidth() / 2;
            int centerY = clipped.getHeight() / 2;
            float scaledWidth = ((float) clipped.getWidth()) * 1.0f;
            float scaledHeight = ((float) clipped.getHeight()) * 1.0f;
            float left = ((float) centerX) - (scaledWidth / 2.0f);
            float top = ((float) centerY) - (scaledHeight / 2.0f);
            float right = left + scaledWidth;
            float bottom = scaledWidth + top;
            int save2 = canvas1.save();
            try {
                canvas1.clipRect(left, top, right, bottom);
                // Matching the mask density keeps the canvas from rescaling the mask draw for a
                // density mismatch.
                canvas1.setDensity(mask.getDensity());
                canvas1.drawBitmap(mask, 0.0f, 0.0f, paint1);
            } finally {
                canvas1.restoreToCount(save2);
            }
            canvas1.setBitmap(null);
            matrix1.reset();
            // Clear the shader so the next use of the shared paint draws a plain colour.
            paint1.setShader(null);
            return clipped;
        }
        mScaledPath.reset();
        return null;
    }

    /**
     * Euclidean distance between two three-component Lab values. (50, 0, 0) and (60, 10, 0) give
     * √200 ≈ 14.1, which starts a new run rather than counting as a jump.
     */
    private static final double colorDifference(double[] fgColorIdx, double[] fgColorIdx2) {
        return Math.sqrt(((Math.pow(fgColorIdx[0] - fgColorIdx2[0], 2.0d) + Math.pow(fgColorIdx[1] - fgColorIdx2[1], 2.0d)) + Math.pow(fgColorIdx[2] - fgColorIdx2[2], 2.0d)));
    }

    public static String getDefaultConfigMask() {
        return sConfigMask;
    }

    /**
     * Wraps i in a CornerConfig whose second argument is fixed at 2.
     */
    public static CornerConfig getRoundCorner(int i) {
        return new CornerConfig(i, 2);
    }

    /**
     * Builds the shadow on first need, then stretches it from its own size over the whole canvas,
     * so a shadow built at iconBitmapSize fits any output size. It draws nothing if no shadow
     * exists.
     */
    public static void maskShadow(Canvas canvas){
        if (sAdaptiveShadow == null) {
            initIconShadow();
        }

        if (sAdaptiveShadow != null) {
            canvas.drawBitmap(sAdaptiveShadow, sRectThreadLocal[0].newRect(sAdaptiveShadow.getWidth(), sAdaptiveShadow.getHeight()), sRectThreadLocal[0].newRect(canvas.getWidth(), canvas.getHeight()), sPaintThreadLocal.get());
        }
    }

    /**
     * Null-safe equality: two nulls are equal, and a null never equals a non-null. Otherwise
     * a.equals(b) decides, so shape comparisons depend on AdaptiveIconShape.equals.
     */
    public static boolean sameEquals(Object a, Object b){
        return a != null ? a.equals(b) : b == null;
    }

    /**
     * Each thread gets its own array on first get and reuses it, so the Lab math allocates nothing
     * per sampled pixel.
     */
    static final class LabCacheA extends ThreadLocal {
        @Override // java.lang.ThreadLocal
        @Nullable
        protected final Object initialValue() {
            return new double[3];
        }
    }
    /**
     * A separate class, so B is a different array from A. With one shared array, a candidate's Lab
     * value would overwrite the reference it is compared against.
     */
    static final class LabCacheB extends ThreadLocal {
        @Override // java.lang.ThreadLocal
        @Nullable
        protected final Object initialValue() {
            return new double[3];
        }
    }
}
