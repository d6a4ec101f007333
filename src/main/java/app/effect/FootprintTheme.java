package app.effect;

/**
 * Theme item registered under the lookup name "footprint".
 */
public final class FootprintTheme extends EffectItem {
    public FootprintTheme() {
        super(2131231540, 2131886810, "footprint");
    }
}
