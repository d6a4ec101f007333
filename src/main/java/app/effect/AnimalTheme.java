package app.effect;

/**
 * Theme item registered under the lookup name "animals".
 */
public final class AnimalTheme extends EffectItem {
    public AnimalTheme() {
        super(2131231529, 2131886724, "animals");
    }
}
