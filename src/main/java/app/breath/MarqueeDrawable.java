/*
 * Draws a border that follows the edges of the surface, optionally with a tapered notch cut into
 * the top edge, and turns a multicolor sweep gradient around it over time. setItem reads shared
 * preferences and passes them through the setters, onSurfaceChanged supplies the size, and
 * updatePath turns size, stroke width, corner radii and notch values into the single closed
 * borderPath. On each frame draw derives an angle from elapsed time, rotates the border (and any
 * dash stamp) back by it and the canvas forward by it, so the outline stays in place and only the
 * gradient turns. borderPath is locked both when rebuilt and when read per frame, so a rebuild and
 * a frame never touch it at once.
 */
package app.breath;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.preference.PreferenceManager;

import androidx.core.graphics.PathParser;

import app.effect.EffectItem;
import app.util.WallpaperUtils;
import app.effect.LiveEffect;

public final class MarqueeDrawable extends LiveEffect {

    /**
     * Used only to reach the default shared preferences in setItem.
     */
    private Context context;

    /**
     * Holds the item passed to setItem, cast to GradientConfig; nothing else in this class reads
     * it.
     */
    private GradientConfig host;
    /**
     * Sweep shader centered on the surface; rebuilt whenever the colors or the size change.
     */
    private SweepGradient gradient;
    /**
     * Single stroke paint reused for every frame; draw reapplies style, width, dash effect and
     * shader before drawing.
     */
    private Paint paint;
    private Matrix rotationMatrix;
    /**
     * The paint's effect as constructed, kept so style 0 can restore a continuous stroke after a
     * dash effect was set.
     */
    private PathEffect defaultPathEffect;
    /**
     * Scratch path reused twice per frame: first it receives the rotated dash stamp, then the
     * rotated border that is actually drawn.
     */
    private Path dashedPath;

    /**
     * Lazily parsed stamp shapes for styles 1 to 7, kept at their 48-unit source size so each
     * selection can be scaled fresh to the current width.
     */
    private Path shapeOne;
    private Path shapeTwo;
    private Path shapeThree;
    private Path shapeFour;
    private Path shapeFive;
    private Path shapeSix;
    private Path shapeSeven;
    /**
     * Stamp scaled to the border width and centered on the origin, or null for the solid style.
     */
    private Path activePath;
    /**
     * The default colors repeat the first entry at the end, so the sweep has no visible seam where
     * the angle wraps.
     */
    private int[] gradientColors;

    // --- 预创建的对象 ---
    private RectF arcRect;
    /**
     * Final so it can serve as the lock shared by updatePath and draw; it is reset and refilled in
     * place, never replaced.
     */
    private final Path borderPath = new Path();
    private Matrix dashMatrix;

    /**
     * Surface size; both are 0 until onSurfaceChanged, so a path built before then is degenerate
     * until the first size arrives.
     */
    private int width, height;
    /**
     * Fraction of the current cycle, from 0 to 1; kept between frames so it freezes when cycleTime
     * is 0 and so setCycleTime can preserve it.
     */
    private float progress;
    /**
     * Wall-clock start of the current cycle; 0 means the next draw starts a new cycle.
     */
    private long startTime;

    private int topRadius = 30; // 上半部分半径
    private int bottomRadius = 30; // 下半部分半径
    /**
     * Stroke width in pixels; it also sets the inset of the border path and the size and spacing
     * of dash stamps. setItem overwrites this default with the preference value.
     */
    private int borderWidth = 20;

    /**
     * When true, updatePath cuts a notch into the top edge from the values below; they are stored
     * either way.
     */
    private boolean notchEnabled = false;
    /**
     * Opening widths in pixels; updatePath may shrink the top width and clamps the bottom width to
     * it.
     */
    private int notchTopWidth = 300;
    private int notchBottomWidth = 300;
    /**
     * Depth of the notch below the border's top line, in pixels.
     */
    private int notchHeight = 100;
    private int notchTopRadius = 50; // 上端凹槽圆角半径
    private int notchBottomRadius = 50; // 下端凹槽圆角半径

    /**
     * Creates the paint and the reusable matrices, paths and rectangle once, so a frame allocates
     * nothing but its dash effect.
     */
    public MarqueeDrawable(Context context) {
        super();
        this.context = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLUE);
        paint.setStrokeWidth(borderWidth);
        defaultPathEffect = paint.getPathEffect();

