package app.effects;

import factory.ParticleFactory;

/**
 * Makes keyframe particles, passing every argument through unchanged.
 */
public final class KeyframeParticleFactory extends ParticleFactory {
    @Override
    public final Particle createParticle(int[] iArr, int[] iArr2, int[] iArr3, int mode, int[] particleSizes) {
        return new KeyframeParticle(iArr, iArr2, iArr3, mode, particleSizes);
    }
}
