/*
 * Supplies ParticleBatch with particles by passing each request's widths, heights, texture ids,
 * size and types, in that order, to a new SwirlParticle.
 */
package app.effects;

public final class EffectFactory implements ParticleBatch.ParticleFactory<Particle> {

    @Override
    public final Particle create(final int[] widths, final int[] heights, final int[] 
            textureIds, final int size, final int[] types) 
    { 
        return new SwirlParticle(widths, heights, textureIds, size, types);
    }
}
