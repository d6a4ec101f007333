/*
 * Extracts the icon's alpha with a blur, draws it as a translucent black shadow nudged down, then
 * draws the icon on top, all into a new bitmap of the same size.
 */
package app.icon.render;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;

/** Puts a soft drop shadow under an icon background of the given size. */
public final class ShadowRenderer {
    private final int size;

    public ShadowRenderer(int size) {
        this.size = size;
    }

    public Bitmap render(Bitmap bitmap) {
        // The blur radius grows with size and is at least 1: size 192 gives 4, and size 24 gives
        // 1.
        float blur = Math.max(1f, size / 48f);
        Paint blurPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        blurPaint.setMaskFilter(new BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL));
        int[] offset = new int[2];
        // offset receives the shift that lines the blurred mask up with the source bitmap.
        Bitmap shadow = bitmap.extractAlpha(blurPaint, offset);
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // An alpha-only bitmap is drawn in the paint's colour, here black at alpha 0x40.
        paint.setColor(0x40000000);
        canvas.drawBitmap(shadow, offset[0], offset[1] + blur / 2f, paint);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        canvas.setBitmap(null);
        // Only the temporary shadow is recycled; the input bitmap is left unchanged and
        // unrecycled.
        shadow.recycle();
        return result;
    }
}
