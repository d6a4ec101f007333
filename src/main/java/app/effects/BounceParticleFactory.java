/*
 * Builds BounceParticle2 instances that all share the single RectPacker made when the factory was
 * constructed.
 */
package app.effects;

public final class BounceParticleFactory implements ParticleBatch.ParticleFactory<Particle>
{
    private RectPacker bounds;

    @Override
    public Particle create(int[] textureId, int[] width, int[] height,
            int initialIndex, int[] randomIndex)
    {
        return new BounceParticle2(
                textureId, width, height, initialIndex, randomIndex, bounds);
    }

    public BounceParticleFactory()
    {
        bounds = new RectPacker();
    }
}
