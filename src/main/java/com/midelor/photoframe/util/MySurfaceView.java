/*
 * Shows one bitmap on a SurfaceView and lets the user pan it with one finger or scale and rotate
 * it by pinching with two, redrawing from the touch handler by locking the surface's canvas.
 * loadImage decodes an image from a URI, turns it upright by its EXIF orientation, shrinks it to
 * fit and resets the transform. surfaceCreated then sets the starting scale from the view size and
 * from any limit given earlier through setMaxSize. draw combines centering, scale, rotation and
 * pan offset into one matrix and passes the bitmap to an optional listener after every draw.
 */
package com.midelor.photoframe.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;

import app.net.IoUtils;
import store.UriStreamOpener;

@SuppressLint({"UseSparseArrays"})
public class MySurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private BitmapDrawListener drawListener;
    private float maxHeight;
    private float maxWidth;
    private Bitmap bitmap;
    // Scale chosen in surfaceCreated; pinch steps are divided by 500 / fitScale, so a smaller
    // starting scale makes pinching slower.
    private float fitScale = 1.0f;
    private float imageHeight;
    private float imageWidth;
    private float lastPinchDistance = 0.0f;
    // Replaced in surfaceCreated by twice the fitted scale, while minScale stays at 0.5.
    private float maxScale = 2.0f;
    private float minScale = 0.5f;
    private Paint paint;
    private float rotation = 0.0f;
    private float scale = 1.0f;
    // Tracked fingers keyed by the pointer index from the action bits; the pinch code reads keys 0
    // and 1 only.
    private HashMap<Integer, TouchPoint> touchPoints = new HashMap<>();
    private float offsetX;
    private float offsetY;

    public static interface BitmapDrawListener {
        public void onBitmapDrawn(Bitmap bitmap);
    }

    public MySurfaceView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public MySurfaceView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        getHolder().addCallback(this);
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        // Blank placeholder so imageWidth and imageHeight are non-zero before any image loads,
        // since surfaceCreated divides by them.
        this.bitmap = Bitmap.createBitmap(1000, 2000, Bitmap.Config.ARGB_8888);
        resetState();
    }

    // Clears zoom, rotation and pan and takes the image size from the current bitmap; fitScale and
    // maxScale keep their values.
    private void resetState() {
        this.scale = 1.0f;
        this.rotation = 0.0f;
        this.lastPinchDistance = 0.0f;
        this.offsetX = 0.0f;
        this.offsetY = 0.0f;
        this.imageHeight = (float) this.bitmap.getHeight();
        this.imageWidth = (float) this.bitmap.getWidth();
    }

    private void redraw() {
        SurfaceHolder holder = getHolder();
        // lockCanvas returns null while the surface is not ready; draw then fails inside the try,
        // the error is only printed, and unlocking is skipped because there is nothing to post.
        Canvas canvas = holder.lockCanvas();
        try {
            synchronized (holder) {
                draw(canvas);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (canvas != null) {
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // The low byte is the action code (0 down, 1 up, 2 move, 5 another finger down, 6 a finger
        // up) and the next byte is the pointer index.
        int action = motionEvent.getAction() & 255;
        int pointerIndex = (motionEvent.getAction() & 65280) >>> 8;
        if (action == 0 || action == 5) {
            this.touchPoints.put(Integer.valueOf(pointerIndex), new TouchPoint(motionEvent.getX(pointerIndex), motionEvent.getY(pointerIndex)));
            // Setting the pinch distance when the second finger lands keeps the first move from
            // jumping by the whole finger gap.
            if (this.touchPoints.size() == 2) {
                TouchPoint first = this.touchPoints.get(Integer.valueOf(0));
                TouchPoint second = this.touchPoints.get(Integer.valueOf(1));
                this.lastPinchDistance = (float) Math.sqrt((double) (((first.pointX - second.pointX) * (first.pointX - second.pointX)) + ((first.pointY - second.pointY) * (first.pointY - second.pointY))));
            }
        } else if (action != 6) {
            if (action == 2) {
                // Each tracked point moves its current position into last and takes the new one;
                // getX throws for an index beyond the event's pointer count, which ends the loop.
                for (Integer key : this.touchPoints.keySet()) {
                    int intValue = key.intValue();
                    try {
                        TouchPoint point = this.touchPoints.get(Integer.valueOf(intValue));
                        float x = motionEvent.getX(intValue);
                        float y = motionEvent.getY(intValue);
                        point.lastX = point.pointX;
                        point.lastY = point.pointY;
                        point.pointX = x;
                        point.pointY = y;
                        point.moved = true;
                    } catch (Exception e) {
                        break;
                    }
                }
                if (this.touchPoints.size() == 2) {
                    // Pinch: scale by the change in finger distance, rotate by the change in angle
                    TouchPoint first = this.touchPoints.get(0);
                    TouchPoint second = this.touchPoints.get(1);
                    if (first == null || second == null) {
                        return true;
                    }
                    float distance = (float) Math.sqrt((double) (((first.pointX - second.pointX) * (first.pointX - second.pointX)) + ((first.pointY - second.pointY) * (first.pointY - second.pointY))));
                    // Example: with fitScale 0.5 the divisor is 1000, so fingers moving 100 px
                    // further apart add 0.1 to the scale.
                    float newScale = this.scale + ((distance - this.lastPinchDistance) / (500.0f / this.fitScale));
                    this.scale = newScale;
                    // A step that would leave the minScale..maxScale range is undone, so the
                    // previous scale is kept.
                    if (newScale > this.maxScale || newScale < this.minScale) {
                        this.scale = newScale - ((distance - this.lastPinchDistance) / (500.0f / this.fitScale));
                    }
                    this.lastPinchDistance = distance;
                    if (first.moved || second.moved) {
                        double previousAngle = Math.atan2((double) (first.lastY - second.lastY), (double) (first.lastX - second.lastX));
                        double currentAngle = Math.atan2((double) (first.pointY - second.pointY), (double) (first.pointX - second.pointX));
                        float newRotation = this.rotation + ((float) Math.toDegrees(currentAngle - previousAngle));
                        // The new total angle is applied only when it is more than half a degree
                        // from zero, so an unrotated image ignores single moves that turn it less
                        // than that.
                        if (Math.abs(newRotation) > 0.5d) {
                            this.rotation = newRotation;
                        }
                    }
                } else if (this.touchPoints.size() == 1) {
                    // One finger pans by how far it moved since the previous move event.
                    TouchPoint point = this.touchPoints.get(0);
                    if (point != null && point.moved) {
                        this.offsetX += point.pointX - point.lastX;
                        this.offsetY += point.pointY - point.lastY;
                    }
                } else {
                    // With no tracked points, or more than two, nothing changes and no redraw
                    // happens.
                    return true;
                }
                redraw();
            } else if (action == 1) {
                // When the last finger lifts every point is forgotten, so the next touch starts
                // fresh.
                this.touchPoints.clear();
            }
        } else if (this.touchPoints.containsKey(Integer.valueOf(pointerIndex))) {
            this.touchPoints.remove(Integer.valueOf(pointerIndex));
        }
        return true;
    }

    public final void loadImage(Uri uri) {
        ExifInterface exifInterface;
        try {
            // On API 29, and for content URIs from API 24, the EXIF data is read from a content
            // stream, and elsewhere from the URI path.
            if (Build.VERSION.SDK_INT == 29 || (Build.VERSION.SDK_INT >= 24 && "content".equals(uri.getScheme()))) {
                exifInterface = new ExifInterface(getContext().getContentResolver().openInputStream(uri));
            } else {
                exifInterface = new ExifInterface(uri.getPath());
            }
        } catch (IOException e) {
            e.printStackTrace();
            exifInterface = null;
        }
        // Without readable EXIF data the image is not rotated
        int attributeInt = exifInterface != null ? exifInterface.getAttributeInt("Orientation", 0) : 0;
        int degrees = 0;
        // EXIF orientations 3, 6 and 8 map to 180, 90 and 270 degrees; any other value, mirrored
        // ones included, leaves the image as decoded.
        switch (attributeInt) {
            case 3:
                degrees = 180;
                break;
            case 6:
                degrees = 90;
                break;
            case 8:
                degrees = 270;
                break;
        }
        InputStream inputStream = null;
        HttpURLConnection connection = null;
        try {
            // The opener may also return an HTTP connection, which the finally block disconnects
            // after closing the stream.
            Pair<InputStream, HttpURLConnection> open = UriStreamOpener.open(getContext(), uri);
            inputStream = (InputStream) open.first;
            connection = (HttpURLConnection) open.second;
            this.bitmap = BitmapFactory.decodeStream(inputStream);
            if (this.bitmap != null) {
                Matrix matrix = new Matrix();
                matrix.setRotate((float) degrees, (float) (getWidth() / 2), (float) (getHeight() / 2));
                // Rebuilding the bitmap through the matrix turns it upright, so width and height
                // swap for 90 and 270 degrees.
                this.bitmap = Bitmap.createBitmap(this.bitmap, 0, 0, this.bitmap.getWidth(), this.bitmap.getHeight(), matrix, false);
                // An image larger than the view in either dimension is scaled to the screen width,
                // keeping its aspect, or lower to the view's height once the view has one; a
                // 4000x3000 image on a 1080 px screen becomes 1080x810.
                if (this.bitmap.getWidth() > getWidth() || this.bitmap.getHeight() > getHeight()) {
                    int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
                    float fit = (float) screenWidth / this.bitmap.getWidth();
                    if (getHeight() > 0) fit = Math.min(fit, (float) getHeight() / this.bitmap.getHeight());
                    this.bitmap = Bitmap.createScaledBitmap(this.bitmap, Math.round(this.bitmap.getWidth() * fit), Math.round(this.bitmap.getHeight() * fit), false);
                }
            }
            if (this.bitmap == null) {
                // A failed decode shows a toast and puts back a blank placeholder without calling
                // resetState, leaving the transform and the stored image size as they were.
                Toast.makeText(getContext(), "Invalid Photo", 1).show();
                this.bitmap = Bitmap.createBitmap(1000, 2000, Bitmap.Config.ARGB_8888);
            } else {
                // fitScale and maxScale are not recomputed here; only surfaceCreated sets them.
                resetState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(inputStream);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    // Read only in surfaceCreated, so the limit counts only when it is set before the surface is
    // created.
    public final void setMaxSize(int width, int height) {
        this.maxWidth = (float) width;
        this.maxHeight = (float) height;
    }

    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);
        this.paint.setColor(-16777216);
        // The black fill covers whatever area the rotated or shrunken image leaves bare.
        canvas.drawRect(0.0f, 0.0f, (float) getWidth(), (float) getHeight(), this.paint);
        float scaledHeight = this.imageHeight * this.scale;
        float scaledWidth = this.imageWidth * this.scale;
        // Example: a 1080x1920 view and a 1000x2000 image at scale 0.5 give a 500x1000 image at
        // left 290, top 460.
        float left = (((float) getWidth()) - scaledWidth) / 2.0f;
        float top = (((float) getHeight()) - scaledHeight) / 2.0f;
        Matrix centering = new Matrix();
        centering.setTranslate(left, top);
        Matrix scaling = new Matrix();
        scaling.setScale(this.scale, this.scale);
        Matrix rotating = new Matrix();
        rotating.setRotate(this.rotation, (float) (getWidth() / 2), (float) (getHeight() / 2));
        Matrix moving = new Matrix();
        moving.setTranslate(this.offsetX, this.offsetY);
        Matrix scaled = new Matrix();
        // setConcat(a, b) applies b first, so points are scaled about the origin, moved to the
        // centered spot, rotated about the view center and finally shifted by the pan offset.
        scaled.setConcat(centering, scaling);
        Matrix rotated = new Matrix();
        rotated.setConcat(rotating, scaled);
        Matrix result = new Matrix();
        result.setConcat(moving, rotated);
        canvas.drawBitmap(this.bitmap, result, this.paint);
        result.toString();
        // The listener receives the source bitmap on every draw, not the rendered surface.
        if (this.drawListener != null) {
            this.drawListener.onBitmapDrawn(this.bitmap);
        }
    }

    public final void setDrawListener(BitmapDrawListener bitmapDrawListener) {
        this.drawListener = bitmapDrawListener;
    }

    @Override
    public final void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        // Redraws whenever the surface size or format changes, which includes the call that
        // follows creation.
        redraw();
    }

    @Override
    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
        // The fitted scale is the smaller of the height and width ratios, so the whole image
        // shows; a 1000x2000 image in a 1080x1920 view gets min(0.96, 1.08) = 0.96.
        float fit = Math.min(((float) getHeight()) / this.imageHeight, ((float) getWidth()) / this.imageWidth);
        this.scale = fit;
        if (this.maxWidth > 0.0f && this.maxHeight > 0.0f) {
            // With a max size set, the scale drops to the one at which the image covers the
            // maxWidth by maxHeight box if that is below the fit; a 500x500 limit gives max(0.5,
            // 0.25) = 0.5.
            this.scale = Math.min(fit, Math.max(this.maxWidth / this.imageWidth, this.maxHeight / this.imageHeight));
        }
        this.fitScale = this.scale;
        getHeight();
        // maxScale is twice the full-view fit, not twice the scale actually chosen.
        this.maxScale = fit * 2.0f;
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }
}
