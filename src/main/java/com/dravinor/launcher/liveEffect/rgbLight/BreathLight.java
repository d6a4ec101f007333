/*
 * Draws a soft, pulsing glow on the left and right screen edges, cycling through color pairs. On
 * each draw call, the code works out progress through the current cycle from the wall clock. When
 * a cycle runs out, it moves on to the next color pair. The interpolator turns that progress into
 * the paint's alpha. Each edge is a closed curved path filled with a horizontal two-color
 * gradient. onSurfaceChanged supplies the width and height the path uses. setLiveEffectItem needs
 * a Context from the constructor, and it loads colors, cycle time, edge width and length. release
 * nulls the paint, path and colors, so draw must not run after it.
 */
package com.dravinor.launcher.liveEffect.rgbLight;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.preference.PreferenceManager;
import android.view.animation.Interpolator;

import androidx.core.graphics.ColorUtils;

import common.helper.math.util.StringPathUtil;

import com.dravinor.launcher.liveEffect.LiveEffectItem;
import com.dravinor.launcher.liveEffect.Program;
import com.dravinor.launcher.liveEffect.TrapezoidInterpolator;
import app.util.WallpaperUtils;

public class BreathLight extends Program {

    /**
     * Each entry is a {lighter, base} pair; entries with fewer than two colors make draw return
     * without painting.
     */
    private int[][] mBreathColors;
    private int mCurrentBreathColor;
    private Paint mPaint;
    private Path mBreathLightPath;
    /**
     * Cycle length in milliseconds; when zero, draw leaves mProgress and the color index
     * unchanged.
     */
    private int mCycleTime = 10000;
    private long mStartTime;
    private int mWidth, mHeight;
    private float mProgress;
    private int mEdgeWidth = 32;
    /**
     * Glow height as a fraction of surface height, kept within 0.1 to 1 by both setters.
     */
    private float mLength = 0.8f;
    private BreathLightItem mBreathLightItem;
    private Context mContext;
    private Interpolator mAlphaInterpolator;

    public BreathLight(Context context) {
        this.mContext = context;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The blur radius of 65 spreads each edge shape into a soft glow beyond its outline.
        mPaint.setMaskFilter(new BlurMaskFilter(65f, BlurMaskFilter.Blur.NORMAL));
        mBreathLightPath = new Path();
        mBreathColors = new int[][]{
                {0xffe39ea4, 0xfff34657},
                {0xff8985e7, 0xff655ffe},
                {0xffb7e13a, 0xff96b636},
                {0xffc1c6d1, 0xff8e99a3},
        };
        mAlphaInterpolator = new TrapezoidInterpolator(0.5f, 0.6f);
    }

