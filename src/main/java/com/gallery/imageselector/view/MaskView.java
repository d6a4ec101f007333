/*
 * Scales the frame bitmap by one factor so the whole of it fits in the view, then draws it centred
 * with equal margins on the loose sides; nothing is drawn until a bitmap is set and the view has a
 * size.
 */
package com.gallery.imageselector.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the photo frame's bitmap over the photo being cropped, centred and fitted to the view.
 */
public class MaskView extends View {
    private Bitmap mask;
    private final Rect dst = new Rect();

    public MaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaskBitmap(Bitmap mask) {
        this.mask = mask;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mask == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The smaller ratio wins so both sides fit: a 200x100 mask in a 400x400 view gives min(2,
        // 4) = 2, so it is drawn 400x200 from y 100 to y 300.
        float scale = Math.min((float) getWidth() / mask.getWidth(), (float) getHeight() / mask.getHeight());
        int w = (int) (mask.getWidth() * scale);
        int h = (int) (mask.getHeight() * scale);
        dst.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        canvas.drawBitmap(mask, null, dst, null);
    }
}
