/*
 * Describes one animated effect that GifAnimationDrawable reads in setItem. The two-array
 * constructor builds a water effect whose frames come from separate bitmap resources, each with
 * its own duration. The no-argument constructor builds a kitten effect whose frames come from a
 * single GIF resource. isOneShot decides which of the two sources setItem reads, so the other
 * source's fields are simply left unset.
 */
package animation;

import android.support.v4.media.j_2;
import android.support.v4.media.session.e_2;

import app.effect.EffectItem;
import com.dravinor.launcher.R;

public final class GifAnimationConfig extends EffectItem {

    /**
     * Number of copies the drawable places side by side; setItem creates this many points.
     */
    private int repeatCount;
    private int placeholderResId;
    private int[] frameResIds;
    private int[] frameDurations;
    private boolean oneShot;
    private boolean autoPlay;
    /**
     * Read by the drawable as a vertical pixel offset (offsetY) that moves every copy down, not as
     * a wait time.
     */
    private int delay;

    public final int getRepeatCount() {
        return this.repeatCount;
    }

    public GifAnimationConfig(int[] frameResIds, int[] frameDurations) {
        super(R.drawable.live_effect_icon_water, R.string.live_effects_water, "gif_water");
        this.oneShot = false;
        // Each frame needs exactly one duration; a length mismatch throws IllegalArgumentException
        // before any field is stored.
        if (frameResIds.length != frameDurations.length) {
            StringBuilder message = j_2.g("error (resourceIDs.length = ");
            message.append(frameResIds.length);
            message.append(") !=  (frameTimes.length = ");
            throw new IllegalArgumentException(e_2.k(message, frameDurations.length, ")"));
        } else {
            this.frameResIds = frameResIds;
            this.frameDurations = frameDurations;
            this.repeatCount = 2;
            this.autoPlay = true;
            this.delay = 6;
        }
    }

    public final int[] getFrameDurations() {
        return this.frameDurations;
    }

    public final int getPlaceholderResId() {
        return this.placeholderResId;
    }

    public final int getDelay() {
        return this.delay;
    }

    public final int[] getFrameResIds() {
        return this.frameResIds;
    }

    public final boolean isAutoPlay() {
        return this.autoPlay;
    }

    public final boolean isOneShot() {
        return this.oneShot;
    }

    public GifAnimationConfig() {
        super(R.drawable.live_effect_icon_kitten, R.string.live_effects_kitten, "gif_kitten");
        this.placeholderResId = R.drawable.preview_gif_kitten;
        this.oneShot = true;
        this.repeatCount = 1;
        this.autoPlay = true;
        this.delay = 0;
    }
}
