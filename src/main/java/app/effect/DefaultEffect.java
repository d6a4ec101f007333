/*
 * ParticleConfig whose constructor passes zeros and nulls for every superclass argument.
 */
package app.effect;

import app.effects.ParticleConfig;

public final class DefaultEffect extends ParticleConfig
{
    protected DefaultEffect() {
        super(0, 0, 0, null, null);
    }

}
