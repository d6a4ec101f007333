/*
 * Supplies ParticleBatch with ModeParticle instances through the five-argument constructor, so
 * each one runs in mode 2.
 */
package app.effects;

public final class ModeParticleFactory implements ParticleBatch.ParticleFactory<Particle> {
    @Override
    public final Particle create(int[] iArr, int[] iArr2, int[] iArr3, int mode, int[] particleSizes) {
        return new ModeParticle(iArr, iArr2, iArr3, mode, particleSizes);
    }
}
