package app.effects;

import factory.ParticleFactory;

/**
 * Makes StepParticle instances, passing every argument through unchanged.
 */
public final class WaveParticleFactory extends ParticleFactory {
    @Override
    public final Particle createParticle(int[] iArr, int[] iArr2, int[] iArr3, int mode, int[] particleSizes) {
        return new StepParticle(iArr, iArr2, iArr3, mode, particleSizes);
    }
}
