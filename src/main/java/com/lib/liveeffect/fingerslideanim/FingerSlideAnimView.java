/*
 * Draws short-lived bitmap particles that spring from touch points. Touches add particles to a
 * list through createParticle, and onDraw draws each one, moves it by its velocity, counts its
 * life down and drops it once that reaches zero. applyItem picks the motion type, the tuning
 * values and the bitmaps, and it stops any running animation first. With no bitmaps,
 * createParticle returns null and startAnim does nothing. startAnim posts animRunnable once and
 * marks the view as animating; stopAnim removes it and clears every particle.
 */
package com.lib.liveeffect.fingerslideanim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import app.preview.PreviewCache;

import java.util.ArrayList;
import java.util.Random;

public class FingerSlideAnimView extends View {
    /**
     * Most recently attached view, set in onAttachedToWindow and cleared on any detach.
     */
    public static FingerSlideAnimView instance;
    private Context context;
    private Paint paint;
    private Bitmap[] bitmaps;
    private RectF rect;
    private Random random;
    /**
     * Loaded from the random-animation preference; setAnimShown has effect only while this is
     * true.
     */
    private boolean randomAnim;
    /**
     * Lets touches through in onTouchEvent even when interactive is false; stopAnim resets it.
     */
    private boolean animShown = false;
    /**
     * Motion type of the applied item, 1 to 8; it picks the vertical direction in createParticle
     * and the drawing style in onDraw.
     */
    private int type = 1;
    /**
     * Position and time of the last spawn, used to space out particles during a drag.
     */
    private long lastTouchTime;
    private float lastTouchX;
    private float lastTouchY;
    /**
     * Tuning replaced by applyItem for each type: count is the number of spawn tries per touch
     * event, lifeSpan is the draws a particle lives, vertical speed is sampled in [velocityMin,
     * velocityRange) and horizontal speed in [angleMin, angleRange).
     */
    private int count = 1;
    private int lifeSpan = 50;
    private int velocityRange = 10;
    private int velocityMin = 5;
    private int angleRange = 5;
    private int angleMin = 3;
    ArrayList<Particle> particles;
    Runnable animRunnable;
    /**
     * True while animRunnable is posted, so startAnim posts it only once.
     */
    private boolean animating;
    /**
     * Changed only through setEnabled.
     */
    private boolean interactive = true;

