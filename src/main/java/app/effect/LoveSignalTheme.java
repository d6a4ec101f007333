package app.effect;

/**
 * Theme item registered under the lookup name "love_signal".
 */
public final class LoveSignalTheme extends EffectItem {
    public LoveSignalTheme() {
        super(2131231595, 2131886773, "love_signal");
    }
}
