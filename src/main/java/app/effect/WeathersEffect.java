/*
 * EffectItem pairing the weathers drawable and string with the key "weathers".
 */
package app.effect;

import com.dravinor.launcher.R;

public final class WeathersEffect extends EffectItem{
    public WeathersEffect() {
        super( R.drawable.effect_weathers,R.string.effect_weathers,"weathers");
    }

}
