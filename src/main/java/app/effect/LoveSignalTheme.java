/*
 * Binds the love signal icon and title to the theme name "love_signal".
 */
package app.effect;

import com.dravinor.launcher.R;

public final class LoveSignalTheme extends EffectItem {
    public LoveSignalTheme() {
        super(R.drawable.live_effect_icon_love_signal, R.string.live_effects_love_signal, "love_signal");
    }
}
