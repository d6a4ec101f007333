/*
 * EffectItem pairing the neon flow drawable and string with the key "neon_light".
 */
package app.effect;

import com.dravinor.launcher.R;

public final class NeonLightEffect extends EffectItem {
    public NeonLightEffect() {
        super(R.drawable.effect_neonflow, R.string.effect_neonflow,"neon_light");
    }
}
