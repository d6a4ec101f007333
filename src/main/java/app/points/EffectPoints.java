/*
 * Draws the current time as the stroked outline of its HH:mm glyphs and samples that outline into
 * evenly spaced points for hasPoints and getPoints. draw formats the time every frame, but it
 * rebuilds the path and points only when the minute string differs from shownTime. The position,
 * size and surface setters clear shownTime, so the next draw rebuilds too. The colour lives only
 * on the paint, so changing it needs no rebuild.
 */
package app.points;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.Rect;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.effect.EffectItem;
import app.effect.LiveEffect;

/**
 * The Bezier clock: the time as outlined digits at a chosen place, size and colour. The digits'
 * curves are sampled into points, which the launcher may use to place icons along them.
 */
public final class EffectPoints extends LiveEffect {
    /** Digit height as a share of the surface width, for sizes tiny, small and normal. */
    private static final float[] SIZE_RATIOS = {0.12f, 0.18f, 0.26f};
    private static final int POINT_COUNT = 48;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path digitsPath = new Path();
    private final ArrayList<PointF> points = new ArrayList<>();
    private final SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.US);
    private String shownTime;
    /**
     * Fractions of the surface: 0.5 centres the digits across the width, and 0.08 puts their top
     * 8% of the height down.
     */
    private float positionX = 0.5f;
    private float positionY = 0.08f;
    private int clockSize = 1;
    private int width;
    private int height;

    public EffectPoints(Context context) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        if (context != null) {
            android.content.SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            // The default -1 is opaque white as an ARGB int; with a null context the field
            // defaults stay.
            paint.setColor(sp.getInt("pref_live_effect_clock_color", -1));
            clockSize = sp.getInt("pref_live_effect_clock_size", 1);
            positionX = sp.getFloat("pref_live_effect_clock_position_x", 0.5f);
            positionY = sp.getFloat("pref_live_effect_clock_position_y", 0.08f);
        }
    }

    public void setPositionX(float positionX) {
        this.positionX = positionX;
        shownTime = null;
    }

    public void setPositionY(float positionY) {
        this.positionY = positionY;
        shownTime = null;
    }

    public void setClockSize(int clockSize) {
        this.clockSize = clockSize;
        shownTime = null;
    }

    public void setClockColor(int color) {
        paint.setColor(color);
    }

    public boolean hasPoints() {
        return !points.isEmpty();
    }

    public ArrayList<PointF> getPoints() {
        return points;
    }

    /** The clock keeps running, so the icons follow it again each minute. */
    public boolean isLoop() {
        return true;
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        this.width = width;
        this.height = height;
        shownTime = null;
    }

    @Override
    public void draw(Canvas canvas) {
        // Until onSurfaceChanged gives a non-zero size, nothing is built or drawn.
        if (width <= 0 || height <= 0) {
            return;
        }
        String time = format.format(new Date());
        if (!time.equals(shownTime)) {
            shownTime = time;
            buildDigits(time);
        }
        canvas.drawPath(digitsPath, paint);
    }

    /** Lays the time's outline out centred on the chosen position and samples its curves. */
    private void buildDigits(String time) {
        // Clamps the size to the table, so 5 becomes 2 and -1 becomes 0.
        int size = Math.max(0, Math.min(clockSize, SIZE_RATIOS.length - 1));
        // On a 1080-wide surface at size 2, the text size is 280.8 px and the stroke is 11.7 px.
        paint.setTextSize(width * SIZE_RATIOS[size]);
        paint.setStrokeWidth(paint.getTextSize() / 24f);
        Rect bounds = new Rect();
        paint.getTextBounds(time, 0, time.length(), bounds);
        // Subtracting exactCenterX centres the glyphs on width * positionX. bounds.top is negative
        // above the baseline, so the top lands on height * positionY: 1920 * 0.08 = 153.6 with top
        // -200 puts the baseline at 353.6.
        float x = width * positionX - bounds.exactCenterX();
        float y = height * positionY - bounds.top;
        digitsPath.reset();
        paint.getTextPath(time, 0, time.length(), x, y, digitsPath);

        points.clear();
        PathMeasure measure = new PathMeasure(digitsPath, false);
        float total = 0;
        // PathMeasure starts on the first contour, so the do-while reads it before nextContour
        // moves on.
        do {
            total += measure.getLength();
        } while (measure.nextContour());
        // An empty outline leaves points empty, so hasPoints reports false.
        if (total <= 0) {
            return;
        }
        float step = total / POINT_COUNT;
        float[] pos = new float[2];
        float next = 0;
        float offset = 0;
        // setPath rewinds the measure to the first contour for the second pass.
        measure.setPath(digitsPath, false);
        do {
            float length = measure.getLength();
            // next is a distance along the whole outline and offset is where this contour starts
            // in it. A total of 960 gives a step of 20, so a contour 50 long gets points at 0, 20
            // and 40, and the next contour starts at local 10. The size cap stops rounding from
            // adding a 49th point.
            while (next < offset + length && points.size() < POINT_COUNT) {
                measure.getPosTan(next - offset, pos, null);
                points.add(new PointF(pos[0], pos[1]));
                next += step;
            }
            offset += length;
        } while (measure.nextContour());
    }

    @Override
    public void destroy() {
        points.clear();
    }
}
