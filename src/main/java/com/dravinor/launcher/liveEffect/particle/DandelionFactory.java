/*
 * Creates DandelionParticle instances for a particle group, passing every argument, including
 * type, previousIndex and spread, straight through.
 */
package com.dravinor.launcher.liveEffect.particle;

/**
 * 蒲公英工厂
 */
public class DandelionFactory extends ParticleGroup.ParticleFactoryAdapter {
    @Override
    public Particle create(int[] positionRange, int[] zBound, int[] textureRange, int type, int[] previousIndex, boolean spread) {
        return new DandelionParticle(positionRange, zBound, textureRange, type, previousIndex, spread);
    }
}