    @Override
    public void onSurfaceCreated() {

    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        if (mWidth != width || mHeight != height) {
            mWidth = width;
            mHeight = height;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        long time = 0;
        if (mCycleTime != 0) {
            // A zero start time means a new cycle begins at this frame.
            if (mStartTime == 0) {
                mStartTime = System.currentTimeMillis();
            }
            time = System.currentTimeMillis() - mStartTime;
            // With a 10000 cycle and 10500 elapsed, the timer is cleared, the next color is chosen
            // and progress restarts at 0.
            if (time > mCycleTime) {
                mStartTime = 0;
                mCurrentBreathColor ++;
                time = 0;
            }

            // Wraps the index, which also covers a color array that setBreathColors has just
            // shortened.
            if (mCurrentBreathColor >= mBreathColors.length) {
                mCurrentBreathColor = 0;
            }

            // For example, 2500 elapsed of 10000 gives progress 0.25.
            mProgress = time / (mCycleTime * 1.0f);
        }
        mPaint.setStyle(Paint.Style.FILL);
        float alpha = mAlphaInterpolator.getInterpolation(mProgress);
        // Paint alpha also scales the shader's output, so the whole gradient fades together.
        mPaint.setAlpha((int) (alpha * 255));
        if (mBreathColors != null && mBreathColors.length > 0) {
            int[] colors = mBreathColors[mCurrentBreathColor];
            if (colors == null || colors.length < 2) {
                return;
            }

            //Left
            updateBreathLightPath(true);
            // The gradient puts colors[0] at the left edge and colors[1] mEdgeWidth pixels inward,
            // and CLAMP holds colors[1] beyond that.
            mPaint.setShader(new LinearGradient(0, mHeight / 2, mEdgeWidth, mHeight / 2, colors, null, Shader.TileMode.CLAMP));
            canvas.drawPath(mBreathLightPath, mPaint);

            //Right
            updateBreathLightPath(false);
            // Mirror of the left gradient, running inward from the right edge.
            mPaint.setShader(new LinearGradient(mWidth, mHeight / 2, mWidth - mEdgeWidth, mHeight / 2, colors, null, Shader.TileMode.CLAMP));
            canvas.drawPath(mBreathLightPath, mPaint);

        }
    }

    @Override
    public void release() {
        mContext = null;
        mBreathLightItem = null;
        mBreathLightPath = null;
        mPaint = null;
        mBreathColors = null;
    }

    /**
     * Rebuilds the shared path for one edge: it runs from the top point on the edge, curves to an
     * apex mEdgeWidth inward at mid-height, curves back to the bottom point on the edge and closes
     * along the edge. With a height of 2000 and a length of 0.8, the span is 1600, so the top is
     * at y 200, the apex at 1000 and the bottom at 1800.
     */
    private void updateBreathLightPath(boolean left) {
        mBreathLightPath.reset();
        int breathLightHeight = (int) (mLength * mHeight);
        int triangleStartX = left ? 0 : mWidth;
        int triangleStartY = (mHeight - breathLightHeight) / 2;
        int triangleCornerX = left ? triangleStartX + mEdgeWidth : triangleStartX - mEdgeWidth;
        int triangleCornerY = triangleStartY + breathLightHeight / 2;
        // On either side this equals triangleStartX, so the path closes along the screen edge.
        int triangleEndX = left ? triangleStartX : mWidth;
        int triangleEndY = (mHeight + breathLightHeight) / 2;

        int cornerControlX = triangleCornerX;
        float cornerControlYTop = StringPathUtil.scaledOffset(triangleCornerY - triangleStartY, 3.0f, 4.0f, triangleStartY);
        float cornerControlYBottom = StringPathUtil.scaledOffset(triangleEndY - triangleCornerY, 1.0f, 4.0f, triangleCornerY);

        mBreathLightPath.moveTo(triangleStartX, triangleStartY);
        mBreathLightPath.quadTo(cornerControlX, cornerControlYTop, triangleCornerX, triangleCornerY);
        mBreathLightPath.quadTo(cornerControlX, cornerControlYBottom, triangleEndX, triangleEndY);
        mBreathLightPath.close();
    }

    /**
     * For each input color, builds the pair {same hue with lightness raised by 0.2 and capped at
     * 1, original color}; a lightness of 0.5 becomes 0.7. An empty input gives an empty table, and
     * draw then paints nothing.
     */
    public void setBreathColors(int[] colors) {
        int length = colors.length;
        mBreathColors = new int[length][];
        for (int i = 0; i < length; i++) {
            mBreathColors[i] = new int[2];
            int color = colors[i];
            int a = Color.alpha(color);
            int r = Color.red(color);
            int g = Color.green(color);
            int b = Color.blue(color);
            float[] hsv = new float[3];
            // The array named hsv holds HSL values here, so index 2 is lightness.
            ColorUtils.RGBToHSL(r, g, b, hsv);
            hsv[2] += 0.2f;
            hsv[2] = Math.min(hsv[2], 1.0f);
            mBreathColors[i][0] = ColorUtils.HSLToColor(hsv);
            mBreathColors[i][1] = colors[i];
        }
    }

    public void setEdgeWidth(int edgeWidth) {
        this.mEdgeWidth = edgeWidth;
    }

    public void setLength(float length) {
        // Clamps, for example, 1.5 to 1 and 0.05 to 0.1.
        this.mLength = Math.max(0.1f, Math.min(1, length));
    }

    @Override
    public void setLiveEffectItem(LiveEffectItem liveEffectItem) {
        // The item must be a BreathLightItem, or the cast throws; colors come from WallpaperUtils,
        // not from the item.
        mBreathLightItem = (BreathLightItem) liveEffectItem;
        setBreathColors(WallpaperUtils.getBreathLightColors(mContext));
        mCycleTime = mBreathLightItem.getCycleTime();
        // Back-dates the start so progress carries over: progress 0.25 with a new 8000 cycle puts
        // the start 2000 before now.
        mStartTime = System.currentTimeMillis() - (long) (mProgress * mCycleTime);
        mEdgeWidth = PreferenceManager.getDefaultSharedPreferences(mContext).getInt("pref_breath_light_width", 32);
        mLength = Math.max(0.1f, Math.min(1,
                PreferenceManager.getDefaultSharedPreferences(mContext).getFloat("pref_breath_light_length", 0.8f)));
    }
}
