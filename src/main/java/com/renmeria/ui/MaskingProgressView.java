/*
 * An ImageView that draws a translucent black band over the top of its picture while progress is
 * below 100. setProgress clamps the value and redraws.
 */
package com.renmeria.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A DIY picture cell that darkens the part of its picture not yet downloaded.
 */
public class MaskingProgressView extends AppCompatImageView {
    private final Paint maskPaint = new Paint();
    /** Percent downloaded; 100 shows the picture unmasked. */
    private int progress = 100;

    public MaskingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the mask colour and resets progress. Until this is called, the mask uses Paint's
     * default opaque black.
     */
    public void init() {
        maskPaint.setColor(0x99000000);
        progress = 100;
    }

    public void setProgress(int progress) {
        // Clamped to 0..100: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For example, at 40 on a 200-pixel-high view, the band covers the top 120 pixels.
        if (progress < 100) {
            // The mask covers the top part still to come and shrinks as the download goes on.
            canvas.drawRect(0, 0, getWidth(), getHeight() * (100 - progress) / 100f, maskPaint);
        }
    }
}
