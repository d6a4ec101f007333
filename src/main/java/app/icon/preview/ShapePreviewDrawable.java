/*
 * Draws a background and a foreground at its bounds, clipping each to the current shape's path
 * scaled from the 100x100 box. The background is drawn at the mask scale and the foreground at the
 * icon scale. setShape invalidates, so the next draw uses the new shape; with no shape, both
 * layers draw unclipped.
 */
package app.icon.preview;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import app.icon.IconShape;

/** A background and a foreground drawable, each clipped to an icon shape (the foreground at the icon scale). */
public final class ShapePreviewDrawable extends Drawable {
    private final Drawable background;
    private final Drawable foreground;
    private IconShape shape;

    public ShapePreviewDrawable(Drawable background, Drawable foreground) {
        this.background = background;
        this.foreground = foreground;
    }

    public void setShape(IconShape shape) {
        this.shape = shape;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        background.setBounds(bounds);
        foreground.setBounds(bounds);
        if (shape == null) {
            background.draw(canvas);
            foreground.draw(canvas);
            return;
        }
        Path path = new Path();
        Matrix matrix = new Matrix();
        // A 200x200 bounds at (10, 10) scales by 2 and then shifts, taking the box centre (50, 50)
        // to (110, 110).
        matrix.setScale(bounds.width() / 100f, bounds.height() / 100f);
        matrix.postTranslate(bounds.left, bounds.top);
        shape.getPath().transform(matrix, path);
        drawClipped(canvas, background, path, shape.getMaskScale());
        drawClipped(canvas, foreground, path, shape.getIconScale());
    }

    private void drawClipped(Canvas canvas, Drawable drawable, Path path, float scale) {
        Rect bounds = getBounds();
        int save = canvas.save();
        // Scaling before clipping shrinks the clip and the drawing together about the centre, so a
        // scale of 0.92 draws both at 92 percent; save and restore keep the scale and clip from
        // carrying over to the next layer.
        canvas.scale(scale, scale, bounds.exactCenterX(), bounds.exactCenterY());
        canvas.clipPath(path);
        drawable.draw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    public void setAlpha(int alpha) {
        background.setAlpha(alpha);
        foreground.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        background.setColorFilter(colorFilter);
        foreground.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
