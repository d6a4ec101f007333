package app.wave;

import app.effect.EffectItem;

/**
 * Registers the wave effect with its icon, title resources and the key "wave".
 */
public final class ImageEffectInfo extends EffectItem {
    public ImageEffectInfo() {
        super(2131231731, 2131886812, "wave");
    }
}
