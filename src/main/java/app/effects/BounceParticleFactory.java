package app.effects;

import app.particles.ParticleFactory;

public final class BounceParticleFactory extends ParticleFactory
{
    /**
     * One packer is shared by every particle this factory creates, so they all test against the
     * same occupied areas.
     */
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
        // Created once per factory and never replaced.
        bounds = new RectPacker();
    }
}
