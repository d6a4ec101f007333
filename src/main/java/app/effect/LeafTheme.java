/*
 * Binds the leaves0 icon and the leaves title to the name "leaves".
 */
package app.effect;

import com.dravinor.launcher.R;

public final class LeafTheme extends EffectItem {
    public LeafTheme() {
        super(R.drawable.live_effect_icon_leaves0, R.string.live_effects_leaves, "leaves");
    }
}
