/*
 * Plays an animated image, decoded with android.graphics.Movie from the raw resource named in its
 * XML attributes, scaled to fit and centred. onMeasure works out the scale and the scaled size,
 * onLayout turns them into centring offsets, and onDraw picks the frame from elapsed time and
 * draws it through drawMovieFrame. Unless a static frame is requested, each draw posts the next
 * invalidate while isRunning is true. The visibility and screen-state callbacks switch isRunning
 * on and off.
 */
package com.garnolia.ad.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.dravinor.launcher.R;

public class GifView extends View {

    private int resId = 0;
    private Movie movie = null;
    private long startTime = 0;
    private int movieTime = 0;
    private float offsetX = 0.0f;
    private float offsetY = 0.0f;
    private float scale = 0.0f;
    private int movieWidth = 0;
    private int movieHeight = 0;
    private boolean isRunning = true;
    private boolean isStaticFrame = false;

    public GifView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GifView, defStyleAttr, 2131886554);
        this.resId = typedArray.getResourceId(R.styleable.GifView_gifResource, -1);
        this.isStaticFrame = typedArray.getBoolean(R.styleable.GifView_gifStaticFrame, false);
        typedArray.recycle();
        // Without a resource, movie stays null, so the view measures to its suggested minimum and
        // draws nothing.
        if (resId != -1) {
            this.movie = Movie.decodeStream(this.getResources().openRawResource(resId));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (movie != null) {
            if (!isStaticFrame) {
                long systemTime = SystemClock.uptimeMillis();

                if (startTime == 0) {
                    startTime = systemTime;
                }

                long duration = movie.duration();
                // A zero duration would make the modulo below divide by zero, so one second is
                // used instead.
                if (duration == 0) {
                    duration = 1000;
                }

                // Wraps elapsed time into one loop, e.g. 2,500 ms elapsed with a 1,000 ms movie
                // shows the frame at 500 ms.
                movieTime = (int) ((systemTime - startTime) % duration);

                drawMovieFrame(canvas);
                scheduleNextFrame();
            } else {
                // movieTime is never advanced in this branch, so it stays at 0 and the first frame
                // is shown.
                drawMovieFrame(canvas);
            }
        }
    }

    private void drawMovieFrame(Canvas canvas) {
        movie.setTime(movieTime);
        canvas.save();
        canvas.scale(scale, scale);
        // The canvas is already scaled, so the pixel offsets from onLayout are divided by scale to
        // land in the same place.
        movie.draw(canvas, offsetX / scale, offsetY / scale);
        canvas.restore();
    }

    @SuppressLint("NewApi")
    private void scheduleNextFrame() {
        if (isRunning) {
            // Requests the next onDraw at the next animation frame, which keeps the loop going.
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Centres the scaled movie using the size stored by onMeasure, which runs before layout.
        offsetX = (this.getWidth() - this.movieWidth) / 2.0f;
        offsetY = (this.getHeight() - this.movieHeight) / 2.0f;
        isRunning = this.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measureWidth, measureHeight;
        if (movie != null) {
            int movieWidth = movie.width();
            int movieHeight = movie.height();
            float scaleW = 1;
            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                measureWidth = MeasureSpec.getSize(widthMeasureSpec);
                scaleW = 1.0f * movieWidth / measureWidth;
            }

            float scaleH = 1;
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                measureHeight = MeasureSpec.getSize(heightMeasureSpec);
                scaleH = 1.0f * movieHeight / measureHeight;
            }

            // Fits the movie inside both limits: a 200×100 movie in a 400×400 spec gives ratios
            // 0.5 and 0.25, so scale is 2 and the view measures 400×200; an UNSPECIFIED mode
            // leaves its ratio at 1.
            float scale = 1 / Math.max(scaleW, scaleH);
            this.scale = scale;

            measureWidth = (int) (movieWidth * scale);
            this.movieWidth = measureWidth;
            measureHeight = (int) (movieHeight * scale);
            this.movieHeight = measureHeight;
        } else {
            measureWidth = this.getSuggestedMinimumWidth();
            measureHeight = this.getSuggestedMinimumHeight();
        }

        this.setMeasuredDimension(measureWidth, measureHeight);
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // Turning the screen back on posts a redraw, which restarts the animation loop.
        isRunning = screenState == SCREEN_STATE_ON;
        scheduleNextFrame();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        isRunning = visibility == VISIBLE;
        scheduleNextFrame();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }
}
