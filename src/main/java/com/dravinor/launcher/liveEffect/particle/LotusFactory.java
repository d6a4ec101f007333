/*
 * Builds lotus particles for a particle group, passing every argument through and giving each
 * particle from this factory the same CollisionHelper instance.
 */
package com.dravinor.launcher.liveEffect.particle;

public class LotusFactory extends ParticleGroup.ParticleFactoryAdapter {
    private CollisionHelper collisionHelper = new CollisionHelper();

    @Override
    public Particle create(int[] textureRect, int[] widthRect, int[] heightRect, int maxTexture, int[] maxTextureArray, boolean isOutScreenCreate) {
        return new LotusParticle(textureRect, widthRect, heightRect, maxTexture, maxTextureArray, isOutScreenCreate, collisionHelper);
    }
}
