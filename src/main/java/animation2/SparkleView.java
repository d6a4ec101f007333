/*
 * Animates repeating bursts of tinted sparkle sprites on a drawing surface. The constructor builds
 * two bursts. onSurfaceChanged records the size and places each burst, and setItem loads the one
 * or two sprite bitmaps. draw runs once per frame: it advances each burst's clock, reveals its
 * sprites one at a time and fades each one out. When a burst outlives its duration, placeBurst
 * gives it a new random tint, position and direction, and the burst starts over. draw needs
 * bitmaps from setItem and a positive surface size before a burst expires, and no method may be
 * called after destroy.
 */
package animation2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import androidx.core.graphics.ColorUtils;

import app.effect.EffectItem;

import java.util.ArrayList;
import java.util.Random;

import app.effect.LiveEffect;

public final class SparkleView extends LiveEffect {
    /**
     * Used to reach resources when setItem decodes bitmaps.
     */
    private Context context;
    private Random random;
    private Paint paint;
    private Matrix matrix;
    /**
     * Surface size from onSurfaceChanged; placeBurst picks random start coordinates below these
     * bounds, so both must be positive when it runs.
     */
    private int width;
    private int height;
    /**
     * Drawn for even-index (flipped) sprites, with secondaryBitmap for odd ones; setItem points
     * both at the same bitmap when it gets a single resource.
     */
    private Bitmap primaryBitmap;
    private Bitmap secondaryBitmap;
    private PointF startPoint = new PointF();
    private PointF endPoint = new PointF();
    private ArrayList<Burst> bursts;

    /**
     * A group of sprites sharing a tint, a clock and a duration in milliseconds; a startTime of 0
     * means the clock is stopped, and draw restarts it on the next frame.
     */
    final class Burst {
        long startTime = 0;
        int duration;
        int fadeDuration;
        int tint = Color.WHITE;
        ArrayList<Sprite> sprites;

        public Burst(int sparks, int duration) {
            this.duration = duration;
            // Each sprite fades over a quarter of the burst, e.g. 2500 ms for a 10000 ms burst.
            this.fadeDuration = duration / 4;

            sprites = new ArrayList<>();

            for (int i = 0; i < sparks; i++) {
                Sprite sprite = new Sprite();
                // Even indices are flipped: they use primaryBitmap and line up from the start
                // point, while odd ones use secondaryBitmap and line up from the end point.
                sprite.flipped = i % 2 == 0;
                sprites.add(sprite);
            }
        }
    }

    /**
     * placeBurst sets the position and the rotation in degrees; shownAt is when draw revealed the
     * sprite, and its fade is timed from then.
     */
    final class Sprite {
        float x;
        float y;
        float angle;
        boolean flipped;
        boolean visible = false;
        long shownAt;
        int fadeDuration;
    }

    public SparkleView(Context context) {
        this.context = context;
        random = new Random();
        paint = new Paint();
        matrix = new Matrix();
        bursts = new ArrayList<>();
        // A 15-sprite, 10-second burst and a 10-sprite, 6-second burst, each running on its own
        // clock.
        Burst firstBurst = new Burst(15, 10000);
        bursts.add(firstBurst);
        Burst secondBurst = new Burst(10, 6000);
        bursts.add(secondBurst);
    }

