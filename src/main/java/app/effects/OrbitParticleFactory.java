package app.effects;

import factory.ParticleFactory;

/**
 * Makes StyledParticle instances, passing every argument through unchanged.
 */
public final class OrbitParticleFactory extends ParticleFactory {
    @Override
    public final Particle createParticle(int[] iArr, int[] iArr2, int[] iArr3, int mode, int[] particleSizes) {
        return new StyledParticle(iArr, iArr2, iArr3, mode, particleSizes);
    }
}
