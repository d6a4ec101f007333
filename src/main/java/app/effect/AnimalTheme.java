/*
 * Binds the firefly icon and the animals title to the theme name "animals".
 */
package app.effect;

import com.dravinor.launcher.R;

public final class AnimalTheme extends EffectItem {
    public AnimalTheme() {
        super(R.drawable.live_effect_icon_firefly, R.string.live_effects_animals, "animals");
    }
}
