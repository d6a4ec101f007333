/*
 * Turns a source bitmap into a shaped icon bitmap. It draws an IconShape path into an alpha mask
 * and fills that mask in one of two ways: with corner colors plus the scaled source (composeIcon),
 * or with a sweep gradient of colors sampled along the shape outline (renderContour,
 * renderPathIcon). renderIcon is the entry point: it picks a route from the source's center alpha,
 * the target shape and the IconConfig, and may write an auto color back into the config. When the
 * outline route gives no bitmap, renderIcon falls back to composeIcon with scale factors measured
 * from the source. Both routes can lay down a cached shape background through drawBackground,
 * which builds it lazily with prepareBackground. The methods share static Paint, Canvas, Matrix,
 * Lab scratch arrays and two Path holders, and they clear those paths and detach the canvas after
 * drawing.
 */
package app.icon;

import android.content.Context;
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
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Pair;
import android.util.SparseArray;
import android.util.SparseIntArray;

import androidx.annotation.Nullable;

import java.util.regex.Pattern;

import app.config.FeatureFlags;
import app.iconshape.IconShapeUtils;
import app.icon.color.ColorConverter;
import app.icon.color.ColorPicker;
import app.icon.color.HueQuantizer;
import app.icon.color.PixelReader;
import app.icon.preview.ShapePreviewDrawable;
import app.icon.render.CanvasHolder;
import app.icon.render.MatrixHolder;
import app.icon.render.PaintHolder;
import app.icon.render.PathHolder;
import app.icon.render.PathScaler;
import app.icon.render.ShadowRenderer;
import ui.util.ImageColorUtils;

public final class MaskedIconRenderer {

    /**
     * Set once in the static initializer. On API 26 and above it is the system config_icon_mask
     * string with each run of whitespace or line breaks collapsed to one space. Below that it is a
     * fixed path of two radius-50 arcs, a circle inside a 100-unit square.
     */
    public static final String iconMaskPath;

    /**
     * Background bitmap built by prepareBackground and stretched onto canvases by drawBackground.
     * prepareBackground replaces it when the shape instance differs from lastShape, while
     * drawBackground calls prepareBackground only while this is still null.
     */
    private static Bitmap cachedMask;
    /**
     * Shape used to build cachedMask. prepareBackground compares it by reference, so an equal but
     * distinct IconShape instance still triggers a rebuild. It starts null, so the first
     * preparation always builds.
     */
    private static IconShape lastShape;
    /**
     * drawBackground asks the first PathScaler for both rectangles: the source rectangle sized
     * from cachedMask and the destination rectangle sized from the canvas.
     */
    private static final PathScaler[] scalers;

    /**
     * The Paint from this holder is reused by every drawing step, so callers put its shader back
     * to null and its color back to -1 after each step.
     */
    private static final PaintHolder threadPaint = new PaintHolder();
    /**
     * Holds the reference Lab color of the outline scan. renderContour and renderPathIcon
     * overwrite it on each call.
     */
    private static final ScratchDoubles threadDoubles = new ScratchDoubles();
    private static final CanvasHolder threadCanvas = new CanvasHolder();
    private static final MatrixHolder threadMatrix = new MatrixHolder();
    /**
     * Holds the Lab color of the current outline sample. colorDistance compares it with the
     * reference array, and on an accepted color change its values are copied into that reference.
     */
    private static final ScratchDoublesAlt threadDoublesAlt = new ScratchDoublesAlt();

    /**
     * Slot 0 holds a shape path transformed into pixel space: the mask or frame path in the
     * compose steps, the outline in the scans. Slot 1 holds the 0.85-scaled inner outline. Each
     * path is reset after use so the next user starts from an empty path.
     */
    private static final PathHolder[] pathHolders;

    /**
     * Gives each thread its own three-slot double array, created on that thread's first get() and
     * then reused, so its contents carry over from one render to the next on the same thread.
     */
    static final class ScratchDoubles extends ThreadLocal<double[]> {
        @Override
        @Nullable
        protected double[] initialValue() {
            return new double[3];
        }
    }

    /**
     * A second class so each thread gets an array separate from the ScratchDoubles one; the scan
     * needs a reference triple and a sample triple at the same time.
     */
    static final class ScratchDoublesAlt extends ThreadLocal<double[]> {
        @Override
        @Nullable
        protected double[] initialValue() {
            return new double[3];
        }
    }

    /**
     * Every spec made here passes 2 as the second IconSpec argument.
     */
    public static IconSpec createSpec(int value) {
        return new IconSpec(value, 2);
    }

    /**
     * Euclidean distance between two three-component colors. The scans pass Lab triples from
     * ColorConverter.colorToLab and apply 0.5 and 17 as their change limits. Example: (50, 0, 0)
     * and (50, 3, 4) give sqrt(0 + 9 + 16) = 5.
     */
    private static final double colorDistance(double[] first, double[] second) {
        double d0 = first[0] - second[0];
        double d1 = first[1] - second[1];
        double d2 = first[2] - second[2];
        return Math.sqrt(d2 * d2 + (d1 * d1 + d0 * d0));
    }

