/*
 * Draws the image with rounded corners. onDraw paints the bitmap into an offscreen ARGB_8888
 * bitmap through a rounded-rectangle mask, then scales that result to fill the whole view. Only a
 * BitmapDrawable is supported, since any other drawable fails the cast; with no drawable, the
 * normal ImageView drawing runs.
 */
package com.example.feedback_client;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundRectImageView extends AppCompatImageView {

    private Paint paint = new Paint();

    public RoundRectImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRectImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void onDraw(Canvas canvas) {
        Drawable drawable = this.getDrawable();
        if (drawable != null) {
            Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
            Bitmap bitmap1 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas1 = new Canvas(bitmap1);
            Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RectF rectF = new RectF(rect);
            this.paint.setAntiAlias(true);
            canvas1.drawARGB(0, 0, 0, 0);
            this.paint.setColor(-12434878);
            // The radius actually used is 14 bitmap pixels. Because the result is then scaled to
            // the view, a 140-pixel bitmap in a 280-pixel view shows 28-pixel corners.
            float roundPx = bitmap.getWidth() / 8.0f;
            roundPx = 14;
            canvas1.drawRoundRect(rectF, roundPx, roundPx, this.paint);
            // SRC_IN keeps bitmap pixels only where the rounded rectangle was painted, so the
            // corners stay transparent.
            this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas1.drawBitmap(bitmap, rect, rect, this.paint);
            rect = new Rect(0, 0, bitmap1.getWidth(), bitmap1.getHeight());
            Rect rect2 = new Rect(0, 0, this.getWidth(), this.getHeight());
            // paint is a field reused on every draw. Resetting it drops the xfermode before the
            // final draw to the view, and anti-aliasing is set again on the next pass.
            this.paint.reset();
            canvas.drawBitmap(bitmap1, rect, rect2, this.paint);
        } else {
            super.onDraw(canvas);
        }
    }
}
