/*
 * Builds a SunflowerParticle and passes every argument through unchanged.
 */
package com.dravinor.launcher.liveEffect.particle;

public class SunflowerFactory extends ParticleGroup.ParticleFactoryAdapter {
  @Override
  public Particle create(int[] resIds, int[] pixels, int[] indexes,
                         int templateIndex,
                         int[] permutation, boolean isLastGroup) {
    return new SunflowerParticle(resIds, pixels, indexes, templateIndex,
        permutation, isLastGroup);
  }
}
