/*
 * Binds the footprint icon and title to the theme name "footprint".
 */
package app.effect;

import com.dravinor.launcher.R;

public final class FootprintTheme extends EffectItem {
    public FootprintTheme() {
        super(R.drawable.live_effect_icon_footprint, R.string.live_effects_footprint_title, "footprint");
    }
}
