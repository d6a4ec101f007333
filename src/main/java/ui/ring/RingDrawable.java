/*
 * A round drawable that draws centred circles sized to the shorter side of its bounds: an optional
 * tiled pattern disc, a stroked ring, and a circle painted with borderPaint in ringColor. The
 * pattern disc is drawn only when ringColor has alpha below 255, so translucent colours are shown
 * over it. setRingColor is the way to change the colour, and it triggers a redraw through
 * invalidateSelf.
 */
package ui.ring;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class RingDrawable extends Drawable
{
    protected Paint borderPaint;
    public int ringColor;
    public Paint ringPaint;
    public Paint shaderPaint;
    
    public RingDrawable(final Resources resources, final int ringColor) {
        this.borderPaint = null;
        this.shaderPaint = null;
        (this.ringPaint = new Paint()).setAntiAlias(true);
        this.ringPaint.setStyle(Paint.Style.STROKE);
        // The resource must be a BitmapDrawable, otherwise this cast throws ClassCastException.
        // REPEAT on both axes tiles the bitmap across the disc.
        final Bitmap bitmap = ((BitmapDrawable)resources.getDrawable(2131230991)).getBitmap();
        (this.shaderPaint = new Paint()).setAntiAlias(true);
        final Shader.TileMode repeat = Shader.TileMode.REPEAT;
        this.shaderPaint.setShader(new BitmapShader(bitmap, repeat, repeat));
        final Paint borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        // Converts two density-independent pixels to screen pixels: at density 3.0 the width is 6.
        borderPaint.setStrokeWidth(resources.getDisplayMetrics().density * 2.0f);
        borderPaint.setColor(ringColor);
        this.borderPaint = borderPaint;
        // This call must come last, because setRingColor dereferences borderPaint, which is null
        // until the line above assigns it.
        this.setRingColor(ringColor);
    }
    
    @Override
    public final void draw(final Canvas canvas) {
        final Rect bounds = this.getBounds();
        final int centerX = bounds.centerX();
        final int centerY = bounds.centerY();
        // The radius is half the shorter side: bounds of 100 by 80 give 40.
        final int n = Math.min(bounds.width(), bounds.height()) / 2;
        // Translucent colors get the tiled pattern drawn underneath
        if (Color.alpha(this.ringColor) < 255) {
            canvas.drawCircle(centerX, centerY, n - 0.6f, this.shaderPaint);
        }
        canvas.drawCircle(centerX, centerY, n, this.ringPaint);
        final Paint borderPaint = this.borderPaint;
        if (borderPaint != null) {
            // The radius is reduced by half the stroke width to stay inside the bounds: a width of
            // 6 and n of 40 give 37.
            canvas.drawCircle(centerX, centerY, n - borderPaint.getStrokeWidth() / 2.0f, this.borderPaint);
        }
    }
    
    @Override
    public final int getOpacity() {
        return -3;
    }
    
    @Override
    public final boolean isStateful() {
        return true;
    }
    
    @Override
    protected final boolean onStateChange(final int[] array) {
        return false;
    }
    
    /**
     * Alpha and colour filter are applied to ringPaint and shaderPaint only; borderPaint keeps its
     * own settings.
     */
    @Override
    public final void setAlpha(final int n) {
        this.ringPaint.setAlpha(n);
        this.shaderPaint.setAlpha(n);
    }
    
    @Override
    public final void setColorFilter(final ColorFilter colorFilter) {
        this.ringPaint.setColorFilter(colorFilter);
        this.shaderPaint.setColorFilter(colorFilter);
    }
    
    public final void setRingColor(final int ringColor) {
        this.ringColor = ringColor;
        this.borderPaint.setColor(ringColor);
        this.invalidateSelf();
    }
    
    @Override
    public final void setTint(final int n) {
        super.setTint(n);
    }
}