    /**
     * Builds a size-by-size icon in two passes. First an ALPHA_8 mask of the shape is tinted with
     * the corner colors. Then the source is painted through the same mask via a BitmapShader,
     * scaled by scale around the center. A corner color of 0 leaves that quadrant unfilled. A
     * borderColor of 0 puts the cached background directly under the icon and returns output; any
     * other value returns a new framed bitmap instead. createBitmap needs a positive size.
     */
    public static final Bitmap composeIcon(IconShape shape, Bitmap bitmap, float scale, int size, CornerColors cornerColors, int borderColor) {
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // The mask keeps only coverage. When an ALPHA_8 bitmap is drawn with a paint, Android
        // colors it with the paint's color or shader, which lets the same mask serve both the
        // corner fills and the icon.
        Bitmap mask = Bitmap.createBitmap(size, size, Bitmap.Config.ALPHA_8);
        Paint paint = threadPaint.get();
        Canvas canvas = threadCanvas.get();
        Matrix matrix = (Matrix) threadMatrix.get();
        canvas.setDensity(bitmap.getDensity());
        canvas.setBitmap(mask);
        int save = canvas.save();
        PathHolder[] holders;
        float pathScale;
        float center;
        try {
            holders = pathHolders;
            Path path = holders[0].get();
            float sizeF = size;
            // Shape paths are treated as 100-unit squares, so size / 100 maps them to pixels; for
            // size 192 the factor is 1.92.
            pathScale = sizeF / 100.0F;
            matrix.setScale(pathScale, pathScale);
            shape.getPath().transform(matrix, path);
            center = sizeF / 2.0F;
            // Scaling about the center keeps the shrunk or grown mask centered in the bitmap.
            canvas.scale(shape.getMaskScale(), shape.getMaskScale(), center, center);
            canvas.drawPath(path, paint);
            // The shared path and matrix are cleared so the next user of holder 0 and of the
            // matrix starts from an empty path and identity.
            path.reset();
            matrix.reset();
        } finally {
            // Restoring before retargeting drops the mask scale, so drawing into output is
            // unscaled.
            canvas.restoreToCount(save);
        }
        // The mask is detached before output is attached; from here on it is only drawn as a
        // source.
        canvas.setBitmap(null);
        canvas.setBitmap(output);
        boolean hasBorder = borderColor != 0;
        // Without a border, the cached background goes straight under the icon. With a border, it
        // is drawn later into the framed bitmap, under the frame.
        if (!hasBorder) {
            MaskedIconRenderer.drawBackground(canvas);
        }
        int topLeft = cornerColors.topLeft;
        int restoreCount = 0;
        // When all four corners match, one unclipped draw replaces the four quadrant draws.
        boolean uniform = topLeft == cornerColors.topRight && topLeft == cornerColors.bottomLeft && topLeft == cornerColors.bottomRight;
        if (!uniform) {
            if (topLeft != 0) {
                restoreCount = canvas.save();
                try {
                    // Each quadrant is clipped to a size / 2 square. For an odd size such as 97
                    // the split falls at 48, so the right and bottom quadrants are 49 pixels wide.
                    canvas.clipRect(0, 0, size / 2, size / 2);
                    paint.setColor(cornerColors.topLeft);
                    canvas.drawBitmap(mask, 0.0f, 0.0f, paint);
                    // The Paint is shared with later steps, so its color goes back to -1 after
                    // each fill.
                    paint.setColor(-1);
                } finally {
                    canvas.restoreToCount(restoreCount);
                }
            }
            if (cornerColors.topRight != 0) {
                restoreCount = canvas.save();
                try {
                    canvas.clipRect(size / 2, 0, size, size / 2);
                    paint.setColor(cornerColors.topRight);
                    canvas.drawBitmap(mask, 0.0f, 0.0f, paint);
                    paint.setColor(-1);
                } finally {
                    canvas.restoreToCount(restoreCount);
                }
            }
            if (cornerColors.bottomLeft != 0) {
                restoreCount = canvas.save();
                try {
                    canvas.clipRect(0, size / 2, size / 2, size);
                    paint.setColor(cornerColors.bottomLeft);
                    canvas.drawBitmap(mask, 0.0f, 0.0f, paint);
                    paint.setColor(-1);
                } finally {
                    canvas.restoreToCount(restoreCount);
                }
            }
            if (cornerColors.bottomRight != 0) {
                restoreCount = canvas.save();
                try {
                    canvas.clipRect(size / 2, size / 2, size, size);
                    paint.setColor(cornerColors.bottomRight);
                    canvas.drawBitmap(mask, 0.0f, 0.0f, paint);
                    paint.setColor(-1);
                } catch (Throwable throwable) {
                    canvas.restoreToCount(restoreCount);
                    throw throwable;
                }
            }
            canvas.restoreToCount(restoreCount);
        } else if (topLeft != 0) {
            paint.setColor(topLeft);
            canvas.drawBitmap(mask, 0.0f, 0.0f, paint);
            paint.setColor(-1);
        }
        Shader.TileMode tileMode = Shader.TileMode.CLAMP;
        // CLAMP repeats the source's edge pixels past its bounds. The clip below keeps that
        // repeated border from spreading over the rest of the mask.
        Shader shader = new BitmapShader(bitmap, tileMode, tileMode);
        matrix.reset();
        // The source is first stretched to the output size, then shrunk or grown by scale around
        // the output center. Example: source 96, output 192 and scale 0.8 give a factor of 2, then
        // 0.8 about (96, 96), so the icon spans 153.6 pixels.
        matrix.setScale((float) output.getWidth() / bitmap.getWidth(), (float) output.getHeight() / bitmap.getHeight());
        matrix.postScale(scale, scale, output.getWidth() / 2.0f, output.getHeight() / 2.0f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        int centerX = output.getWidth() / 2;
        int centerY = output.getHeight() / 2;
        // The clip is the square the scaled icon occupies. With output 192 and scale 0.8 it runs
        // from 19.2 to 172.8 on each axis.
        float scaledWidth = output.getWidth() * scale;
        float scaledHeight = output.getHeight() * scale;
        float left = centerX - scaledWidth / 2.0f;
        float top = centerY - scaledHeight / 2.0f;
        float right = left + scaledWidth;
        float bottom = scaledWidth + top;
        int clipSave = canvas.save();
        try {
            canvas.clipRect(left, top, right, bottom);
            // Drawing the mask with the shader paint places the icon's pixels only where the shape
            // covers, on top of the corner fills already drawn.
            canvas.drawBitmap(mask, 0.0f, 0.0f, paint);
        } finally {
            canvas.restoreToCount(clipSave);
        }
        // Detaching the canvas and clearing the matrix and shader leave the shared objects neutral
        // for the next caller.
        canvas.setBitmap(null);
        matrix.reset();
        paint.setShader(null);
        if (hasBorder) {
            // The value -15584170 asks for a color picked from the source pixels through
            // PixelReader and ColorPicker; any other nonzero value is used directly as the frame
            // color.
            int frameColor = borderColor == -15584170 ? ColorPicker.pick(PixelReader.read(bitmap)) : borderColor;
            Bitmap framed = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            try {
                canvas.setBitmap(framed);
                save = canvas.save();
                MaskedIconRenderer.drawBackground(canvas);
                // holders, pathScale and center come from the mask step. The path was reset there,
                // so it is transformed again here.
                Path path = holders[0].get();
                matrix.setScale(pathScale, pathScale);
                shape.getPath().transform(matrix, path);
                paint.setColor(frameColor);
                // The frame uses the shape's icon scale, while the mask above used its mask scale.
                canvas.scale(shape.getIconScale(), shape.getIconScale(), center, center);
                canvas.drawPath(path, paint);
                paint.setColor(-1);
                path.reset();
                matrix.reset();
            } finally {
                canvas.restoreToCount(save);
            }
            // The composed icon is drawn into the frame inset 4 pixels on each side. For size 192
            // the target is (4, 4, 188, 188), so a 4-pixel band of the frame shape stays visible
            // around it.
            Rect rect = new Rect(0, 0, output.getWidth(), output.getHeight());
            rect.inset(4, 4);
            canvas.drawBitmap(output, null, rect, paint);
            canvas.setBitmap(null);
            return framed;
        }
        return output;
    }

    /**
     * Draws cachedMask stretched over the whole canvas, building it first from the application
     * context while it is still null. If preparation leaves it null, nothing is drawn.
     */
    public static void drawBackground(Canvas canvas) {
        if (cachedMask == null) {
            MaskedIconRenderer.prepareBackground(IconShapeUtils.appContext);
        }
        Bitmap bitmap = cachedMask;
        if (bitmap != null) {
            PathScaler[] rects = MaskedIconRenderer.scalers;
            canvas.drawBitmap(bitmap, rects[0].bounds(bitmap.getWidth(), MaskedIconRenderer.cachedMask.getHeight()), rects[0].bounds(canvas.getWidth(), canvas.getHeight()), threadPaint.get());
        }
    }

    /**
     * Rebuilds cachedMask only when the current shape differs by reference from lastShape. The
     * preview drawable is rendered at IconShaper.iconSize pixels, or at 144 when that size is zero
     * or negative, and the result passes through ShadowRenderer before it is cached.
     */
    public static void prepareBackground(Context context) {
        IconShape shape = IconShapeUtils.getIconShape(context);
        if (MaskedIconRenderer.lastShape != shape) {
            ShapePreviewDrawable shapePreviewDrawable = new ShapePreviewDrawable(new ColorDrawable(-1), new ColorDrawable(-65536));
            shapePreviewDrawable.setShape(shape);
            int n = IconShaper.iconSize;
            if (n <= 0) {
                n = 144;
            }
            Canvas canvas = new Canvas();
            Bitmap bitmap = Bitmap.createBitmap(n, n, Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            shapePreviewDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            shapePreviewDrawable.draw(canvas);
            bitmap.eraseColor(0);
            int save = canvas.save();
            shapePreviewDrawable.draw(canvas);
            canvas.restoreToCount(save);
            canvas.setBitmap(null);
            cachedMask = new ShadowRenderer(n).render(bitmap);
            // lastShape is set only after the bitmap is built, so an exception above keeps the old
            // cache and the next call tries again.
            MaskedIconRenderer.lastShape = shape;
        }
    }

    // Samples opaque colors along the shape outline and paints them as a sweep gradient behind the clipped icon.
    public static Bitmap renderContour(IconShape shape, Bitmap bitmap, IconConfig config) {
        // Returns null when the outline colors are too noisy: after more than 45 samples differ
        // from the current reference by over 17, the scan stops early. Otherwise it returns a new
        // bitmap the size of the source, with the banded gradient behind the outline-clipped
        // source.
        double[] reference = threadDoubles.get();
        double[] sample = threadDoublesAlt.get();
        // Holds one color per whole degree. SparseIntArray keeps its keys sorted, which the
        // gradient build relies on, and a put at an existing angle replaces the color.
        SparseIntArray stops = new SparseIntArray(360);
        Matrix matrix = (Matrix) threadMatrix.get();
        int min = Math.min(bitmap.getWidth(), bitmap.getHeight());
        float minF = min;
        // The outline is built in the source's pixel space from its shorter side, so a non-square
        // source is sampled within its top-left square.
        float pathScale = minF / 100.0f;
        matrix.setScale(pathScale, pathScale);
        // Half of each config offset is subtracted, and a negative vertical shift moves one extra
        // pixel up: offsetY 6 gives -4, while offsetY -6 gives 3.
        float dx = -config.getOffsetX() / 2.0f;
        float dy = -config.getOffsetY() / 2.0f;
        matrix.postTranslate(dx, dy < 0.0f ? dy - 1.0f : dy);
        float center = minF / 2.0f;
        // Dividing the mask scale by the config scale builds the outline larger than the shape,
        // and the canvas.scale by the config scale at draw time shrinks it back. With mask scale 1
        // and scale 0.8, the outline is built at 1.25 and drawn at 1.0.
        matrix.postScale(config.getShape().getMaskScale() / config.getScale(), config.getShape().getMaskScale() / config.getScale(), center, center);
        matrix.postScale(config.getShape().getOutlineScale(), config.getShape().getOutlineScale(), center, center);
        // The base variant borrows the BASE path.
        Path shapePath = (objectsEqual(config.getShape(), IconShape.BASE_VARIANT) ? IconShape.BASE : config.getShape()).getPath();
        PathHolder[] holders = pathHolders;
        Path outline = holders[0].get();
        shapePath.transform(matrix, outline);
        PathMeasure measure = new PathMeasure(outline, false);
        float[] position = new float[2];
        int threshold;
        if (objectsEqual(config.getShape(), IconShape.TOLERANT)) {
            threshold = 65;
        } else {
            threshold = 17;
        }
        Path innerPath;
        PathMeasure innerMeasure;
        // An inner outline at 0.85, scaled about the origin rather than the center, is prepared
        // only when the config shape is round and the target shape is neither round nor FLAT.
        if (config.getShape().isRound() && !shape.isRound() && !objectsEqual(shape, IconShape.FLAT)) {
            innerPath = holders[1].get();
            matrix.reset();
            matrix.setScale(0.85f, 0.85f);
            outline.transform(matrix, innerPath);
            innerMeasure = new PathMeasure(innerPath, false);
        } else {
            innerMeasure = null;
            innerPath = null;
        }
        int index = 0;
        int lastAngle = 0;
        int background = 0;
        int lastColor = 0;
        int outliers = 0;
        int nextBackground = 0;
        while (true) {
            boolean completed;
            scan:
            {
                if (index < 360) {
                    float step = index;
                    // Positions are spread evenly along the path length by index / 359, so the
                    // first and last samples sit at the two ends of the outline.
                    measure.getPosTan(measure.getLength() * step / 359.0f, position, null);
                    int limit = min - 1;
                    // Coordinates are rounded and then clamped against min - 1 before getPixel
                    // reads them.
                    int x = ImageColorUtils.clamp(ImageColorUtils.roundToInt(position[0]), limit);
                    int y = ImageColorUtils.clamp(ImageColorUtils.roundToInt(position[1]), limit);
                    double half = min / 2;
                    // atan2(x - half, half - y) is the clockwise angle from straight up, and
                    // adding 270 moves zero to the right-hand side, where SweepGradient starts. A
                    // point right of center gives 90 + 270 = 0, below gives 90, left gives 180 and
                    // above gives 270. Rounding is half away from zero, and the smallest rounded
                    // value, -180, still leaves the sum non-negative before the modulo.
                    double degrees = Math.toDegrees(Math.atan2(x - half, half - y));
                    int angle = ((int) (degrees < 0.0 ? degrees - 0.5 : degrees + 0.5) + 270) % 360;
                    int pixel = bitmap.getPixel(x, y);
                    // Samples with alpha below 249 count as see-through and add no stop.
                    if (Color.alpha(pixel) < 249) {
                        lastAngle = y;
                        threshold = x;
                        nextBackground = background;
                    } else if (index == 0) {
                        // The first sample, when opaque, seeds the reference Lab color and a stop
                        // at its angle.
                        ColorConverter.colorToLab(pixel, reference);
                        stops.put(angle, pixel);
                        if (angle >= lastAngle) {
                            stops.put(0, pixel);
                        }
                        lastColor = pixel;
                        lastAngle = y;
                        threshold = x;
                    } else {
                        int newColor;
                        boolean changed;
                        transition:
                        {
                            if (pixel != lastColor) {
                                double distance;
                                if (pixel == lastColor) {
                                    distance = 0.0;
                                } else {
                                    ColorConverter.colorToLab(pixel, sample);
                                    distance = colorDistance(reference, sample);
                                }
                                // A jump above 17 counts as an outlier and leaves the reference
                                // unchanged; the 46th outlier aborts the scan, and the method
                                // returns null.
                                if (distance > 17.0) {
                                    outliers++;
                                    if (outliers > 45) {
                                        completed = false;
                                        break scan;
                                    }
                                } else if (!(distance <= 0.5)) {
                                    stops.put(angle, pixel);
                                    if (angle >= lastAngle) {
                                        stops.put(0, pixel);
                                    } else {
                                        angle = lastAngle;
                                    }
                                    int count = sample.length;
                                    for (int k = 0; k < count; k++) {
                                        reference[k] = sample[k];
                                    }
                                    newColor = pixel;
                                    pixel = background;
                                    changed = true;
                                    break transition;
                                }
                                angle = lastAngle;
                                pixel = background;
                            }
                            newColor = lastColor;
                            changed = false;
                        }
                        if (!changed) {
                            pixel = background;
                        } else {
                            lastAngle = angle;
                            lastColor = newColor;
                        }
                        if (changed) {
                            if (innerPath == null && innerMeasure != null) {
                                innerMeasure.getPosTan(innerMeasure.getLength() * step / 359.0f, position, null);
                                int innerPixel = bitmap.getPixel(ImageColorUtils.clamp(ImageColorUtils.roundToInt(position[0]), limit),
                                        ImageColorUtils.clamp(ImageColorUtils.roundToInt(position[1]), limit));
                                double innerDistance;
                                if (innerPixel != pixel && innerPixel != lastColor) {
                                    ColorConverter.colorToLab(innerPixel, sample);
                                    innerDistance = colorDistance(reference, sample);
                                } else {
                                    innerDistance = 0.0;
                                }
                                double limitDistance = threshold;
                                int comparison = innerDistance < limitDistance ? -1 : innerDistance == limitDistance ? 0 : 1;
                            }
                            nextBackground = pixel;
                        } else {
                            threshold = x;
                        }
                    }
                    index++;
                    background = nextBackground;
                    continue;
                }
                completed = true;
            }
            // The inner path is cleared on both the completed and the aborted route.
            if (innerPath != null) {
                innerPath.reset();
            }
            if (completed) {
                Paint paint = threadPaint.get();
                Canvas canvas = threadCanvas.get();
                Bitmap extended = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                // The bitmap is first cleared to the last carried background color, then the
                // gradient is drawn over it.
                extended.eraseColor(background);
                // Each stop becomes two entries of the same color, one at its own angle and one at
                // the next stop's angle (or at 360 for the last stop), which gives hard-edged
                // bands. Example: stops {0: A, 120: B} give colors [A, A, B, B] and positions [0,
                // 1/3, 1/3, 1].
                int stopCount = stops.size() * 2;
                int[] colors = new int[stopCount];
                float[] positions = new float[stops.size() * 2];
                int count;
                int stop;
                try {
                    canvas.setBitmap(extended);
                    count = stops.size();
                    stop = 0;
                } catch (Throwable throwable) {
                    outline.reset();
                    throw throwable;
                }
                int save;
                try {
                    while (stop < count) {
                        int color = stops.valueAt(stop);
                        int first = stop * 2;
                        colors[first] = color;
                        int second = first + 1;
                        colors[second] = color;
                        int startAngle = stops.keyAt(stop);
                        stop++;
                        int endAngle = stop < stops.size() ? stops.keyAt(stop) : 360;
                        positions[first] = startAngle / 360.0f;
                        positions[second] = endAngle / 360.0f;
                    }
                    // With no stops, a fixed two-entry gradient of -15043608 is drawn. Two stops
                    // of one color (four equal entries) are painted with drawColor. Every other
                    // case uses the banded gradient.
                    if (colors.length == 0) {
                        paint.setShader(new SweepGradient(canvas.getWidth() / 2.0f, canvas.getHeight() / 2.0f, new int[]{-15043608, -15043608}, new float[]{0.5f, 1.0f}));
                        canvas.drawRect(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight(), paint);
                        paint.setShader(null);
                    } else if (colors.length != 4 || colors[0] != colors[1] || colors[1] != colors[2]) {
                        paint.setShader(new SweepGradient(canvas.getWidth() / 2.0f, canvas.getHeight() / 2.0f, colors, positions));
                        canvas.drawRect(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight(), paint);
                        paint.setShader(null);
                    } else if (colors[2] == colors[3]) {
                        canvas.drawColor(colors[0]);
                    } else {
                        paint.setShader(new SweepGradient(canvas.getWidth() / 2.0f, canvas.getHeight() / 2.0f, colors, positions));
                        canvas.drawRect(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight(), paint);
                        paint.setShader(null);
                    }
                    save = canvas.save();
                } catch (Throwable throwable) {
                    outline.reset();
                    throw throwable;
                }
                try {
                    // Scaling by the config scale about the center sizes the source and the
                    // outline clip together, because the outline was built at mask scale divided
                    // by config scale.
                    canvas.scale(config.getScale(), config.getScale(), bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f);
                } catch (Throwable throwable) {
                    canvas.restoreToCount(save);
                    throw throwable;
                }
                try {
                    // The clip to the outline lets only the source's in-shape pixels land on the
                    // gradient.
                    canvas.clipPath(outline);
                    canvas.setDensity(bitmap.getDensity());
                    canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
                    canvas.restoreToCount(save);
                } catch (Throwable ignored) {
                }
                canvas.setBitmap(null);
                // Holder 0 is emptied before returning, as on the aborted route below.
                outline.reset();
                return extended;
            }
            outline.reset();
            return null;
        }
    }

    /**
     * Entry point. A source with an opaque center, a round target and the FILLED config shape goes
     * straight to renderPathIcon, and that result is returned as is, so it can be null. Otherwise
     * a composed or outline render is tried first; when it yields null, the icon is composed from
     * one picked color with scale factors measured from the source. When the border color equals
     * 267461462, the method also stores an auto color in config.
     */
    public static final Bitmap renderIcon(IconShape shape, Bitmap bitmap, int size, IconConfig config, int color, ImageColorUtils colorUtils) {
        // Alpha below 249 at the center pixel marks the source as translucent there. Such sources
        // skip both the outline route and the direct compose and go to the measured fallback.
        boolean translucentCenter = Color.alpha(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2)) < 249;
        Bitmap result;
        if (!translucentCenter && shape.isRound() && objectsEqual(config.getShape(), IconShape.FILLED)) {
            result = MaskedIconRenderer.renderPathIcon(shape, bitmap, size, config);
        } else {
            Bitmap rendered;
            if (!translucentCenter) {
                IconShape configShape = config.getShape();
                IconShape defaultShape = IconShape.DEFAULT;
                if (objectsEqual(configShape, defaultShape)) {
                    if (!shape.matches(IconShape.BASE_VARIANT) && !shape.matches(IconShape.BASE) && !shape.matches(IconShape.EXTENDED)) {
                        // A border value of 267461462 requests an auto color; the two histogram
                        // passes below compute it before composing.
                        if (267461462 == config.getBorderColor()) {
                            // Auto color: the strongest tone of the most weighted hue
                            boolean flagEnabled = FeatureFlags.enabled;
                            int height = bitmap.getHeight();
                            int width = bitmap.getWidth();
                            // Sampling stride is sqrt(height * width / 4), at least 1. For 192 x
                            // 192 it is 96, so each pass reads the 2 x 2 grid at 0 and 96.
                            int step = (int) Math.sqrt(height * width / 4);
                            if (step < 1) {
                                step = 1;
                            }
                            float[] hsv = new float[3];
                            float[] hueWeights = new float[360];
                            int dominantHue = -1;
                            float maxHueWeight = -1.0f;
                            for (int y = 0; y < height; y += step) {
                                for (int x = 0; x < width; x += step) {
                                    int pixel = bitmap.getPixel(x, y);
                                    // Only pixels at least half opaque vote for a hue, weighted by
                                    // saturation times value, so grays and dark pixels count
                                    // little. The dominant hue is the first one to reach the
                                    // highest running total.
                                    if ((pixel >> 24 & 0xff) >= 128) {
                                        Color.colorToHSV(pixel | 0xff000000, hsv);
                                        int hue = (int) hsv[0];
                                        if (hue >= 0 && hue < 360) {
                                            float weight = hsv[1] * hsv[2];
                                            float total = hueWeights[hue] + weight;
                                            hueWeights[hue] = total;
                                            if (total > maxHueWeight) {
                                                dominantHue = hue;
                                                maxHueWeight = total;
                                            }
                                        }
                                    }
                                }
                            }
                            SparseArray<Float> toneWeights = new SparseArray<>();
                            float maxToneWeight = -1.0f;
                            int dominantColor = -16777216;
                            for (int y = 0; y < height; y += step) {
                                for (int x = 0; x < width; x += step) {
                                    int opaque = bitmap.getPixel(x, y) | 0xff000000;
                                    Color.colorToHSV(opaque, hsv);
                                    // The second pass ignores alpha and forces each sample opaque.
                                    // Pixels of the dominant hue are grouped by the key int(100 *
                                    // s) + int(10000 * v); for example, s 0.5 and v 0.8 give 8050.
                                    if ((int) hsv[0] == dominantHue) {
                                        float saturation = hsv[1];
                                        float value = hsv[2];
                                        int key = (int) (100.0f * saturation) + (int) (value * 10000.0f);
                                        float weight = saturation * value;
                                        Float previous = toneWeights.get(key);
                                        if (previous != null) {
                                            weight = previous + weight;
                                        }
                                        toneWeights.put(key, weight);
                                        // The kept color is the opaque pixel whose bucket total is
                                        // highest. If no pixel voted, dominantHue stays -1,
                                        // nothing matches and the default -16777216 is used.
                                        if (weight > maxToneWeight) {
                                            dominantColor = opaque;
                                            maxToneWeight = weight;
                                        }
                                    }
                                }
                            }
                            config.setAutoColor(Color.argb(128, Color.red(dominantColor), Color.green(dominantColor), Color.blue(dominantColor)));
                        }
                        // Composes with the config's own corner colors, border color and scale.
                        rendered = MaskedIconRenderer.composeIcon(shape, bitmap, config.getScale(), size, config.getCorners(), config.getBorderColor());
                    } else if (objectsEqual(config.getShape(), defaultShape)) {
                        rendered = null;
                    } else {
                        rendered = MaskedIconRenderer.renderPathIcon(shape, bitmap, size, config);
                    }
                } else {
                    rendered = MaskedIconRenderer.renderPathIcon(shape, bitmap, size, config);
                }
            } else {
                rendered = null;
            }
            // Any non-null route result ends the method here. What follows handles translucent
            // centers, base shapes and aborted outline scans.
            if (rendered != null) {
                return rendered;
            }
            // With color 0, a color is picked from the source. A gray pick (equal red, green and
            // blue) becomes -1, and any other pick goes through HueQuantizer.
            if (color == 0) {
                int picked = ColorPicker.pick(PixelReader.read(bitmap));
                if (Color.red(picked) == Color.green(picked) && Color.red(picked) == Color.blue(picked)) {
                    color = -1;
                } else {
                    color = HueQuantizer.quantize(picked);
                }
                // As in the histogram route, the border value 267461462 stores the chosen color as
                // the auto color at alpha 128.
                if (267461462 == config.getBorderColor()) {
                    config.setAutoColor(Color.argb(128, Color.red(color), Color.green(color), Color.blue(color)));
                }
            }
            // [0] full-bleed flag, [1] fill scale, [2] round-shape flag, [3] uniform corner color
            float[] metrics = new float[4];
            // A recycled source is not scanned; the metrics stay all zero, and the config scale
            // times 0.65 is used below.
            if (!bitmap.isRecycled()) {
                int height = bitmap.getHeight();
                int width = bitmap.getWidth();
                double topInset = 0.0;
                double diagonalInset = 0.0;
                int cornerColor = -1;
                int columnOpaque = 0;
                boolean columnEdgeFound = false;
                int rowOpaque = 0;
                boolean diagonalEdgeFound = false;
                // A single pass over p, up to the shorter side, reads the middle row, the middle
                // column and the main diagonal together.
                for (int p = 0; p < width && p < height; p++) {
                    int rowPixel = bitmap.getPixel(p, height / 2);
                    // Row and column counts include only pixels with alpha of at least 200.
                    if (rowPixel != 0 && Color.alpha(rowPixel) >= 200) {
                        rowOpaque++;
                    }
                    int centerX = width / 2;
                    int columnPixel = bitmap.getPixel(centerX, p);
                    if (columnPixel != 0 && Color.alpha(columnPixel) >= 200) {
                        columnOpaque++;
                    }
                    // topInset counts the transparent run at the top of the middle column, which
                    // ends at the first pixel with any alpha.
                    if (p < centerX) {
                        if (!columnEdgeFound && Color.alpha(columnPixel) == 0) {
                            topInset += 1.0;
                        } else {
                            columnEdgeFound = true;
                        }
                    }
                    int diagonalPixel = bitmap.getPixel(p, p);
                    if (diagonalPixel != 0) {
                        Color.alpha(diagonalPixel);
                    }
                    if (p < centerX) {
                        // diagonalInset becomes p * sqrt(2) for the last transparent pixel of the
                        // leading diagonal run, which is a distance along the diagonal, since cos
                        // of a quarter pi is 1 / sqrt(2).
                        if (!diagonalEdgeFound && Color.alpha(diagonalPixel) == 0) {
                            diagonalInset = p / Math.cos(0.7853981633974483);
                        } else {
                            if (!diagonalEdgeFound) {
                                // The four corners count as one color when each channel varies by at most 5
                                int near = p + 4;
                                // The four corners are read 4 pixels inside the first
                                // non-transparent diagonal point, mirrored to the other three
                                // corners; alpha is not compared.
                                int topLeft = bitmap.getPixel(near, near);
                                int farX = width - p - 4;
                                int topRight = bitmap.getPixel(farX, near);
                                int farY = height - p - 4;
                                int bottomLeft = bitmap.getPixel(near, farY);
                                int bottomRight = bitmap.getPixel(farX, farY);
                                int maxRed = Math.max(Math.max(Color.red(topLeft), Color.red(bottomLeft)),
                                        Math.max(Color.red(topRight), Color.red(bottomRight)));
                                int minRed = Math.min(Math.min(Color.red(topLeft), Color.red(bottomLeft)),
                                        Math.min(Color.red(topRight), Color.red(bottomRight)));
                                int maxBlue = Math.max(Math.max(Color.blue(topLeft), Color.blue(bottomLeft)),
                                        Math.max(Color.blue(topRight), Color.blue(bottomRight)));
                                int minBlue = Math.min(Math.min(Color.blue(topLeft), Color.blue(bottomLeft)),
                                        Math.min(Color.blue(topRight), Color.blue(bottomRight)));
                                int maxGreen = Math.max(Math.max(Color.green(topLeft), Color.green(bottomLeft)),
                                        Math.max(Color.green(topRight), Color.green(bottomRight)));
                                int minGreen = Math.min(Math.min(Color.green(topLeft), Color.green(bottomLeft)),
                                        Math.min(Color.green(topRight), Color.green(bottomRight)));
                                if (Math.abs(maxRed - minRed) <= 5 && Math.abs(maxBlue - minBlue) <= 5 && Math.abs(maxGreen - minGreen) <= 5) {
                                    cornerColor = topLeft;
                                }
                            }
                            diagonalEdgeFound = true;
                        }
                    }
                }
                // For a circle, the center-to-edge gaps along the column and along the diagonal
                // match. Example: width 100 with a radius-40 circle gives topInset 10 and a gap of
                // 40. The diagonal run ends at p 21, so diagonalInset is about 29.7 and the
                // diagonal gap about 41.0; the integer difference of 1 marks the shape round.
                double diagonal = width / Math.cos(0.7853981633974483);
                double topGap = width / 2 - topInset;
                double diagonalGap = diagonal / 2.0 - diagonalInset;
                if (Math.abs((int) topGap - (int) diagonalGap) < 4) {
                    metrics[2] = 1.0f;
                } else {
                    metrics[2] = -1.0f;
                }
                float rowRatio = rowOpaque * 1.0f / width;
                float heightF = height;
                float columnRatio = columnOpaque * 1.0f / heightF;
                // Full-bleed needs row and column coverage that match and are both above 45%, plus
                // corners reaching well past the edge midpoints. An 80-pixel square in a 100-pixel
                // source gives ratios of 0.8, a topGap of 40 and a diagonal gap of about 58, a
                // ratio near 1.45.
                if (Math.abs(rowRatio - columnRatio) < 0.01f && Math.min(rowRatio, columnRatio) > 0.45f && diagonalGap / topGap > 1.2000000476837158) {
                    metrics[0] = 1.0f;
                } else {
                    metrics[0] = -1.0f;
                }
                // This is the scale that stretches the covered span to 105% of the height:
                // coverage of 80 out of 100 gives 1.05 / 0.8 = 1.3125, and round shapes get a
                // further factor of 1.3. It is read only when metrics[0] is 1, which needs both
                // counts above 45%, so the divisor is nonzero there.
                float fillScale = metrics[1] = 1.05f / (Math.min(columnOpaque, rowOpaque) * 1.0f / heightF);
                if (metrics[2] == 1.0f) {
                    metrics[1] = fillScale * 1.3f;
                }
                metrics[3] = cornerColor;
            }
            float baseScale;
            float factor;
            // Full-bleed sources use the config full scale times the shape's icon scale and the
            // fill scale; all other sources use the config scale times 0.65.
            if (metrics[0] != 1.0f) {
                baseScale = config.getScale();
                factor = 0.65f;
            } else {
                float fillScale = metrics[1];
                factor = shape.getIconScale() * fillScale;
                baseScale = config.getFullScale();
            }
            float scale = baseScale * factor;
            int borderColor = config.getBorderColor();
            // The fallback passes a CornerColors made from the single chosen color, together with
            // the config border value.
            result = MaskedIconRenderer.composeIcon(shape, bitmap, scale, size, new CornerColors(color), borderColor);
            bitmap.getWidth();
        }
        return result;
    }

    /**
     * Null-safe equality: two nulls are equal, and otherwise the first argument's equals decides.
     */
    public static boolean objectsEqual(Object first, Object second) {
        if (first != null) {
            return first.equals(second);
        }
        return second == null;
    }

    static {
        Integer zero = 0;
        new Pair<>(zero, zero);
        scalers = new PathScaler[]{new PathScaler(), new PathScaler()};
        pathHolders = new PathHolder[]{new PathHolder(), new PathHolder()};
        lastShape = null;
        int n = Build.VERSION.SDK_INT;
        // Probes for the hidden AssetManager.setConfiguration overload; the result is not kept
        if (n >= 26) {
            // getMethod throws NoSuchMethodException when the platform lacks that exact signature;
            // the catch swallows it, so class loading continues.
            try {
                AssetManager.class.getMethod("setConfiguration", Integer.TYPE, Integer.TYPE, String.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE);
            }
            catch (NoSuchMethodException ignored) {}
        } else {
            try {
                AssetManager.class.getMethod("setConfiguration", Integer.TYPE, Integer.TYPE, String.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE);
            }
            catch (NoSuchMethodException ignored) {}
        }
        String mask;
        // Below API 26 the empty mask string is not used, because the fixed circle path is taken
        // instead.
        if (n >= 26) {
            mask = Resources.getSystem().getString(Resources.getSystem().getIdentifier("config_icon_mask", "string", "android"));
        } else {
            mask = "";
        }
        // The regex turns every run of spaces, tabs, carriage returns or line feeds into one
        // space, so a multi-line path becomes a single line.
        iconMaskPath = n >= 26 ? Pattern.compile("[\\r\\n\\s]+").matcher(mask).replaceAll(" ") : "M50 0A50 50,0,1,1,50 100A50 50,0,1,1,50 0";
    }

    // Extends the outline colors into a sweep gradient background, then masks it with the icon shape.
    private static Bitmap renderPathIcon(IconShape shape, Bitmap bitmap, int size, IconConfig config) {
        // Runs the same 360-sample outline scan as renderContour and returns null at the same
        // outlier limit. On success, the extended bitmap is stretched to size, masked by the
        // target shape at its icon scale and framed when the border value is nonzero.
        double[] reference = threadDoubles.get();
        double[] sample = threadDoublesAlt.get();
        SparseIntArray stops = new SparseIntArray(360);
        Matrix matrix = (Matrix) threadMatrix.get();
        int min = Math.min(bitmap.getWidth(), bitmap.getHeight());
        float minF = min;
        float pathScale = minF / 100.0f;
        matrix.setScale(pathScale, pathScale);
        float dx = -config.getOffsetX() / 2.0f;
        float dy = -config.getOffsetY() / 2.0f;
        matrix.postTranslate(dx, dy < 0.0f ? dy - 1.0f : dy);
        float center = minF / 2.0f;
        matrix.postScale(config.getShape().getMaskScale() / config.getScale(), config.getShape().getMaskScale() / config.getScale(), center, center);
        matrix.postScale(config.getShape().getOutlineScale(), config.getShape().getOutlineScale(), center, center);
        Path shapePath = (objectsEqual(config.getShape(), IconShape.BASE_VARIANT) ? IconShape.BASE : config.getShape()).getPath();
        PathHolder[] holders = pathHolders;
        Path outline = holders[0].get();
        shapePath.transform(matrix, outline);
        PathMeasure measure = new PathMeasure(outline, false);
        float[] position = new float[2];
        int threshold = objectsEqual(config.getShape(), IconShape.TOLERANT) ? 65 : 17;
        boolean roundConfig = config.getShape().isRound();
        // Starts true and is cleared further down when the config border color is 0.
        boolean hasBorder = true;
        Path innerPath;
        PathMeasure innerMeasure;
        if (roundConfig && !shape.isRound() && !objectsEqual(shape, IconShape.FLAT)) {
            innerPath = holders[1].get();
            matrix.reset();
            matrix.setScale(0.85f, 0.85f);
            outline.transform(matrix, innerPath);
            innerMeasure = new PathMeasure(innerPath, false);
        } else {
            innerMeasure = null;
            innerPath = null;
        }
        int index = 0;
        int background = 0;
        int lastAngle = 0;
        int lastColor = 0;
        int outliers = 0;
        int nextBackground = 0;
        while (true) {
            boolean completed;
            scan:
            {
                if (index < 360) {
                    float length = measure.getLength();
                    float step = index;
                    measure.getPosTan(length * step / 359.0f, position, null);
                    int limit = min - 1;
                    int x = ImageColorUtils.clamp(ImageColorUtils.roundToInt(position[0]), limit);
                    int y = ImageColorUtils.clamp(ImageColorUtils.roundToInt(position[1]), limit);
                    double half = min / 2;
                    double degrees = Math.toDegrees(Math.atan2(x - half, half - y));
                    int angle = ((int) (degrees < 0.0 ? degrees - 0.5 : degrees + 0.5) + 270) % 360;
                    int pixel = bitmap.getPixel(x, y);
                    // Samples below alpha 249 only carry the state forward.
                    if (Color.alpha(pixel) >= 249) {
                        if (index != 0) {
                            int newColor;
                            boolean changed;
                            transition:
                            {
                                // The same 17 and 0.5 limits as in renderContour decide between an
                                // outlier, an ignored change and a new stop.
                                if (pixel != lastColor) {
                                    ColorConverter.colorToLab(pixel, sample);
                                    double distance = colorDistance(reference, sample);
                                    if (distance > 17.0) {
                                        outliers++;
                                        if (outliers > 45) {
                                            completed = false;
                                            break scan;
                                        }
                                    } else if (!(distance <= 0.5)) {
                                        stops.put(angle, pixel);
                                        if (angle >= lastAngle) {
                                            stops.put(0, pixel);
                                        } else {
                                            angle = lastAngle;
                                        }
                                        int count = sample.length;
                                        for (int k = 0; k < count; k++) {
                                            reference[k] = sample[k];
                                        }
                                        newColor = pixel;
                                        pixel = background;
                                        changed = true;
                                        break transition;
                                    }
                                    angle = lastAngle;
                                    pixel = background;
                                }
                                newColor = lastColor;
                                changed = false;
                            }
                            if (!changed) {
                                angle = lastAngle;
                                pixel = background;
                            } else {
                                lastColor = newColor;
                            }
                            if (changed) {
                                if (innerPath == null && innerMeasure != null) {
                                    innerMeasure.getPosTan(innerMeasure.getLength() * step / 359.0f, position, null);
                                    int innerPixel = bitmap.getPixel(ImageColorUtils.clamp(ImageColorUtils.roundToInt(position[0]), limit),
                                            ImageColorUtils.clamp(ImageColorUtils.roundToInt(position[1]), limit));
                                    double innerDistance;
                                    if (innerPixel != pixel && innerPixel != lastColor) {
                                        ColorConverter.colorToLab(innerPixel, sample);
                                        innerDistance = colorDistance(reference, sample);
                                    } else {
                                        innerDistance = 0.0;
                                    }
                                    double limitDistance = threshold;
                                    int comparison = innerDistance < limitDistance ? -1 : innerDistance == limitDistance ? 0 : 1;
                                }
                                nextBackground = pixel;
                                lastAngle = angle;
                            } else {
                                lastAngle = y;
                            }
                        } else {
                            // The first opaque sample, at index 0, seeds the reference. Because
                            // lastAngle starts at 0, it also sets the stop at angle 0.
                            ColorConverter.colorToLab(pixel, reference);
                            stops.put(angle, pixel);
                            if (angle >= lastAngle) {
                                stops.put(0, pixel);
                            }
                            lastColor = pixel;
                            background = nextBackground;
                            lastAngle = y;
                            nextBackground = background;
                        }
                    } else {
                        lastAngle = y;
                        nextBackground = background;
                    }
                    index++;
                    background = nextBackground;
                    continue;
                }
                completed = true;
            }
            if (innerPath != null) {
                innerPath.reset();
            }
            if (completed) {
                Paint paint = threadPaint.get();
                Canvas canvas = threadCanvas.get();
                Bitmap extended = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                extended.eraseColor(background);
                int stopCount = stops.size() * 2;
                int[] colors = new int[stopCount];
                float[] positions = new float[stops.size() * 2];
                int count;
                int stop;
                try {
                    canvas.setBitmap(extended);
                    count = stops.size();
                    stop = 0;
                } catch (Throwable throwable) {
                    outline.reset();
                    throw throwable;
                }
                int save;
                try {
                    while (stop < count) {
                        int stopColor = stops.valueAt(stop);
                        int first = stop * 2;
                        colors[first] = stopColor;
                        int second = first + 1;
                        colors[second] = stopColor;
                        int startAngle = stops.keyAt(stop);
                        stop++;
                        int endAngle = stop < stops.size() ? stops.keyAt(stop) : 360;
                        positions[first] = startAngle / 360.0f;
                        positions[second] = endAngle / 360.0f;
                    }
                    if (colors.length == 0) {
                        paint.setShader(new SweepGradient(canvas.getWidth() / 2.0f, canvas.getHeight() / 2.0f, new int[]{-15043608, -15043608}, new float[]{0.5f, 1.0f}));
                        canvas.drawRect(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight(), paint);
                        paint.setShader(null);
                    } else if (colors.length != 4 || colors[0] != colors[1] || colors[1] != colors[2]) {
                        paint.setShader(new SweepGradient(canvas.getWidth() / 2.0f, canvas.getHeight() / 2.0f, colors, positions));
                        canvas.drawRect(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight(), paint);
                        paint.setShader(null);
                    } else if (colors[2] == colors[3]) {
                        canvas.drawColor(colors[0]);
                    } else {
                        paint.setShader(new SweepGradient(canvas.getWidth() / 2.0f, canvas.getHeight() / 2.0f, colors, positions));
                        canvas.drawRect(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight(), paint);
                        paint.setShader(null);
                    }
                    save = canvas.save();
                } catch (Throwable throwable) {
                    outline.reset();
                    throw throwable;
                }
                try {
                    canvas.scale(config.getScale(), config.getScale(), bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f);
                } catch (Throwable throwable) {
                    canvas.restoreToCount(save);
                    throw throwable;
                }
                try {
                    canvas.clipPath(outline);
                    canvas.setDensity(bitmap.getDensity());
                    canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
                    canvas.restoreToCount(save);
                } catch (Throwable ignored) {
                }
                canvas.setBitmap(null);
                outline.reset();
                // Auto color comes from the first gradient stop at alpha 125. With no stops, the
                // fixed fill color is used instead.
                if (267461462 == config.getBorderColor()) {
                    int autoColor = colors.length > 0 ? colors[0] : -15043608;
                    config.setAutoColor(Color.argb(125, Color.red(autoColor), Color.green(autoColor), Color.blue(autoColor)));
                }
                // Unlike composeIcon, any nonzero border value here is used directly as the frame
                // color.
                int borderColor = config.getBorderColor();
                Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                Bitmap mask = Bitmap.createBitmap(size, size, Bitmap.Config.ALPHA_8);
                Paint maskPaint = threadPaint.get();
                Canvas maskCanvas = threadCanvas.get();
                // Here the mask follows the target shape at its icon scale, where composeIcon uses
                // the mask scale.
                Matrix maskMatrix = (Matrix) threadMatrix.get();
                maskCanvas.setBitmap(mask);
                maskCanvas.setDensity(extended.getDensity());
                int maskSave = maskCanvas.save();
                PathHolder[] maskHolders;
                float maskScale;
                float maskCenter;
                try {
                    maskHolders = pathHolders;
                    Path maskPath = maskHolders[0].get();
                    float sizeF = size;
                    maskScale = sizeF / 100.0f;
                    maskMatrix.setScale(maskScale, maskScale);
                    shape.getPath().transform(maskMatrix, maskPath);
                    float scaleX = shape.getIconScale();
                    float scaleY = shape.getIconScale();
                    maskCenter = sizeF / 2.0f;
                    maskCanvas.scale(scaleX, scaleY, maskCenter, maskCenter);
                    maskCanvas.drawPath(maskPath, maskPaint);
                    maskPath.reset();
                    maskMatrix.reset();
                } catch (Throwable throwable) {
                    maskCanvas.restoreToCount(maskSave);
                    throw throwable;
                }
                // A zero border puts the background under the icon now; otherwise the background
                // goes into the frame bitmap below.
                if (borderColor == 0) {
                    hasBorder = false;
                }
                maskCanvas.restoreToCount(maskSave);
                maskCanvas.setBitmap(output);
                if (!hasBorder) {
                    MaskedIconRenderer.drawBackground(maskCanvas);
                }
                Shader.TileMode tileMode = Shader.TileMode.CLAMP;
                Shader shader = new BitmapShader(extended, tileMode, tileMode);
                maskMatrix.reset();
                // The extended bitmap is stretched to the output size with no extra scaling, so
                // the 1.0 post-scale and the full-size clip leave the whole mask drawable.
                maskMatrix.setScale((float) output.getWidth() / extended.getWidth(),
                        (float) output.getHeight() / extended.getHeight());
                maskMatrix.postScale(1.0f, 1.0f, output.getWidth() / 2.0f, output.getHeight() / 2.0f);
                shader.setLocalMatrix(maskMatrix);
                maskPaint.setShader(shader);
                int centerX = output.getWidth() / 2;
                int centerY = output.getHeight() / 2;
                float scaledWidth = output.getWidth() * 1.0f;
                float scaledHeight = output.getHeight() * 1.0f;
                float left = centerX - scaledWidth / 2.0f;
                float top = centerY - scaledHeight / 2.0f;
                float right = scaledWidth + left;
                float bottom = scaledHeight + top;
                int clipSave = maskCanvas.save();
                try {
                    maskCanvas.clipRect(left, top, right, bottom);
                    maskCanvas.setDensity(mask.getDensity());
                    maskCanvas.drawBitmap(mask, 0.0f, 0.0f, maskPaint);
                } finally {
                    maskCanvas.restoreToCount(clipSave);
                }
                maskCanvas.setBitmap(null);
                maskMatrix.reset();
                maskPaint.setShader(null);
                if (hasBorder) {
                    // Framing works as in composeIcon: background, then the shape filled with the
                    // border color at icon scale, then the icon inset 4 pixels on each side.
                    Bitmap framed = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                    try {
                        maskCanvas.setBitmap(framed);
                        maskSave = maskCanvas.save();
                        MaskedIconRenderer.drawBackground(maskCanvas);
                        Path framePath = maskHolders[0].get();
                        maskMatrix.setScale(maskScale, maskScale);
                        shape.getPath().transform(maskMatrix, framePath);
                        maskPaint.setColor(borderColor);
                        maskCanvas.scale(shape.getIconScale(), shape.getIconScale(), maskCenter, maskCenter);
                        maskCanvas.drawPath(framePath, maskPaint);
                        maskPaint.setColor(-1);
                        framePath.reset();
                        maskMatrix.reset();
                    } finally {
                        maskCanvas.restoreToCount(maskSave);
                    }
                    Rect rect = new Rect(0, 0, output.getWidth(), output.getHeight());
                    rect.inset(4, 4);
                    maskCanvas.drawBitmap(output, null, rect, maskPaint);
                    maskCanvas.setBitmap(null);
                    // The framed bitmap replaces output as the return value.
                    output = framed;
                }
                return output;
            }
            outline.reset();
            return null;
        }
    }

}
