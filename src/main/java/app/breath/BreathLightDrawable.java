/*
 * Draws a breathing glow on the left and right screen edges. Each frame turns the time since
 * startTime into a progress fraction, the interpolator turns that into paint alpha, and
 * buildPath's closed curve on each edge is filled with a blurred gradient from the current color
 * pair. When a cycle runs past duration, the timer restarts and the next pair is used, wrapping to
 * the first. setItem loads the colors, duration, width and length. onSurfaceChanged supplies the
 * size that buildPath needs; until it runs, width and height are zero.
 */
package app.breath;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.preference.PreferenceManager;

import androidx.core.graphics.ColorUtils;

import app.effect.LiveEffect;

import app.effect.EffectItem;
import app.effect.RangeInterpolator;
import app.util.WallpaperUtils;

public final class BreathLightDrawable extends LiveEffect {
  private Context context;
  private BreathLightConfig config;

  private RangeInterpolator interpolator;
  private float progress;
  private int[][] colorPairs;
  private int index;
  private int width;
  private int height;
  private int lightWidth;
  private float lightLength;
  private Paint paint;
  private Path path;

  private long startTime;
  /**
   * Cycle length in milliseconds until setItem replaces it with the config's duration; zero stops
   * draw from updating progress.
   */
  private int duration = 10 * 1000;

  public BreathLightDrawable(Context context) {
    this.context = context;
    this.lightWidth = 32;
    this.lightLength = 0.8f;
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // Blur radius 65 spreads the filled path into a soft glow instead of a hard shape.
    paint.setMaskFilter(new BlurMaskFilter(65, BlurMaskFilter.Blur.NORMAL));
    path = new Path();
    colorPairs = new int[][] {
        new int[]{0xffe39ea4, 0xfff34657},
        new int[]{0xff8985e7, 0xff655ffe},
        new int[]{0xffb7e13a, 0xff96b636},
        new int[]{0xffc1c6d1, 0xff8e99a3}
    };
    this.interpolator = new RangeInterpolator(0.5f, 0.6f);
  }

  @Override
  public final void draw(Canvas canvas) {
    long time = 0;
    if (duration != 0) {
      // A startTime of 0 marks a cycle that has not started yet, so the first frame after a reset
      // starts a new one.
      if (startTime == 0) {
        startTime = System.currentTimeMillis();
      }
      time = System.currentTimeMillis() - startTime;
      // With duration 4000 and 4100 ms elapsed, time drops to 0, the timer clears and index moves
      // to the next color pair.
      if (time > duration) {
        time = 0;
        startTime = 0;
        index++;
      }
      // Also catches an index left past the end when setColors makes colorPairs shorter.
      if (index >= colorPairs.length) {
        index = 0;
      }
      // Progress runs from 0 to 1 over a cycle, e.g. 1000 ms of 4000 gives 0.25.
      progress = time / (float) duration;
    }

    paint.setStyle(Paint.Style.FILL);
    float interpolation = interpolator.getInterpolation(progress);
    // Scales the interpolation to the paint's 0 to 255 alpha range; the cast truncates.
    float alpha = interpolation * 255;
    paint.setAlpha((int) alpha);

    // With no pairs, as after setColors with an empty array, nothing is drawn.
    if (colorPairs != null && colorPairs.length > 0) {
      final int[] colorPair = colorPairs[index];
      if (colorPair != null && colorPair.length >= 2) {
        buildPath(true);
        // The left gradient runs from colorPair[0] at the edge to colorPair[1] at lightWidth and
        // is clamped beyond; the right one mirrors it inward from x = width.
        paint.setShader(new LinearGradient(
            0, height / 2,
            lightWidth, height / 2,
            colorPair, null,
            Shader.TileMode.CLAMP));
        canvas.drawPath(path, paint);
        // buildPath rewrites the one shared path, so the left side has to be drawn before the
        // right side is built.
        buildPath(false);
        paint.setShader(new LinearGradient(
            width, height / 2,
            width - lightWidth, height / 2,
            colorPair, null,
            Shader.TileMode.CLAMP));
        canvas.drawPath(path, paint);
      }
    }
  }

