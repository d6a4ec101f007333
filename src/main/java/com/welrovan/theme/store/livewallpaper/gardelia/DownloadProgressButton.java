/*
 * Draws a translucent bar behind the button text while the state is STATE_DOWNLOADING, with its
 * width set by the last progress value on a 0 to 100 scale. setProgressText stores that value and
 * writes the label, and setState turns the bar on or off.
 */
package com.welrovan.theme.store.livewallpaper.gardelia;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The video preview's button: a label while idle, and while downloading the progress as text and
 * as a bar filling from the left.
 */
public class DownloadProgressButton extends AppCompatButton {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_DOWNLOADING = 1;
    private final Paint progressPaint = new Paint();
    private int state = STATE_NORMAL;
    private float progress;

    public DownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressPaint.setColor(0x5533B5E5);
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    public int getState() {
        return state;
    }

    /** Shows text followed by the percentage, e.g. "Downloading 40%". */
    public void setProgressText(String text, float progress) {
        this.progress = progress;
        // Progress is truncated to an int for the label, so 39.8 shows as 39%.
        setText(text + (int) progress + "%");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (state == STATE_DOWNLOADING) {
            // The width scales with progress: 40 on a 300-pixel button fills 120 pixels. It is
            // drawn before super so the text sits on top.
            canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), progressPaint);
        }
        super.onDraw(canvas);
    }
}
