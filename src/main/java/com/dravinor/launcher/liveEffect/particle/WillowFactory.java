/*
 * Builds a WillowParticle and passes every argument through unchanged.
 */
package com.dravinor.launcher.liveEffect.particle;

public class WillowFactory extends ParticleGroup.ParticleFactoryAdapter {

  @Override
  public Particle create(int[] resIds, int[] pixels, int[] indexes,
                         int templateIndex,
                         int[] permutation, boolean isLastGroup) {
    return new WillowParticle(resIds, pixels, indexes, templateIndex,
        permutation, isLastGroup);
  }
}