  @Override
  public final void setItem(EffectItem wallpaper) {
    // Throws ClassCastException for any other EffectItem type.
    this.config = (BreathLightConfig) wallpaper;
    int[] colors = WallpaperUtils.getBreathLightColors(context);
    setColors(colors);
    duration = config.getDuration();
    // Backdates startTime so the current progress fraction carries over to the new duration:
    // progress 0.25 with duration 4000 puts startTime 1000 ms in the past.
    startTime = System.currentTimeMillis() - (long) (progress * duration);
    // Width and length fall back to 32 and 0.8 when the preferences are unset; setLightLength
    // clamps the length.
    lightWidth = PreferenceManager.getDefaultSharedPreferences(context)
        .getInt("pref_breath_light_width", 32);
    setLightLength(PreferenceManager.getDefaultSharedPreferences(context)
        .getFloat("pref_breath_light_length", 0.8f));
  }

  /**
   * Builds a closed shape on one edge. It starts at the top of a centered band lightLength times
   * height tall, curves inward to lightWidth from the edge at the band's middle, then back to the
   * edge at its bottom. For height 1000 and length 0.8 the band is 800, with top 100, middle 500
   * and bottom 900.
   */
  private void buildPath(boolean left) {
    path.reset();
    int leftX;
    leftX = left ? 0 : width;
    int lh = (int) (height * lightLength);
    int top = (height - lh) / 2;
    int pointX = left ? lightWidth + leftX : leftX - lightWidth;
    int pointY = lh / 2 + top;

    int topDistance = pointY - top;
    float topControlY = android.support.v4.media.a_2.b(topDistance, 3.0f, 4.0f, top);
    path.moveTo(leftX, top);
    path.quadTo(pointX, topControlY, pointX, pointY);

    int bottomY = (height + lh) / 2;
    int bottomDistance = bottomY - pointY;
    float bottomControlY = android.support.v4.media.a_2.b(bottomDistance, 1.0f, 4.0f, pointY);
    path.quadTo(pointX, bottomControlY, left ? 0 : width, bottomY);
    // Closing joins the bottom point back to the top along the edge.
    path.close();
  }

  @Override
  public final void onSurfaceChanged(int width, int height) {
    // Only the stored size changes here; the paths are rebuilt from it on every frame.
    if (this.width == width && this.height == height) {
      return;
    }
    this.width = width;
    this.height = height;
  }

  /**
   * Makes one pair per color: first the color with HSL lightness raised by 0.2 and capped at 1,
   * then the color itself. Lightness 0.5 becomes 0.7, and 0.9 caps at 1.0, which is white. colors
   * must not be null.
   */
  public final void setColors(int[] colors) {
    int count = colors.length;
    colorPairs = new int[count][];
    for (int i = 0; i < count; i++) {
      int[] pair = new int[2];
      colorPairs[i] = pair;
      int color = colors[i];
      int a = Color.alpha(color);
      int r = Color.red(color);
      int g = Color.green(color);
      int b = Color.blue(color);
      final float[] hsl = new float[3];
      ColorUtils.RGBToHSL(r, g, b, hsl);
      hsl[2] += 0.2f;
      hsl[2] = Math.min(hsl[2], 1.0f);
      pair[0] = ColorUtils.HSLToColor(hsl);
      colorPairs[i][1] = colors[i];
    }
  }

  @Override
  public final void onSurfaceCreated() {

  }

  @Override
  public final void destroy() {
    // After release every field used by drawing is null, so draw must not be called again.
    context = null;
    config = null;
    path = null;
    paint = null;
    colorPairs = null;
  }

  public final void setLightWidth(int lightWidth) {
    this.lightWidth = lightWidth;
  }

  public final void setLightLength(float lightLength) {
    // Clamps to the range 0.1 to 1: 1.5 becomes 1 and 0.05 becomes 0.1.
    this.lightLength = Math.max(0.1f, Math.min(1, lightLength));
  }
}
