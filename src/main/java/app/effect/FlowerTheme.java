package app.effect;

/**
 * Theme item registered under the lookup name "flower".
 */
public final class FlowerTheme extends EffectItem {
    public FlowerTheme() {
        super(2131231530, 2131886740, "flower");
    }
}
