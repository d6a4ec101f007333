/*
 * Builds and holds a particle population from per-type counts. For each type index, the given
 * factory creates that many particles with the shared texture arrays and that type index, and the
 * total is kept as the count.
 */
package com.dravinor.launcher.liveEffect.particle;

import common.helper.math.util.StringPathUtil;

import java.util.ArrayList;

public class ParticleGroup<T extends Particle> {

    private ArrayList<T> mParticles;

    public int getCount() {
        return mCount;
    }

    private int mCount;

    public ParticleGroup(ParticleFactory<T> factory, int textures[], int textWidths[], int textHeights[], int typeNumbers[], int[] textureIndexs) {
        // Particles read textureIndexs at their type, so each type needs its own entry; a length
        // mismatch is rejected up front.
        if (typeNumbers.length != textureIndexs.length) {
            throw new IllegalArgumentException(StringPathUtil.appendAndBuild(StringPathUtil.newBuilder("typeNumbers.length(").append(typeNumbers.length)
                    .append(") != textureIndexs.length("), textureIndexs.length, ")"));
        }
        mParticles = new ArrayList<>();
        mCount = 0;
        // E.g. typeNumbers {3, 2} yields five particles with types 0, 0, 0, 1, 1.
        for (int i = 0; i < typeNumbers.length; i++) {
            for (int j = 0; j < typeNumbers[i]; j++) {
                mCount++;
                mParticles.add(factory.create(textures, textWidths, textHeights, i, textureIndexs, true));
            }
        }
    }

	public ArrayList<T> getParticles() {
		return mParticles;
	}

	public interface ParticleFactory<T extends Particle> {

		T create(int textures[], int textWidths[], int textHeights[], int i,
				int[] textureIndexs, boolean canReset);
	}

	/**
	 * Builds the base Particle with a fixed texture index, so each particle keeps the texture
	 * named for its type.
	 */
	public static class ParticleFactoryAdapter implements ParticleFactory<Particle> {

        @Override
        public Particle create(int textures[], int textWidths[], int textHeights[], int i,
                               int[] textureIndexs, boolean canReset) {
            return new Particle(textures, textWidths, textHeights, i, textureIndexs, true);
        }
    }
}
