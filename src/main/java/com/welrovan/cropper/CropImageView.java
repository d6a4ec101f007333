/*
 * Shows a bitmap scaled to fit and centred in the view, with a crop window of the chosen aspect
 * ratio on top that a one-finger drag moves but never lets leave the picture. Both rectangles are
 * in view coordinates. refreshCropWindow rebuilds them whenever the bitmap, ratio, overlay flag or
 * view size changes, and that also undoes any drag. getCroppedImage maps the window back to bitmap
 * pixels through the inverse of the fit scale.
 */
package com.welrovan.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The wallpaper cropper's view: the picture fitted in the view, with a crop window of the chosen
 * aspect ratio as large as fits, dragged with a finger; getCroppedImage cuts that window out of
 * the picture at its full resolution.
 */
public class CropImageView extends View {
    private final Paint shade = new Paint();
    private final Paint border = new Paint();
    private final RectF image = new RectF();
    private final RectF window = new RectF();
    private Bitmap bitmap;
    private int ratioX = 1;
    private int ratioY = 1;
    /**
     * Only turns the dimming and the border on; the window exists and can be dragged whether or
     * not it is drawn.
     */
    private boolean overlay;
    /**
     * Last touch position. Every event updates it, so each move shifts the window by the finger's
     * change since the previous event.
     */
    private float lastX;
    private float lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shade.setColor(0x99000000);
        border.setColor(0xFFFFFFFF);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(3);
    }

    public void setCropBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        refreshCropWindow();
    }

    public void setAspectRatio(int x, int y) {
        if (x > 0 && y > 0) {
            ratioX = x;
            ratioY = y;
            refreshCropWindow();
        }
    }

    public void initCropOverlay() {
        overlay = true;
        refreshCropWindow();
    }

    /** Fits the picture and centres the largest window of the aspect ratio inside it. */
    public void refreshCropWindow() {
        // Before layout the size is 0, so only a redraw is requested; onSizeChanged calls back
        // here once the view has a size.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            invalidate();
            return;
        }
        // The smaller ratio makes the whole picture fit: a 2000x1000 bitmap in a 1000x1000 view
        // gets scale 0.5 and draws as 1000x500 with its top at 250.
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        image.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        // The window takes the full image width unless that would make it taller than the image.
        // For ratio 9:16 on a 1000x500 image, ww = min(1000, 500 * 9 / 16 = 281.25) and wh = 500.
        float ww = Math.min(w, h * ratioX / ratioY);
        float wh = ww * ratioY / ratioX;
        window.set(image.centerX() - ww / 2, image.centerY() - wh / 2, image.centerX() + ww / 2, image.centerY() + wh / 2);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refreshCropWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Each delta is clamped so the window stays inside the image: with 20 px of image left
            // of the window and a drag of -50, dx becomes max(-20, -50) = -20.
            float dx = Math.max(image.left - window.left, Math.min(image.right - window.right, event.getX() - lastX));
            float dy = Math.max(image.top - window.top, Math.min(image.bottom - window.bottom, event.getY() - lastY));
            window.offset(dx, dy);
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        // Returning true for every action, ACTION_DOWN included, keeps the following moves coming
        // to this view.
        return true;
    }

    /** The part of the picture under the crop window, or null before a picture is set. */
    public Bitmap getCroppedImage() {
        // With no picture, or before layout, the bitmap (or null) comes back uncut.
        if (bitmap == null || image.width() == 0) {
            return bitmap;
        }
        // View-to-bitmap factor: a 1000-wide image of a 2000-pixel bitmap gives 2, so a window 100
        // view pixels from the image's left edge starts at bitmap x 200.
        float scale = bitmap.getWidth() / image.width();
        int left = Math.max(0, Math.round((window.left - image.left) * scale));
        int top = Math.max(0, Math.round((window.top - image.top) * scale));
        // Width and height are cut to what is left past left and top so rounding cannot reach past
        // the bitmap's edge, and createBitmap is always asked for at least 1 pixel.
        int width = Math.min(bitmap.getWidth() - left, Math.round(window.width() * scale));
        int height = Math.min(bitmap.getHeight() - top, Math.round(window.height() * scale));
        return Bitmap.createBitmap(bitmap, left, top, Math.max(1, width), Math.max(1, height));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        Rect dst = new Rect();
        image.round(dst);
        canvas.drawBitmap(bitmap, null, dst, null);
        if (overlay) {
            // Four bands shade the image outside the window: full-width strips above and below it,
            // then the pieces to its left and right.
            canvas.drawRect(image.left, image.top, image.right, window.top, shade);
            canvas.drawRect(image.left, window.bottom, image.right, image.bottom, shade);
            canvas.drawRect(image.left, window.top, window.left, window.bottom, shade);
            canvas.drawRect(window.right, window.top, image.right, window.bottom, shade);
            canvas.drawRect(window, border);
        }
    }
}