    public FingerSlideAnimView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FingerSlideAnimView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.paint = new Paint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
        this.rect = new RectF();
        this.random = new Random();
        this.particles = new ArrayList<>();
        animRunnable = new FingerSlideAnimRunnable(this);
    }

    /**
     * Returns null when there are no bitmaps, so callers must check. Each speed is drawn by
     * rejection: a uniform sample times the range is redrawn until it reaches the minimum, which
     * needs the minimum to be below the range or the loop never ends.
     */
    private Particle createParticle(float x, float y) {
        if (bitmaps == null || bitmaps.length <= 0) {
            return null;
        }
        Particle particle = new Particle();
        particle.setX(x);
        particle.setY(y);
        float velocityX = 0;
        do {
            velocityX = random.nextFloat() * angleRange;
        } while (velocityX < angleMin);
        // The horizontal direction is a coin flip.
        particle.setVelocityX(random.nextBoolean() ? velocityX : -velocityX);
        float velocityY = 0;
        // The sign sets direction on screen, where y grows downward: types 1, 4, 6 and 7 go up, 3
        // and 5 go down, 2 and 8 pick either, and any other type keeps 0. For type 4, samples
        // below 20 are redrawn, so a kept 24.5 becomes -24.5, which moves upward.
        switch (type) {
            case 1:
                do {
                    velocityY = random.nextFloat() * velocityRange;
                } while (velocityY < velocityMin);
                velocityY = -velocityY;
                break;
            case 2:
                do {
                    velocityY = random.nextFloat() * velocityRange;
                } while (velocityY < velocityMin);
                if (!random.nextBoolean()) {
                    velocityY = -velocityY;
                }
                break;
            case 3:
                do {
                    velocityY = random.nextFloat() * velocityRange;
                } while (velocityY < velocityMin);
                break;
            case 4:
                do {
                    velocityY = random.nextFloat() * velocityRange;
                } while (velocityY < velocityMin);
                velocityY = -velocityY;
                break;
            case 5:
                do {
                    velocityY = random.nextFloat() * velocityRange;
                } while (velocityY < velocityMin);
                break;
            case 6:
                do {
                    velocityY = random.nextFloat() * velocityRange;
                } while (velocityY < velocityMin);
                velocityY = -velocityY;
                break;
            case 7:
                do {
                    velocityY = random.nextFloat() * velocityRange;
                } while (velocityY < velocityMin);
                velocityY = -velocityY;
                break;
            case 8:
                do {
                    velocityY = random.nextFloat() * velocityRange;
                } while (velocityY < velocityMin);
                if (!random.nextBoolean()) {
                    velocityY = -velocityY;
                }
                break;
        }
        particle.setVelocityY(velocityY);
        // Bitmap picked at random from the loaded set.
        int which = random.nextInt(bitmaps.length);
        particle.setBitmapIndex(which);
        particle.setLife(lifeSpan);
        return particle;
    }

    /**
     * Moves the bitmap centre to the origin, rotates by angle degrees about it, then moves it to
     * (x, y), so the image spins in place around the particle.
     */
    private static void drawRotated(Canvas canvas, Paint paint, Bitmap bmp, float angle, float x, float y) {
        Matrix matrix = new Matrix();
        float px = bmp.getWidth() * 1f / 2;
        float py = bmp.getHeight() * 1f / 2;
        matrix.postScale(1, 1);
        matrix.postTranslate(-px, -py);
        matrix.postRotate(angle);
        matrix.postTranslate(x, y);
        canvas.drawBitmap(bmp, matrix, paint);
    }

    public final boolean isInteractive() {
        return interactive;
    }

    public final boolean isAnimShown() {
        return animShown;
    }

    /**
     * Ignored unless random animation is on.
     */
    public final void setAnimShown(boolean animShown) {
        if (!randomAnim) return;
        this.animShown = animShown;
    }

    public final void startAnim() {
        // Posts the runnable only once, and never without bitmaps, since nothing could be drawn.
        if (animating || bitmaps == null) return;
        post(animRunnable);
        animating = true;
    }

    public final void stopAnim() {
        // Clears the particles, cancels the pending runnable and requests a redraw so the empty
        // state shows; postInvalidate also works off the UI thread.
        particles.clear();
        removeCallbacks(animRunnable);
        animating = false;
        animShown = false;
        postInvalidate();
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        instance = this;
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        instance = null;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing to draw without bitmaps or particles.
        if (bitmaps == null || bitmaps.length <= 0 || particles.size() <= 0) return;
        // Iterates over a copy because dead particles are removed from the live list inside the
        // loop.
        ArrayList<Particle> copy = new ArrayList<Particle>(particles);
        for (Particle particle : copy) {
            if (particle.getLife() <= 0) {
                particles.remove(particle);
                continue;
            }
            int index = particles.indexOf(particle);
            // A null slot, such as one whose load failed, is skipped, but the particle still moves
            // and ages.
            Bitmap bmp = bitmaps[particle.bitmapIndex];
            if (bmp != null) {
                rect.left = particle.getX() - bmp.getWidth() / 2f;
                rect.top = particle.getY() - bmp.getHeight() / 2f;
                rect.right = rect.left + bmp.getWidth();
                rect.bottom = rect.top + bmp.getHeight();
                // Type 4 stays opaque, turns once over its life and gains 2 in vertical speed per
                // draw, so a start of -24 slows, stops after 12 draws and then falls.
                if (type == 4) {
                    paint.setAlpha(255);
                    float angle = (360f / lifeSpan) * particle.getLife();
                    drawRotated(canvas, paint, bmp, angle, particle.getX(), particle.getY());
                    particle.setVelocityY(particle.getVelocityY() + 2);
                } else if (type == 5 || type == 7 || type == 8) {
                    // Fades with life; the integer division runs first, so with lifeSpan 60 the
                    // step is 255/60 = 4 and a new particle starts at alpha 240.
                    paint.setAlpha(255 / lifeSpan * particle.getLife());
                    float angle = (360f / lifeSpan) * particle.getLife();
                    drawRotated(canvas, paint, bmp, angle, particle.getX(), particle.getY());
                } else {
                    // The remaining types draw unrotated into rect, which is centred on the
                    // particle.
                    paint.setAlpha(255 / lifeSpan * particle.getLife());
                    canvas.drawBitmap(bmp, null, rect, paint);
                }
            }
            // Moves one step and ages by one draw; a particle that reaches 0 is removed on the
            // next draw.
            particle.setX(particle.getX() + particle.getVelocityX());
            particle.setY(particle.getY() + particle.getVelocityY());
            particle.setLife(particle.getLife() - 1);
            if (index < particles.size() && index >= 0) {
                particles.set(index, particle);
            }
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Touches are ignored only when the view is neither interactive nor showing the animation.
        if (!interactive && !animShown) {
            return false;
        }

        final float x = event.getX();
        final float y = event.getY();
        long curTime = System.currentTimeMillis();
        switch (event.getAction()) {
            // A press spawns one particle at once, without the distance or time check, and records
            // the spot.
            case MotionEvent.ACTION_DOWN:
                lastTouchX = x;
                lastTouchY = y;
                lastTouchTime = curTime;
                Particle particle = createParticle(x, y);
                if (particle != null) {
                    particles.add(particle);
                }
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                for (int i = 0; i < count; i++) {
                    float dx = x - lastTouchX;
                    float dy = y - lastTouchY;
                    float delta = (float) Math.sqrt(dx * dx + dy * dy);
                    long dt = Math.abs(curTime - lastTouchTime);
                    // During a drag a new particle needs more than 30 px of travel and more than
                    // 120 ms since the last one; e.g. 40 px after 150 ms spawns one and moves the
                    // reference point.
                    if (delta > 30 && dt > 120) {
                        lastTouchX = x;
                        lastTouchY = y;
                        lastTouchTime = curTime;
                        Particle p = createParticle(x, y);
                        if (p != null) {
                            particles.add(p);
                        }
                    }
                }
                // The animation starts on move and up events, not on down.
                startAnim();
        }
        // The event is never consumed here.
        return false;
    }

    /**
     * Only toggles the touch gate; super is not called, so the View's own enabled state is left as
     * it is.
     */
    @Override
    public final void setEnabled(boolean enabled) {
        if (interactive == enabled) return;
        interactive = enabled;
    }

    /**
     * Mutable state of one particle; onDraw reads bitmapIndex directly.
     */
    private static final class Particle {
        private int life;
        private float velocityX;
        private float velocityY;
        private float x;
        private float y;
        private int bitmapIndex;

        public final int getLife() {
            return life;
        }

        public final float getVelocityX() {
            return velocityX;
        }

        public final float getVelocityY() {
            return velocityY;
        }

        public final float getX() {
            return x;
        }

        public final float getY() {
            return y;
        }

        public final void setBitmapIndex(int bitmapIndex) {
            this.bitmapIndex = bitmapIndex;
        }

        public final void setLife(int life) {
            this.life = life;
        }

        public final void setVelocityX(float velocityX) {
            this.velocityX = velocityX;
        }

        public final void setVelocityY(float velocityY) {
            this.velocityY = velocityY;
        }

        public final void setX(float x) {
            this.x = x;
        }

        public final void setY(float y) {
            this.y = y;
        }
    }

    /**
     * Reads the random-animation preference (default true) and, when it is on, applies the default
     * item without a preview burst.
     */
    public final void loadRandomAnim() {
        randomAnim = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_magic_finger_random_anim", true);
        if (randomAnim) {
            applyItem(MagicFingerRepository.createDefaultItem(), false);
        }
    }

    /**
     * Calls stopAnim first, which clears the old particles so none keep an index into a replaced
     * bitmap array.
     */
    public final void applyItem(MagicFingerItem item, boolean showPreview) {
        stopAnim();
        final int[] resId = item.getResourcesIDs();
        type = item.getType();
        // Tuning for each type; a type outside 1 to 8 keeps the previous values. With a minimum of
        // 0, the rejection loops in createParticle accept the first sample.
        switch (type) {
            case 1:
            case 2:
            case 6:
                lifeSpan = 50;
                count = 1;
                velocityRange = 4;
                velocityMin = 0;
                angleRange = 4;
                angleMin = 0;
                break;
            case 3:
                lifeSpan = 60;
                count = 1;
                velocityRange = 6;
                velocityMin = 3;
                angleRange = 3;
                angleMin = 0;
                break;
            case 4:
                lifeSpan = 40;
                count = 3;
                velocityRange = 30;
                velocityMin = 20;
                angleRange = 5;
                angleMin = 0;
                break;
            case 5:
            case 7:
            case 8:
                lifeSpan = 60;
                count = 1;
                velocityRange = 4;
                velocityMin = 0;
                angleRange = 4;
                angleMin = 0;
                break;
        }

        // With neither resources nor data there is nothing to draw, so bitmaps is set to null and
        // the animation stays off.
        if (resId == null && item.getData() == null) {
            bitmaps = null;
            stopAnim();
            return;
        }
        if (resId != null && resId.length > 0) {
            bitmaps = new Bitmap[resId.length];
            Drawable[] drawables = new Drawable[resId.length];
            for (int i = 0; i < resId.length; i++) {
                // Each resource must be a BitmapDrawable for the cast below; a null drawable
                // leaves a null slot that onDraw skips.
                drawables[i] = ResourcesCompat.getDrawable(context.getResources(), resId[i], null);
                if (drawables[i] != null) {
                    bitmaps[i] = ((BitmapDrawable) drawables[i]).getBitmap();
                }
            }
        }

        // Data images replace the resource bitmaps, but only if the first one loads; the loop
        // loads index 0 again.
        if (item.getData() != null) {
            int noValue = PreviewCache.NO_VALUE;
            Bitmap previewBitmap = PreviewCache.PreviewLoader.loadPreviewBitmap(getContext(), item.getData()[0], item.getPreviewUrl());
            if (previewBitmap != null) {
                bitmaps = new Bitmap[item.getData().length];
                for (int i = 0; i < bitmaps.length; i++) {
                    noValue = PreviewCache.NO_VALUE;
                    previewBitmap = PreviewCache.PreviewLoader.loadPreviewBitmap(getContext(), item.getData()[i], item.getPreviewUrl());
                    bitmaps[i] = previewBitmap;
                }
            }
        }

        // Preview burst of count * 10 particles at the horizontal centre and a quarter of the
        // height; startAnim is not called here.
        if (showPreview) {
            final float x0 = getWidth() / 2f;
            final float y0 = getHeight() / 4f;
            for (int i = 0; i < count * 10; i++) {
                Particle particle = createParticle(x0, y0);
                if (particle != null) {
                    particles.add(particle);
                }
            }
        }
    }

    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();
        PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_magic_finger_show_anim", false);
        // Refreshes randomAnim from the preferences once the view is inflated.
        randomAnim = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_magic_finger_random_anim", true);
    }
}
