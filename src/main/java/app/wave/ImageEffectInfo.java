/*
 * Describes the ripple live effect as an EffectItem with its icon, its title string and the key
 * "wave".
 */
package app.wave;

import app.effect.EffectItem;
import com.dravinor.launcher.R;

public final class ImageEffectInfo extends EffectItem {
    public ImageEffectInfo() {
        super(R.drawable.live_effect_icon_ripple, R.string.live_effects_ripple, "wave");
    }
}
