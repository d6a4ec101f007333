package app.effect;

/**
 * Theme item registered under the lookup name "leaves".
 */
public final class LeafTheme extends EffectItem {
    public LeafTheme() {
        super(2131231576, 2131886762, "leaves");
    }
}
