/*
 * Creates FanParticle instances for a particle group, forwarding every argument except spread,
 * which is passed as false on every call.
 */
package com.dravinor.launcher.liveEffect.particle;

/**
 * 扇子工厂
 */
public class FanFactory extends ParticleGroup.ParticleFactoryAdapter {
    @Override
    public Particle create(int[] positionRange, int[] zBound, int[] textureRange, int type, int[] previousIndex, boolean spread) {
        return new FanParticle(positionRange, zBound, textureRange, type, previousIndex, false);
    }
}
