/*
 * Wraps one live effect, chosen by an integer kind, and forwards lifecycle, size, page, screen
 * state and touch calls to it. Every call is guarded, so an absent effect turns it into a no-op.
 * The constructor picks the effect, and dispose or destroy drops it. The sizeSet flag records
 * whether initialize has run, so a caller can size a new holder once. Typed getters expose the
 * effect only when it is of the matching class.
 */
package app.effect;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import animation.GifAnimationDrawable;
import app.breath.BreathLightDrawable;
import app.breath.MarqueeDrawable;
import app.effects.ParticleEffectRenderer;
import animation2.SparkleView;
import app.wave.WaveWallpaperRenderer;
import app.pendulum.PendulumRenderer;
import app.points.EffectPoints;
import app.wobble.WobbleRingView;

public final class ThemeEffectHolder {
    private boolean sizeSet = false;
    /**
     * Null for an unknown kind and after dispose or destroy; every forwarding method checks it
     * first.
     */
    private LiveEffect effect;

    public ThemeEffectHolder(Context context, int effectType, EffectItem themeItem) {
        // Effect types 1, 5 and 9 are created without the theme item.
        switch (effectType) {
            case 0:
                this.effect = new ParticleEffectRenderer(context);
                break;
            case 1:
                this.effect = new WaveWallpaperRenderer(context);
                return;
            case 2:
                this.effect = new MarqueeDrawable(context);
                break;
            case 3:
                this.effect = new BreathLightDrawable(context);
                break;
            case 4:
                this.effect = new WobbleRingView(context);
                break;
            case 5:
                this.effect = new EffectPoints(context);
                return;
            case 6:
                this.effect = new SparkleView(context);
                break;
            case 7:
                this.effect = new PendulumRenderer(context);
                break;
            case 8:
                this.effect = new GifAnimationDrawable(context);
                break;
            case 9:
                this.effect = new PathTraceEffect(context);
                return;
            // Any kind outside 0 to 9 leaves effect null, so the holder is inert but can still be
            // called.
            default:
                return;
        }

        // Only kinds 0, 2, 3, 4, 6, 7 and 8 reach this point, and each of those cases has just
        // assigned a new object.
        if (this.effect != null) {
            this.effect.setItem(themeItem);
        }
    }

    public final void dispose() {
        if (this.effect != null) {
            // release runs before the reference is cleared, and a second call finds null and does
            // nothing.
            this.effect.release();
            this.effect = null;
        }
    }

    public final void update() {
        if (this.effect != null) {
            try {
                // Any exception thrown while drawing a frame is swallowed, so it cannot escape
                // into the renderer's loop and skip the remaining holders.
                this.effect.drawFrame();
            } catch (Exception ignored) { }
        }
    }

    public final void draw(Canvas canvas) {
        if (this.effect != null) {
            this.effect.draw(canvas);
        }
    }

    /**
     * Null unless the current effect is an EffectPoints, such as kind 5 builds; also null after
     * dispose or destroy.
     */
    public final EffectPoints getEffectPoints() {
        if (this.effect instanceof EffectPoints) {
            return (EffectPoints) this.effect;
        }
        return null;
    }

    public final BreathLightDrawable getBreathLight() {
        if (this.effect instanceof BreathLightDrawable) {
            return (BreathLightDrawable) this.effect;
        }
        return null;
    }

    public final GifAnimationDrawable getGifAnimation() {
        if (this.effect instanceof GifAnimationDrawable) {
            return (GifAnimationDrawable) this.effect;
        }
        return null;
    }

    public final MarqueeDrawable getMarquee() {
        if (this.effect instanceof MarqueeDrawable) {
            return (MarqueeDrawable) this.effect;
        }
        return null;
    }

    public final void onTouchDown(float x, float y, int[] sharedArray) {
        if (this.effect != null) {
            this.effect.onTouchDown(x, y, sharedArray);
        }
    }

    public final void onTouch(MotionEvent ev, int[] sharedArray) {
        if (this.effect != null) {
            this.effect.onTouch(ev, sharedArray);
        }
    }

    public final boolean isGifAnimation() {
        return this.effect instanceof GifAnimationDrawable;
    }

    /**
     * True once initialize has run, even when there is no effect; dispose and destroy do not reset
     * it.
     */
    public final boolean isInitialized() {
        return this.sizeSet;
    }

    /**
     * The page the launcher shows: the page count is not forwarded; the page index and the last
     * page's index reach the effect.
     */
    public final void setSize(int pageCount, int page, int lastPage) {
        if (this.effect != null) {
            this.effect.onPageShown(page, lastPage);
        }
    }

    public final void start() {
        if (this.effect != null) {
            this.effect.start();
        }
    }

    public final void stop() {
        if (this.effect != null) {
            this.effect.stop();
        }
    }

    public final void setLevel(int level) {
        if (this.effect != null) {
            this.effect.onScreenStateChanged(level);
        }
    }

    public final void onTapUp() {
        if (this.effect != null) {
            this.effect.onTapUp();
        }
    }

    public final void onRelease() {
        if (this.effect != null) {
            this.effect.onTouchRelease();
        }
    }

    /**
     * The arguments reach onSurfaceChanged in the order received; ThemeRenderer passes its width
     * first, then its height.
     */
    public final void initialize(int height, int width) {
        if (this.effect != null) {
            this.effect.onSurfaceChanged(height, width);
        }
        // Set even without an effect, so the renderer does not repeat its first-frame setup for an
        // inert holder.
        this.sizeSet = true;
    }

    public final void create() {
        if (this.effect != null) {
            this.effect.onSurfaceCreated();
        }
    }

    public final void reset() {
        if (this.effect != null) {
            this.effect.reset();
        }
    }

    public final void destroy() {
        if (this.effect != null) {
            // Unlike dispose, this calls destroy on the effect rather than release; both leave the
            // holder empty.
            this.effect.destroy();
            this.effect = null;
        }
    }
}
