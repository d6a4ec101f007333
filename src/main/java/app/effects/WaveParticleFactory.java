/*
 * Supplies ParticleBatch with StepParticle instances, passing the arrays, mode and particle sizes
 * straight through.
 */
package app.effects;

public final class WaveParticleFactory implements ParticleBatch.ParticleFactory<Particle> {
    @Override
    public final Particle create(int[] iArr, int[] iArr2, int[] iArr3, int mode, int[] particleSizes) {
        return new StepParticle(iArr, iArr2, iArr3, mode, particleSizes);
    }
}
