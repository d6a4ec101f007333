/*
 * Creates a fixed list of particles up front through a factory. typeNumbers[i] gives how many
 * particles of type i to create, and all of them share the same texture, size and index arrays.
 * For example, typeNumbers {2, 1} yields three particles, with types 0, 0 and 1.
 */
package app.effects;

import java.util.ArrayList;

public final class ParticleBatch<T extends Particle> {

    private ArrayList<T> particles;
    private int count;

    public interface ParticleFactory<T extends Particle> {

        Particle create(int[] imageResources, int[] widths, int[] heights, int type, int[] indices);
    }

    public static class DefaultParticleFactory implements ParticleFactory<Particle> {

        @Override
        public Particle create(int[] imageResources, int[] widths, int[] heights, int type, int[] indices) {
            return new Particle(imageResources, widths, heights, type, indices, false);
        }
    }

    public ParticleBatch(ParticleFactory<T> factory, int[] imageResources, int[] widths, int[] heights, int[] typeNumbers, int[] indices) {
        // Both arrays need equal length, because each type number is passed on as the position to
        // read in indices.
        if (typeNumbers.length != indices.length) {
            throw new IllegalArgumentException("typeNumbers.length("
                    + typeNumbers.length + ") != textureIndexs.length(" + indices.length + ")");
        }
        particles = new ArrayList<>();
        count = 0;
        for (int i = 0; i < typeNumbers.length; i++) {
            for (int j = 0; j < typeNumbers[i]; j++) {
                count++;
                // Unchecked cast: the factory must return an instance of T.
                particles.add((T) factory.create(imageResources, widths, heights, i, indices));
            }
        }
    }

    public final int getCount() {
        return count;
    }

    /**
     * Returns the live list, not a copy.
     */
    public final ArrayList<T> getParticles() {
        return particles;
    }
}
