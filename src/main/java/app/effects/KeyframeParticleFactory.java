/*
 * Supplies ParticleBatch with KeyframeParticle instances, passing the arrays, mode and particle
 * sizes straight through.
 */
package app.effects;

public final class KeyframeParticleFactory implements ParticleBatch.ParticleFactory<Particle> {
    @Override
    public final Particle create(int[] iArr, int[] iArr2, int[] iArr3, int mode, int[] particleSizes) {
        return new KeyframeParticle(iArr, iArr2, iArr3, mode, particleSizes);
    }
}