    @Override
    public final void onSurfaceChanged(int width, int height) {
        this.width = width;
        this.height = height;
        // With a zero size the bursts stay unplaced, because random.nextInt in placeBurst rejects
        // a zero bound.
        if (width > 0 && height > 0) {
            for (Burst b : bursts) {
                b.startTime = System.currentTimeMillis();
                placeBurst(b);
            }
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        paint.setColor(Color.BLUE);
        long progress;
        for (Burst b : bursts) {
            // A zero duration skips timing and reveal, but the burst's sprites are still drawn
            // below.
            if (b.duration != 0) {
                if (b.startTime == 0) {
                    b.startTime = System.currentTimeMillis();
                }
                long elapsed = System.currentTimeMillis() - b.startTime;
                // An expired burst is re-placed and its clock cleared, so the next frame restarts
                // it from zero.
                if (elapsed > b.duration) {
                    b.startTime = 0;
                    placeBurst(b);
                    progress = 0;
                } else {
                    progress = elapsed;
                }
                // Sprites are revealed one after another over the burst's duration
                int duration = b.duration - (b.fadeDuration - (b.duration / b.sprites.size()));
                // The reveal window is shortened so the last sprite still has time to fade. For
                // 10000 ms and 15 sprites the window is 10000 - (2500 - 666) = 8166, giving a step
                // of 544 ms, so sprite 14 appears at 7616 ms with about 2400 ms left.
                int currentId = (int) progress / (duration / b.sprites.size());
                // Past the last index nothing new is revealed until the burst restarts.
                if (currentId < b.sprites.size()) {
                    Sprite sprite = b.sprites.get(currentId);
                    // Only the first frame on which a sprite is current stamps shownAt, so its
                    // fade is measured from its reveal.
                    if (!sprite.visible) {
                        sprite.visible = true;
                        sprite.shownAt = System.currentTimeMillis();
                    }
                }
            }

            // SRC_IN replaces the colour of each bitmap pixel with the burst tint while keeping
            // the bitmap's shape and transparency.
            paint.setColorFilter(new PorterDuffColorFilter(b.tint, PorterDuff.Mode.SRC_IN));
            Bitmap bitmap;
            float scale;
            for (Sprite sprite: b.sprites) {
                // The fade fraction since reveal is clamped to 0..1. A sprite never shown (shownAt
                // 0), or shown more than fadeDuration ago, clamps to 1 and is drawn fully
                // transparent. Halfway through a 2500 ms fade, alpha is (int) (255 * 0.5) = 127.
                float normalizedTime = Math.min(Math.max(0, (float) (System.currentTimeMillis() - sprite.shownAt) / sprite.fadeDuration), 1);
                int alpha = (int) (255 * (1 - normalizedTime));
                paint.setAlpha(alpha);
                if (sprite.flipped) {
                    bitmap = primaryBitmap;
                } else {
                    bitmap = secondaryBitmap;
                }
                // Scales the bitmap to 80 pixels wide, e.g. 0.5 for a 160-pixel bitmap; the bitmap
                // must already be loaded by setItem.
                scale = 40 * 2.0f / bitmap.getWidth();
                // Scale, then rotate about the bitmap's top-left corner, then move that corner to
                // the sprite's position; in another order the rotation or scale would also act on
                // the translation.
                matrix.setScale(scale, scale);
                matrix.postRotate(sprite.angle);
                matrix.postTranslate(sprite.x, sprite.y);
                canvas.drawBitmap(bitmap, matrix, paint);
            }
        }
    }

    private void placeBurst(Burst burst) {
        // Any random int with its alpha forced to 255 gives an opaque random tint.
        int color = random.nextInt();
        burst.tint = ColorUtils.setAlphaComponent(color, 255);
        ArrayList<Sprite> sprites = burst.sprites;
        int startX = random.nextInt(width);
        int startY = random.nextInt(height);
        int offsetX = 80;
        int offsetY = 80;
        int increment = 40;
        // Gap between consecutive sprites, 80 to 119 pixels, fixed for this placement.
        int offsetIncrement = offsetX + random.nextInt(increment);
        int endX;
        int endY;
        // Direction in whole degrees, 0..359. Each branch below yields end = start + 80 * (cos i,
        // sin i); for example, i = 30 puts the end 69 px right of and 40 px below the start.
        int i = random.nextInt(360);
        // The end point lies at a fixed distance from the start, in the quadrant of the angle
        if (i <= 90) {
            double radians = Math.PI * i / 180;
            endX = (int) (startX + offsetX * Math.cos(radians));
            endY = (int) (startY + offsetY * Math.sin(radians));
        } else if (i > 180) {
            if (i > 270) {
                if (i > 360) {
                    endX = 0;
                    endY = 0;
                } else {
                    double radians = Math.PI * (360 - i) / 180;
                    endX = (int) (startX + offsetX * Math.cos(radians));
                    endY = (int) (startY - offsetY * Math.sin(radians));
                }
            } else {
                double radians = Math.PI * (270 - i) / 180;
                endX = (int) (startX - offsetX * Math.sin(radians));
                endY = (int) (startY - offsetY * Math.cos(radians));
            }
        } else {
            double radians = Math.PI * (180 - i) / 180;
            endX = (int) (startX - offsetX * Math.cos(radians));
            endY = (int) (startY + offsetY * Math.sin(radians));
        }
        startPoint.set(startX, startY);
        endPoint.set(endX, endY);
        int delta = offsetIncrement;
        // Each sprite sits delta further along (sin i, -cos i), perpendicular to the start-to-end
        // line. Flipped sprites are measured from the start point and the others from the end
        // point, and delta grows with every sprite, so the two rows interleave. With i = 0 and a
        // gap of 100, sprite 0 is 100 px above the start, sprite 1 is 200 px above the end, and
        // sprite 2 is 300 px above the start.
        for (Sprite sprite : sprites) {
            // Hiding every sprite lets draw reveal and re-stamp each one in the new cycle.
            sprite.visible = false;
            sprite.fadeDuration = burst.fadeDuration;
            int originX = sprite.flipped ? startX : endX;
            // Each sprite is drawn rotated by the burst's direction angle.
            sprite.angle = i;
            int originY = sprite.flipped ? startY : endY;
            if (i <= 90) {
                double radians = Math.PI * i / 180;
                sprite.x = (float) (originX + delta * Math.sin(radians));
                sprite.y = (float) (originY - delta * Math.cos(radians));
            } else if (i > 180) {
                if (i > 270) {
                    if (i <= 360) {
                        double radians = Math.PI * (360 - i) / 180;
                        sprite.x = (float) (originX - delta * Math.sin(radians));
                        sprite.y = (float) (originY - delta * Math.cos(radians));
                    }
                } else {
                    double radians = Math.PI * (270 - i) / 180;
                    sprite.x = (float) (originX - delta * Math.cos(radians));
                    sprite.y = (float) (originY + delta * Math.sin(radians));
                }
            } else {
                double radians = Math.PI * (180 - i) / 180;
                sprite.x = (float) (originX + delta * Math.sin(radians));
                sprite.y = (float) (originY + delta * Math.cos(radians));
            }
            delta += offsetIncrement;
        }
    }

    @Override
    public final void onSurfaceCreated() {
    }

    @Override
    public final void destroy() {
        // Drops references so the bitmaps and context can be collected; draw or setItem after this
        // fails on the cleared fields.
        context = null;
        paint = null;
        matrix = null;
        bursts.clear();
        bursts = null;
        primaryBitmap = null;
        secondaryBitmap = null;
    }

    @Override
    public final void setItem(EffectItem effectItem) {
        // The item must be an EffectKindSix, or the cast throws ClassCastException; for any count
        // of resource IDs other than one or two, the bitmaps are left as they were.
        int[] spaceDrawables = ((EffectKindSix)effectItem).getResourceIds();
        if(spaceDrawables.length == 1) {
            primaryBitmap = BitmapFactory.decodeResource(context.getResources(),spaceDrawables[0]);
            secondaryBitmap = primaryBitmap;
        } else if(spaceDrawables.length == 2) {
            primaryBitmap  = BitmapFactory.decodeResource(context.getResources(),spaceDrawables[0]);
            secondaryBitmap  = BitmapFactory.decodeResource(context.getResources(),spaceDrawables[1]);
        }
    }
}
