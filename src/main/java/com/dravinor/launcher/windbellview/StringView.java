/*
 * Draws a light grey vertical line through the view's centre from top to bottom. Its length and
 * angle come only from how the view is sized and rotated.
 */
package com.dravinor.launcher.windbellview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * The wind bell's string: a line down the middle of the view, which WindBellView turns and
 * stretches as the bell swings.
 */
public class StringView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StringView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.LTGRAY);
        // Two density-independent pixels, so the line looks equally thick at any screen density.
        paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Computed on each draw, so the line stays centred after a resize.
        float x = getWidth() / 2f;
        canvas.drawLine(x, 0, x, getHeight(), paint);
    }
}
