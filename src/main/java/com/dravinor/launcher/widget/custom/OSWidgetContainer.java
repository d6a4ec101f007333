/*
 * Frames its children with a rounded-corner background, which is either a vertical gradient or a
 * supplied drawable clipped to the same rounded path. setBackgroundDrawable picks the mode. A null
 * keeps the gradient, a bitmap is stored privately and composited in draw on a software layer, and
 * any other drawable becomes the normal background, clipped in draw. The gradient is built lazily
 * in dispatchDraw and cached until setGradient or a null background clears it. The paint, path and
 * rect are reused across frames.
 */
package com.dravinor.launcher.widget.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dravinor.launcher.R;
import com.dravinor.launcher.util.PathUtils;

public class OSWidgetContainer extends FrameLayout {

    private Drawable backgroundDrawable;

    /**
     * The defaults run from red at the top to yellow at the bottom.
     */
    private int startColor = Color.RED;
    private int endColor = Color.YELLOW;

    LinearGradient gradient;

    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    RectF drawRoundRect = new RectF();
    Path path = new Path();
    PaintFlagsDrawFilter paintFlagsDrawFilter;
    int radius;
    PorterDuffXfermode porterDuffXfermode;

    private void init() {
        // The corner radius comes from a padding dimension.
        radius = getResources().getDimensionPixelSize(R.dimen.os_widget_recommend_item_padding);
        // This filter restores anti-aliasing and bitmap filtering on draws after paint.reset has
        // cleared the paint's flags.
        paintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

    @Override
    protected final void dispatchDraw(Canvas canvas) {
        // The gradient is drawn here rather than in draw because dispatchDraw still runs when a
        // ViewGroup with no background skips draw(). It lands under the children drawn by super.
        if (backgroundDrawable == null) {
            // The gradient is cached at the size of the first draw, so a later size change keeps
            // the old gradient until setGradient is called.
            if (gradient == null) {
                gradient = new LinearGradient(getWidth() / 2f, 0f, getWidth() / 2f, getHeight(), startColor, endColor,
                        Shader.TileMode.CLAMP);
                paint.setShader(gradient);
            }

            drawRoundRect.top = 0;
            drawRoundRect.left = 0;
            drawRoundRect.right = getWidth();
            drawRoundRect.bottom = getHeight();

            PathUtils.setRoundPath(path, drawRoundRect, radius);
            canvas.drawPath(path, paint);
        }

        super.dispatchDraw(canvas);
    }

    @Override
    public final void draw(Canvas canvas) {
        if (backgroundDrawable != null) {
            drawRoundRect.top = 0;
            drawRoundRect.left = 0;
            drawRoundRect.right = getWidth();
            drawRoundRect.bottom = getHeight();

            // reset drops the gradient shader and any earlier xfermode before the mask is drawn.
            paint.reset();
            canvas.setDrawFilter(paintFlagsDrawFilter);
            PathUtils.setRoundPath(path, drawRoundRect, radius);
            if (backgroundDrawable instanceof BitmapDrawable) {
                // The path is drawn first as an opaque mask, and SRC_IN then keeps bitmap pixels
                // only inside it, which gives the rounded corners. This relies on the software
                // layer set in setBackgroundDrawable.
                canvas.drawPath(path, paint);
                paint.setXfermode(porterDuffXfermode);
                canvas.drawBitmap(((BitmapDrawable) backgroundDrawable).getBitmap(), null, drawRoundRect, paint);
            } else {
                // Other drawables are set as the real background, so clipping here rounds both
                // that background and the children drawn by super.draw.
                canvas.clipPath(path);
            }
        }
        super.draw(canvas);
    }

    public OSWidgetContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OSWidgetContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public final void setBackgroundDrawable(Drawable background) {
        // Clearing first means a bitmap never stays as the plain background, where it would be
        // drawn unrounded.
        super.setBackgroundDrawable(null);

        if (background != null) {
            if (background instanceof BitmapDrawable) {
                // Bitmaps are kept off the view background, so drawing must be enabled for the
                // composite in draw to run.
                setWillNotDraw(false);
                this.backgroundDrawable = background;
                setLayerType(LAYER_TYPE_SOFTWARE, null);
                return;
            }

            backgroundDrawable = background;
            super.setBackgroundDrawable(background);
            return;
        }

        // A null background clears the stored drawable, so the gradient is drawn again.
        backgroundDrawable = null;
        // paint.reset in draw removed the shader, so the gradient has to be rebuilt and reassigned
        // in dispatchDraw.
        gradient = null;
        paint.setXfermode(null);
        setLayerType(LAYER_TYPE_NONE, null);
    }

    /** Builds the background gradient again from the colours set, at the next draw. */
    public final void setGradient() {
        gradient = null;
        invalidate();
    }

    /**
     * Each colour setter takes effect only after setGradient, because the cached gradient keeps
     * the old colours.
     */
    public final void setEndColor() {
        this.endColor = Color.WHITE;
    }

    public final void setStartColor() {
        this.startColor = Color.WHITE;
    }
}
