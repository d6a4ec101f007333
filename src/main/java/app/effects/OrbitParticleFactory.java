/*
 * Supplies ParticleBatch with StyledParticle instances, passing the arrays, mode and particle
 * sizes straight through.
 */
package app.effects;

public final class OrbitParticleFactory implements ParticleBatch.ParticleFactory<Particle> {
    @Override
    public final Particle create(int[] iArr, int[] iArr2, int[] iArr3, int mode, int[] particleSizes) {
        return new StyledParticle(iArr, iArr2, iArr3, mode, particleSizes);
    }
}
