/*
 * Supplies RedLeavesParticle instances to ParticleGroup, passing every argument through in order;
 * the boolean becomes the particle's useSameTextureForAll.
 */
package com.dravinor.launcher.liveEffect.particle;

public class RedLeavesFactory extends ParticleGroup.ParticleFactoryAdapter {
    @Override
    public Particle create(int[] textureHandle, int[] width, int[] height, int type, int[] count, boolean needChangeTexture) {
        return new RedLeavesParticle(textureHandle, width, height, type, count, needChangeTexture);
    }
}
