/*
 * Binds the flower icon and title to the theme name "flower".
 */
package app.effect;

import com.dravinor.launcher.R;

public final class FlowerTheme extends EffectItem {
    public FlowerTheme() {
        super(R.drawable.live_effect_icon_flower, R.string.live_effects_flower, "flower");
    }
}