        // --- 初始化对象 ---
        rotationMatrix = new Matrix();
        dashMatrix = new Matrix();
        dashedPath = new Path();
        gradientColors = new int[]{0xFFFF0000, 0xFF00FF00, 0xFF0000FF,  0xFFFF0000};
        arcRect = new RectF();
        // --- 结束初始化 ---
    }

    /**
     * Renders one frame; the outline is drawn rotated back by the angle on a canvas rotated
     * forward by it, while the shader lives in canvas space and so turns with the canvas.
     */
    @Override
    public final void draw(Canvas canvas) {
        // A cycleTime of 0 skips the clock, so progress keeps its last value and the gradient
        // stands still.
        if (cycleTime != 0) {
            if (startTime == 0) {
                startTime = System.currentTimeMillis();
            }
            long time = System.currentTimeMillis() - startTime;
            // Past the end of a cycle the clock restarts instead of wrapping: this frame draws at
            // angle 0 and the next frame takes a new startTime.
            if (time > cycleTime) {
                startTime = 0;
                time = 0;
            }
            // Example: cycleTime 2500 and 1250 ms elapsed give progress 0.5, which makes the
            // rotation 180 degrees.
            progress = (float) time / cycleTime;
        }
        float rotation = progress * 360f;

        // Reapplied each frame so the stroke matches borderWidth whatever changed the paint since.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);

        // The stamp turns around its own center, since scaling centered it on the origin, and the
        // forward canvas rotation cancels this, so stamps look unrotated on screen.
        if (activePath != null) {
            // 'transform' 会重置 dashedPath 并写入变换后的内容
            dashMatrix.setRotate(-rotation);
            activePath.transform(dashMatrix, dashedPath);
            // TRANSLATE moves stamps along the path without turning them to follow it; an advance
            // of 2.5 widths places them, for width 20, every 50 pixels.
            paint.setPathEffect(new PathDashPathEffect(dashedPath, borderWidth * 2.5f, 0,PathDashPathEffect.Style.TRANSLATE));
        }

        // Same pivot, the surface center, as canvas.rotate below, so the two rotations cancel
        // exactly for the geometry.
        rotationMatrix.setRotate(-rotation, width / 2, height / 2);

        // 'transform' 会重置 dashedPath 并写入最终变换后的内容
        // *** 线程安全：在此处锁定 borderPath ***
        synchronized (borderPath) {
            // dashedPath is overwritten with the border here; the stamp it held was already handed
            // to the dash effect above.
            borderPath.transform(rotationMatrix, dashedPath);
        }


        paint.setAlpha(255);
        // save and restore keep the rotation from reaching later drawing on the same canvas.
        canvas.save();

        // The path was turned by -rotation, so the outline lands where updatePath built it; only
        // the shader ends up turned.
        canvas.rotate(rotation, width / 2, height / 2);
        paint.setShader(gradient);
        canvas.drawPath(dashedPath, paint); // 绘制最终 Path
        canvas.restore();
    }

    /**
     * Loads every setting from the default shared preferences, using the literal fallbacks when a
     * key is absent.
     */
    @Override
    public final void setItem(EffectItem item) {
        // The item must be a GradientConfig, or this cast throws ClassCastException.
        host = (GradientConfig) item;
        Context t = context;
        // setColors ignores the result if it has fewer than two entries, keeping the current
        // colors.
        int[] gradientArray = WallpaperUtils.getMarqueeColors(t);
        setColors(gradientArray);
        int borderWidth = PreferenceManager.getDefaultSharedPreferences(t).getInt("pref_marquee_border_width", 10);
        int borderStyle = PreferenceManager.getDefaultSharedPreferences(t).getInt("pref_marquee_border_type", 0);
        // setBorderStyle rebuilds the path itself, still with the radius and notch values from
        // before this call.
        setBorderStyle(borderWidth, borderStyle);
        // setCycleTime preserves the current progress, so reloading settings does not make the
        // gradient jump.
        int cycleTime = PreferenceManager.getDefaultSharedPreferences(t).getInt("pref_marquee_cycle_time", 2500);
        setCycleTime(cycleTime);
        // These setters pass false so nothing is rebuilt per value; the single updatePath call
        // after them builds the path with every value in place.
        setTopRadius(PreferenceManager.getDefaultSharedPreferences(t).getInt("pref_marquee_top_radius", 30), false);
        setBottomRadius(PreferenceManager.getDefaultSharedPreferences(t).getInt("pref_marquee_bottom_radius", 30), false);
        setNotchEnabled(PreferenceManager.getDefaultSharedPreferences(t).getBoolean("pref_marquee_notch_enable", false), false);
        setNotchTopWidth(PreferenceManager.getDefaultSharedPreferences(t).getInt("pref_marquee_notch_top_width", 300), false);
        setNotchBottomWidth(PreferenceManager.getDefaultSharedPreferences(t).getInt("pref_marquee_notch_bottom_width", 300), false);
        setNotchHeight(PreferenceManager.getDefaultSharedPreferences(t).getInt("pref_marquee_notch_height", 100), false);
        setNotchTopRadius(PreferenceManager.getDefaultSharedPreferences(t).getInt("pref_marquee_notch_top_radius", 50), false);
        setNotchBottomRadius(PreferenceManager.getDefaultSharedPreferences(t).getInt("pref_marquee_notch_bottom_radius", 50), false);

        // --- 初始化边框路径 ---
        updatePath();
    }

    // 光带旋转一周的时间（毫秒）
    private int cycleTime = 10000;

    /**
     * Moves startTime back so elapsed time maps to the same progress under the new length.
     * Example: progress 0.4 and a new cycleTime of 5000 put startTime 2000 ms in the past, so the
     * next draw computes 2000 / 5000 = 0.4.
     */
    public final void setCycleTime(int i) {
        cycleTime = i;
        startTime = System.currentTimeMillis() - (long) (progress * cycleTime);
    }

    /**
     * Style 0 is a continuous stroke; styles 1 to 7 stamp one of seven shapes along the border.
     * The path is rebuilt at the end because its inset is half the stroke width.
     */
    public final void setBorderStyle(int width, int style) {
        this.borderWidth = width;
        paint.setStrokeWidth(width);
        switch (style) {
            // Clearing activePath makes draw skip the dash effect, and the saved default effect
            // replaces any dash effect already on the paint.
            case 0: // Solid
                activePath = null;
                paint.setPathEffect(defaultPathEffect);
                break;
            case 1:
                // Parsed once from SVG path data and cached; its 48-unit box is what the scaling
                // below maps to the border width.
                if (shapeOne == null) {
                    // 原始尺寸为 48x48
                    String svgPathData = "M 18.46 3.75 C 25.12 1.89 32.65 3.59 37.82 8.20 C 43.16 12.81 45.88 20.21 44.74 27.18 C 43.69 34.78 38.03 41.47 30.76 43.88 C 23.36 46.47 14.62 44.44 9.15 38.82 C 4.23 34.01 2.03 26.67 3.41 19.94 C 4.83 12.27 10.93 5.74 18.46 3.75 Z";
                    shapeOne = PathParser.createPathFromPathData(svgPathData);
                }
                // Points at the cached shape for now; the scaling below swaps in a scaled copy and
                // leaves the cache at source size.
                activePath = shapeOne;
                break;
            case 2:
                if (shapeTwo == null) {
                    // 原始尺寸为 48x48
                    String svgPathData = "M 5.34 22.45 C 4.11 17.06 6.33 10.09 12.07 8.35 C 17.17 6.76 22.05 10.57 24.00 15.08 C 25.87 10.65 30.69 7.12 35.64 8.41 C 41.91 9.96 44.31 17.91 42.29 23.48 C 40.07 28.44 34.62 30.36 30.62 33.53 C 28.09 35.62 25.61 37.93 24.02 40.84 C 21.66 36.37 17.40 33.33 13.14 30.83 C 9.86 28.84 6.34 26.38 5.34 22.45 Z";
                    shapeTwo = PathParser.createPathFromPathData(svgPathData);
                }
                activePath = shapeTwo;
                break;
            case 3:
                if (shapeThree == null) {
                    // 原始尺寸为 48x48
                    String svgPathData = "M 23.69 1.05 C 24.70 4.81 27.58 7.80 31.17 9.23 C 30.14 9.36 29.18 9.69 28.29 10.22 C 27.68 9.87 26.46 9.18 25.85 8.84 C 27.28 12.70 32.04 12.88 34.28 15.76 C 33.18 15.66 30.97 15.45 29.87 15.34 C 31.97 17.44 34.23 19.37 36.64 21.11 C 35.13 20.44 32.11 19.10 30.61 18.43 C 30.23 18.77 29.48 19.44 29.11 19.77 C 28.99 19.23 28.77 18.13 28.65 17.59 C 27.82 17.70 26.99 17.82 26.16 17.94 C 27.14 18.80 28.24 19.51 29.35 20.17 C 30.72 23.23 35.30 22.10 37.14 24.95 C 35.48 24.21 33.79 23.47 31.92 23.65 C 31.47 25.72 33.73 25.49 34.89 26.11 C 37.43 26.69 38.88 29.01 40.05 31.13 C 38.79 30.68 36.26 29.80 34.99 29.35 C 40.25 33.82 35.01 32.48 33.41 31.18 L 32.10 32.10 L 32.57 30.73 C 31.91 30.47 30.58 29.95 29.92 29.69 C 29.90 32.20 31.52 34.39 31.28 36.90 C 30.79 36.22 29.81 34.85 29.32 34.17 L 28.43 34.86 C 29.09 32.48 26.04 32.74 25.44 30.89 C 25.59 35.69 26.02 40.47 26.42 45.26 C 25.84 45.45 24.69 45.83 24.12 46.02 C 22.80 45.51 23.22 43.95 23.33 42.90 C 24.09 38.90 23.73 34.84 23.36 30.83 C 23.03 31.68 22.69 32.53 22.35 33.38 C 21.75 33.50 20.57 33.73 19.98 33.85 C 19.38 34.56 18.18 35.99 17.58 36.71 C 17.69 35.50 17.90 33.07 18.01 31.86 C 17.62 32.41 16.84 33.52 16.45 34.07 L 15.44 32.94 C 15.14 33.39 14.54 34.30 14.24 34.75 L 13.95 33.30 C 13.20 33.23 11.70 33.09 10.95 33.02 L 11.95 34.72 C 11.07 34.44 10.18 34.19 9.28 33.96 C 12.66 30.25 17.86 28.91 20.90 24.85 C 19.39 24.78 18.26 25.44 17.50 26.84 C 17.18 26.58 16.52 26.08 16.20 25.83 L 15.35 27.44 C 13.75 25.79 13.20 28.03 12.39 29.05 L 11.62 27.97 L 10.67 29.23 C 9.96 29.41 8.54 29.77 7.82 29.95 C 9.34 26.11 13.29 24.79 15.89 22.03 C 13.76 22.53 11.90 23.81 9.76 24.23 C 11.03 22.42 12.84 20.94 15.15 20.77 C 13.93 19.95 12.53 19.56 11.07 19.55 C 12.25 18.53 13.27 17.12 14.97 16.99 C 16.76 16.38 19.72 16.69 20.02 14.17 C 18.04 14.58 16.01 14.46 14.05 14.84 C 16.07 11.82 20.57 12.34 22.79 9.40 C 21.67 9.25 20.56 9.32 19.44 9.61 C 18.29 9.59 17.15 9.56 16.00 9.51 C 19.41 7.55 23.98 5.85 23.69 1.05 M 18.89 18.52 C 17.62 17.91 16.38 18.64 15.22 19.16 C 15.33 19.53 15.55 20.27 15.66 20.64 C 17.52 19.91 19.45 19.02 20.25 17.06 C 19.91 17.42 19.23 18.15 18.89 18.52 Z";
                    shapeThree = PathParser.createPathFromPathData(svgPathData);
                }
                activePath = shapeThree;
                break;
            case 4:
                if (shapeFour == null) {
                    // 原始尺寸为 48x48
                    String svgPathData = "M 14.75 2.52 C 16.72 1.83 18.79 2.39 20.48 3.50 C 22.73 6.68 23.43 10.77 22.45 14.53 C 21.70 17.18 18.73 19.36 15.98 18.14 C 10.11 15.57 9.16 5.88 14.75 2.52 Z M 27.52 3.51 C 29.24 2.38 31.35 1.82 33.35 2.56 C 38.84 5.98 37.87 15.59 32.02 18.13 C 29.29 19.30 26.34 17.19 25.57 14.55 C 24.57 10.79 25.27 6.69 27.52 3.51 Z M 2.47 16.56 C 3.79 15.27 5.00 13.34 7.13 13.63 C 10.62 14.38 12.06 17.91 13.19 20.89 C 13.20 21.71 13.24 23.34 13.26 24.16 C 12.17 26.10 10.76 28.54 8.10 27.80 C 3.20 26.83 1.61 20.92 2.47 16.56 Z M 34.81 20.87 C 35.91 18.24 36.94 15.03 39.90 13.98 C 42.27 12.65 44.13 15.05 45.54 16.58 C 46.36 20.92 44.80 26.80 39.93 27.80 C 37.26 28.57 35.84 26.13 34.73 24.19 C 34.75 23.36 34.79 21.70 34.81 20.87 Z M 21.08 22.01 C 23.00 21.53 25.00 21.54 26.92 22.01 C 33.43 24.53 38.24 31.01 38.53 38.01 C 38.78 40.09 37.52 41.84 36.43 43.47 C 32.32 46.08 27.50 44.42 24.00 41.62 C 20.50 44.42 15.68 46.08 11.57 43.48 C 9.61 41.13 8.92 38.02 9.85 35.08 C 11.17 29.23 15.48 24.18 21.08 22.01 Z";
                    shapeFour = PathParser.createPathFromPathData(svgPathData);
                }
                activePath = shapeFour;
                break;
            case 5:
                if (shapeFive == null) {
                    // 原始尺寸为 48x48
                    String svgPathData = "M 21.43 2.18 C 21.90 2.30 22.85 2.53 23.32 2.65 C 24.37 5.32 25.50 8.31 24.13 11.11 C 21.01 9.35 20.90 5.30 21.43 2.18 Z M 32.46 4.46 C 32.84 4.17 33.62 3.60 34.00 3.31 C 35.99 5.45 34.03 9.14 32.05 10.52 C 28.94 10.27 31.26 5.91 32.46 4.46 Z M 7.16 8.45 C 9.96 8.90 14.99 10.15 14.71 13.75 C 12.24 15.44 9.94 12.06 7.95 10.81 C 7.76 10.22 7.36 9.04 7.16 8.45 Z M 36.95 16.12 C 37.82 13.36 41.05 12.54 43.41 11.50 C 43.91 14.79 39.82 17.27 36.95 16.12 Z M 13.53 23.91 C 15.15 15.12 26.89 11.09 34.05 15.86 C 36.10 17.19 38.09 19.63 37.18 22.22 C 35.43 23.33 34.89 20.76 33.82 19.96 C 29.04 14.02 17.45 17.35 16.46 24.97 C 16.28 29.46 20.47 33.42 24.96 32.89 C 29.42 33.46 33.89 27.05 29.84 23.80 C 28.21 23.15 25.74 23.04 24.54 24.50 C 24.33 26.30 24.50 28.11 24.29 29.90 C 21.95 28.70 20.29 25.98 21.57 23.40 C 23.82 19.40 30.59 19.03 33.13 22.93 C 36.63 27.69 32.56 34.91 27.12 35.87 C 20.08 37.79 12.29 31.25 13.53 23.91 Z M 2.49 22.96 C 4.26 20.24 8.18 19.83 11.06 20.78 C 9.27 23.17 4.81 25.94 2.49 22.96 Z M 38.27 24.88 C 40.67 23.73 43.06 24.95 45.18 26.10 C 45.70 27.98 44.96 28.78 42.96 28.49 C 40.91 28.06 39.45 26.50 38.27 24.88 Z M 5.37 36.75 C 6.05 33.91 8.73 31.32 11.71 31.21 C 13.17 34.37 8.22 37.28 5.37 36.75 Z M 35.14 33.90 C 35.57 33.52 36.44 32.75 36.87 32.37 C 39.16 34.19 41.80 36.33 41.96 39.50 C 38.60 39.61 36.56 36.50 35.14 33.90 Z M 14.51 43.95 C 15.74 41.68 16.65 38.18 19.88 38.35 C 19.96 41.47 17.83 43.91 16.21 46.38 C 15.79 45.77 14.94 44.55 14.51 43.95 Z M 29.66 39.56 C 30.06 38.19 32.13 39.65 32.11 40.71 C 32.32 42.27 33.70 45.88 30.89 45.75 C 29.02 44.36 28.84 41.58 29.66 39.56 Z";
                    shapeFive = PathParser.createPathFromPathData(svgPathData);
                }
                activePath = shapeFive;
                break;
            case 6:
                if (shapeSix == null) {
                    // 原始尺寸为 48x48
                    String svgPathData = "M 12.80 8.01 C 14.47 4.95 17.60 2.55 21.27 3.33 C 22.84 5.03 24.11 6.97 24.98 9.11 C 28.69 10.05 32.86 12.45 32.50 16.89 C 31.53 17.80 30.61 18.77 29.73 19.77 C 29.02 20.41 28.33 21.07 27.64 21.73 C 28.22 25.31 26.96 29.33 23.16 30.41 C 22.00 30.03 20.83 29.69 19.64 29.41 C 18.74 28.73 17.85 28.03 16.99 27.31 C 16.28 27.57 14.87 28.09 14.17 28.35 C 11.90 28.76 9.69 28.32 7.61 27.41 C 6.91 25.69 6.54 23.89 6.74 22.03 C 6.94 21.32 7.33 19.89 7.53 19.17 C 4.89 17.25 3.65 13.87 4.63 10.72 C 6.03 9.66 7.68 8.81 8.59 7.22 C 8.26 8.65 7.99 10.09 7.75 11.54 C 8.50 11.35 10.00 10.99 10.75 10.80 C 10.19 9.98 9.58 9.19 8.93 8.43 C 9.89 8.33 11.83 8.12 12.80 8.01 Z M 32.84 29.74 C 33.95 29.16 35.10 28.66 36.30 28.28 C 37.78 30.57 39.14 33.14 42.08 33.72 C 42.51 34.28 43.36 35.39 43.78 35.95 C 43.16 37.55 42.40 39.10 40.80 39.88 C 40.48 41.71 40.51 43.80 39.06 45.18 C 36.64 46.09 34.52 44.11 32.13 44.10 C 28.80 45.80 25.87 41.62 28.41 38.97 C 26.97 38.02 26.24 36.46 25.49 34.97 C 26.25 33.97 26.81 32.72 27.97 32.12 C 29.69 31.50 32.16 31.91 32.84 29.74 Z";
                    shapeSix = PathParser.createPathFromPathData(svgPathData);
                }
                activePath = shapeSix;
                break;
            case 7:
                if (shapeSeven == null) {
                    // 原始尺寸为 48x48
                    String svgPathData = "M 6.89 14.08 C 8.16 10.44 5.88 5.07 10.22 3.03 C 13.53 6.56 16.24 10.59 18.64 14.77 C 19.55 16.27 20.48 17.79 20.93 19.50 C 21.58 19.06 22.24 18.63 22.90 18.21 C 23.59 15.16 23.77 12.03 23.88 8.92 C 24.34 9.57 24.80 10.22 25.27 10.87 C 24.36 12.99 24.60 15.33 24.48 17.58 L 23.34 17.61 C 23.51 18.10 23.84 19.08 24.01 19.57 C 22.69 19.64 21.36 19.76 20.05 19.91 C 21.02 20.11 22.97 20.50 23.94 20.70 L 22.73 22.03 C 24.66 21.64 26.60 21.19 28.41 20.39 C 30.21 16.83 34.28 15.40 38.02 15.00 C 40.96 14.24 44.29 13.74 46.82 15.85 C 45.12 18.47 42.51 20.43 41.37 23.41 C 40.61 25.15 40.18 26.99 39.78 28.83 C 39.16 31.20 35.83 31.24 35.12 33.44 C 35.72 34.87 37.24 36.14 36.76 37.83 C 36.33 40.82 33.96 42.76 31.90 44.69 C 29.95 44.86 27.95 44.76 26.32 43.56 C 24.87 41.30 23.35 39.07 22.32 36.57 C 21.75 35.12 21.29 33.60 20.22 32.43 C 18.26 34.59 15.90 36.32 13.47 37.91 C 12.66 38.33 11.85 38.76 11.05 39.20 C 9.27 39.26 7.50 39.27 5.72 39.32 C 4.10 37.61 2.58 35.46 2.87 32.97 C 3.06 29.98 5.90 28.39 7.56 26.24 C 7.22 26.06 6.54 25.71 6.20 25.54 C 5.62 23.75 5.35 21.84 6.04 20.04 C 6.29 18.05 6.50 16.05 6.89 14.08 Z M 28.79 13.50 C 29.23 12.21 30.58 12.32 31.70 12.21 C 29.34 14.37 27.76 17.15 26.62 20.12 C 25.37 17.64 27.72 15.54 28.79 13.50 Z";
                    shapeSeven = PathParser.createPathFromPathData(svgPathData);
                }
                activePath = shapeSeven;
                break;
        }
        // Scales the 48-unit box to span borderWidth, then shifts its center onto the origin; the
        // dash effect places the origin on the border line, so each stamp straddles the line like
        // the stroke does.
        if (activePath != null) {

            // --- 缩放 activePath ---
            Matrix scaleMatrix = new Matrix();
            // 1. 计算缩放比例 (目标 / 原始)
            float scaleFactor = (float) borderWidth /  (float) 48;
            // 2. 设置缩放矩阵
            scaleMatrix.setScale(scaleFactor, scaleFactor);

            // 3. 计算平移，使缩放后的形状以原点为中心
            float translateX = (48 - borderWidth) / 2.0f - 48 / 2.0f;
            // The shift is -borderWidth/2 on each axis. Example: borderWidth 24 gives scale 0.5,
            // the box becomes 0..24, and (48 - 24) / 2 - 24 = -12 moves it to -12..12.
            float translateY = (48 - borderWidth) / 2.0f - 48 / 2.0f;
            scaleMatrix.postTranslate(translateX, translateY);

            // 4. 应用矩阵到 activePath。'transform' 不会修改原始 activePath，而是填充 newPath。
            Path newPath = new Path();
            activePath.transform(scaleMatrix, newPath);
            // A fresh Path each time, so repeated style changes scale from the cached source,
            // never from an already scaled shape.
            activePath = newPath; // 替换为新的、缩放过的 Path



        }

        // --- 样式改变时，重新生成边框路径 ---
        updatePath();
    }

    /**
     * Unlike the notch setters, the radius setters store the value without an equality check; with
     * update false the caller must run updatePath later for the change to show.
     */
    public final void setBottomRadius(int radius, boolean update) {
        this.bottomRadius = radius;
        if (update) {
            updatePath();
        }
    }

    /**
     * Returns before any rebuild when the value is unchanged, as every notch setter does.
     */
    public final void setNotchEnabled(boolean enabled, boolean update) {
        if (notchEnabled == enabled) return;
        notchEnabled = enabled;
        if (update) {
            updatePath();
        }
    }

    public final void setNotchBottomRadius(int radius, boolean update) {
        if (notchBottomRadius == radius) return;
        notchBottomRadius = radius;
        if (update) {
            updatePath();
        }
    }

    public final void setNotchBottomWidth(int width, boolean update) {
        if (notchBottomWidth == width) return;
        notchBottomWidth = width;
        if (update) {
            updatePath();
        }
    }

    public final void setNotchHeight(int height, boolean update) {
        if (notchHeight == height) return;
        notchHeight = height;
        if (update) {
            updatePath();
        }
    }

    public final void setNotchTopRadius(int radius, boolean update) {
        if (notchTopRadius == radius) return;
        notchTopRadius = radius;
        if (update) {
            updatePath();
        }
    }

    public final void setNotchTopWidth(int width, boolean update) {
        if (notchTopWidth == width) return;
        notchTopWidth = width;
        if (update) {
            updatePath();
        }
    }

    public final void setTopRadius(int radius, boolean update) {
        this.topRadius = radius;
        if (update) {
            updatePath();
        }
    }

    /**
     * 每当尺寸或边框参数改变时，重新生成完整的边框路径。
     */
    public final void updatePath() {
        // *** 线程安全：在此处锁定 borderPath ***
        synchronized (borderPath) {
            // 1. 重置路径。
            borderPath.reset();

            // 获取不变的边界
            final int border = borderWidth / 2;
            // Inset by half the stroke width because the stroke is centered on the path, keeping
            // it all on the surface. Example: width 1080 and borderWidth 20 give left 10 and right
            // 1070.
            final int left = border;
            final int top = border;
            final int right = width - border;
            // The outline runs clockwise from the top edge just past the top-left corner, so the
            // notch is traced along the top edge before the four corners.
            final int bottom = height - border;

            // --- 标准圆角矩形 ---

            // 2. 从左上圆角之后的顶边开始
            borderPath.moveTo(left + topRadius, top);

            // 3. 如果启用了凹槽，绘制凹槽逻辑
            if (notchEnabled) {
                // Ensure parameters are valid
                int effectiveTopWidth = notchTopWidth;
                int effectiveBottomWidth = notchBottomWidth;
                // Offset of the opening from left that centers it. Example: width 1080,
                // borderWidth 20 and top width 300 give (1080 - 20 - 300) / 2 = 380, so the
                // opening runs from x 390 to 690.
                int notchLeftX = (width - borderWidth - effectiveTopWidth) / 2;
                int effectiveTopRadius = notchTopRadius;

                int effectiveBottomRadius;
                // If the shoulder rounding would reach into the top-left corner, the notch starts
                // right after it and the top width is recomputed. Example: width 400, borderWidth
                // 20, top width 300 give 40; with topRadius 30 and notch top radius 50, 40 - 50 <
                // 30, so notchLeftX becomes 80 and the top width 380 - 160 = 220.
                if ((notchLeftX - effectiveTopRadius) < topRadius) {
                    // If the notch leaves no room for the corner, shrink it
                    effectiveTopWidth = (width - borderWidth) - (topRadius + effectiveTopRadius) * 2;
                    notchLeftX = topRadius + effectiveTopRadius ;
                }
                // The bottom is kept no wider than the top, so taperEdge below is never negative.
                if (effectiveBottomWidth > effectiveTopWidth) {
                    effectiveBottomWidth = effectiveTopWidth;
                }

                // Mirrors notchLeftX from the right end as an absolute x; with the numbers above,
                // 1070 - 380 = 690.
                int notchRightX = right - notchLeftX;
                int notchDepth = notchHeight;
                // Horizontal inset of each lower corner from the top of the notch wall. Example:
                // top 300 and bottom 200 give 50.
                int taperEdge = (effectiveTopWidth - effectiveBottomWidth) / 2;
                effectiveBottomRadius = notchBottomRadius;
                // Bottom corners are limited to half the bottom width so both roundings fit on the
                // notch floor.
                if (effectiveBottomRadius > (effectiveBottomWidth / 2)) {
                    effectiveBottomRadius = effectiveBottomWidth / 2;
                }

                // --- 绘制形状 (包含圆角) ---

                // 凹陷到达左边缘
                borderPath.lineTo(left + notchLeftX - effectiveTopRadius, top);

                // Left shoulder: the control point on the top line above the wall bends the curve
                // down to half the notch depth.
                borderPath.quadTo((left + notchLeftX + taperEdge), top, (left + notchLeftX + taperEdge), (top + notchDepth / 2));

                // 凹槽底部边缘
                int notchBottomEdgeY = top + notchDepth;
                int notchBottomEdgeX = left + notchLeftX + taperEdge;
                // Lower-left corner: the control point sits at the corner itself and the curve
                // ends bottomRadius along the floor.
                borderPath.quadTo(notchBottomEdgeX, notchBottomEdgeY, notchBottomEdgeX + effectiveBottomRadius, notchBottomEdgeY);

                // 移至右侧
                borderPath.lineTo(notchRightX - taperEdge - effectiveBottomRadius, notchBottomEdgeY);

                // 底部右侧边缘
                int notchBottomRightX = notchRightX - taperEdge;
                // Lower-right corner mirrors the left, ending at half depth; the next curve climbs
                // back to the top line notchTopRadius past notchRightX.
                borderPath.quadTo(notchBottomRightX, notchBottomEdgeY, notchBottomRightX, top + notchDepth / 2);

                // 从右侧上升
                borderPath.quadTo(notchBottomRightX, top, notchRightX + effectiveTopRadius, top);

            }

            // 4. 完成顶边
            borderPath.lineTo(right - topRadius, top);

            // 5. 绘制从顶部到右侧的圆角（右上角）
            arcRect.set(right - topRadius * 2, top, right, top + topRadius * 2);
            // Arc angles run clockwise from the positive x axis and each corner sweeps 90; 270 is
            // the top of the circle, so this turns from the top edge into the right edge.
            borderPath.arcTo(arcRect, 270, 90);

            // 6. 绘制右边到底部的线
            borderPath.lineTo(right, bottom - bottomRadius);

            // 7. 绘制从右到底部圆角（右下角）
            arcRect.set(right - bottomRadius * 2, bottom - bottomRadius * 2, right, bottom);
            // From 0 to 90: right edge down into the bottom edge.
            borderPath.arcTo(arcRect, 0, 90);

            // 8. 绘制从底部到左侧的线
            borderPath.lineTo(left + bottomRadius, bottom);

            // 9. 绘制从底部到左侧圆角（左下角）
            arcRect.set(left, bottom - bottomRadius * 2, left + bottomRadius * 2, bottom);
            // From 90 to 180: bottom edge into the left edge.
            borderPath.arcTo(arcRect, 90, 90);

            // 10. 绘制从左到顶部的线
            borderPath.lineTo(left, top + topRadius);

            // 11. 绘制从左到顶部圆角（左上角）
            arcRect.set(left, top, left + topRadius * 2, top + topRadius * 2);
            // From 180 to 270: left edge up into the top edge, ending at the start point, so close
            // adds no visible segment.
            borderPath.arcTo(arcRect, 180, 90);

            // 12. 完成路径
            borderPath.close();
            // *** 解锁 ***
        }
    }

    /**
     * Repeated sizes are ignored; otherwise the border and the shader are rebuilt, since both
     * depend on the size.
     */
    @Override
    public final void onSurfaceChanged(int w, int h) {
        if (width == w && height == h) {
            return;
        }
        width = w;
        height = h;

        // --- 尺寸改变时，重新生成路径 ---
        updatePath();

        // SweepGradient needs at least two colors, the same rule setColors applies.
        if (gradientColors == null || gradientColors.length <= 1) {
            return;
        }
        // 渐变中心为画布中心
        gradient = new SweepGradient(width / 2f, height / 2f, gradientColors, null);
    }

    /**
     * Nothing is prepared here; all geometry waits for onSurfaceChanged because it needs the size.
     */
    @Override
    public final void onSurfaceCreated() {

    }

    /**
     * Drops references; draw and setBorderStyle dereference paint and the matrices, so neither may
     * run after this. borderPath and arcRect are kept.
     */
    @Override
    public final void destroy() {
        // --- 释放引用 ---
        context = null;
        host = null;
        dashedPath = null;
        paint = null;
        rotationMatrix = null;
        defaultPathEffect = null;
        shapeOne = null;
        shapeTwo = null;
        shapeThree = null;
        shapeFour = null;
        shapeFive = null;
        shapeSix = null;
        shapeSeven = null;
        activePath = null;
        gradient = null;
        dashMatrix = null;
    }

    /**
     * Arrays with fewer than two colors are ignored and the previous gradient stays. Before the
     * first onSurfaceChanged the center is 0,0 until that call rebuilds the shader from these
     * colors.
     */
    public final void setColors(int[] colorArr) {
        if (colorArr == null || colorArr.length < 2) {
            return;
        }
        // The array is kept by reference, so later writes by the caller show up at the next shader
        // rebuild.
        this.gradientColors = colorArr;
        // 渐变中心为画布中心
        gradient = new SweepGradient(width / 2f, (height / 2f), gradientColors, null);
    }
}
